/*
 * Sends GET requests through two image servlets with mock request and response objects, checking
 * that a file inside the session's base folder is served and one reached through .. is refused.
 */
package net.melroto.rock.web.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Both image servlets (this one and the kernel's copy) serve files of the base folder only.
 */
public class DisplayImageServletTest {

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    /**
     * Calls service directly with no servlet init, so the base folder comes only from the session
     * attribute and the file only from the sp parameter.
     */
    private static MockHttpServletResponse get(HttpServlet servlet, String baseDir, String sp) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/image");
        request.getSession().setAttribute(DisplayImageServlet.IMAGE_BASE_DIR, baseDir);
        request.addParameter("sp", sp);
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        return response;
    }

    @Test
    public void filesOutsideTheBaseFolderAreRefused() throws Exception {
        File base = new File("target/images/base").getAbsoluteFile();
        write(new File(base, "in.png"), "inside");
        // Once .. is resolved the path is images/base2/out.png, whose text starts with the base
        // path, so a plain string-prefix check would let it through.
        write(new File(base.getParentFile(), "base2/out.png"), "outside");
        HttpServlet[] servlets = {new DisplayImageServlet(), new net.melroto.kernel.servlet.DisplayImageServlet()};
        for (int i = 0; i < servlets.length; i++) {
            MockHttpServletResponse response = get(servlets[i], base.getPath(), "/in.png");
            // The file holds plain text, so image/png is not read from its bytes.
            assertEquals("image/png", response.getContentType());
            assertEquals("inside", response.getContentAsString());
            try {
                get(servlets[i], base.getPath(), "/../base2/out.png");
                fail();
            } catch (ServletException expected) {
            }
        }
    }
}
