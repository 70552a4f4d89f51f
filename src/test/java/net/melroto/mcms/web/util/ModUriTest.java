package net.melroto.mcms.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ModUriTest {

    private static ModUri parse(String pathInfo) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setPathInfo(pathInfo);
        return ModUri.parseUri(request, "myphoto");
    }

    @Test
    public void fullPathNamesModulePageAndOperation() {
        ModUri uri = parse("/mod/login/pg/logout/op/confirm");
        assertEquals("login", uri.getModule());
        assertEquals("logout", uri.getPage());
        assertEquals("confirm", uri.getOperation());
    }

    @Test
    public void missingPartsFallBackToDefaults() {
        ModUri uri = parse("/mod/login");
        assertEquals("login", uri.getModule());
        assertNull(uri.getPage());
        assertEquals("defaultOp", uri.getOperation());

        uri = parse(null);
        assertEquals("myphoto", uri.getModule());
        assertNull(uri.getPage());
        assertEquals("defaultOp", uri.getOperation());
    }
}
