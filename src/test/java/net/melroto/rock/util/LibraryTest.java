/*
 * Checks small rules of the utility, file, class-loader and XML classes: quoting in joins and
 * splits, separator and tag matching, error reporting, child navigation and URL listing.
 */
package net.melroto.rock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;

import net.melroto.rock.fs.FileEngine;
import net.melroto.rock.fs.FileObject;
import net.melroto.rock.loader.AbstractAppClassLoader;
import net.melroto.rock.loader.DefaultAppClassLoader;
import net.melroto.rock.xml.XMLResult;

import org.junit.Test;

/**
 * The rock library's rules that the pages and modules rest on.
 */
public class LibraryTest {

    @Test
    public void quotedFieldsSurviveJoinAndSplit() {
        String[] fields = {"a,b", "c", "d,e", "f,g"};
        String joined = StringUtil.join2(fields, ",");
        // Only fields holding the separator are quoted, so c stays bare.
        assertEquals("\"a,b\",c,\"d,e\",\"f,g\"", joined);
        assertEquals(Arrays.asList(fields), StringUtil.split2list(joined, ","));
        assertEquals(Arrays.asList(new String[] {"a,b", "c,d", "e"}), StringUtil.split2list("\"a,b\",\"c,d\",e", ","));
    }

    @Test
    public void pathsAndTagsAreMatchedWhole() {
        // The Java literals hold runs of two and four backslashes, and each run collapses to one.
        assertEquals("a\\b\\c", FileUtil.removeRedundantSeparator("a\\\\b\\\\\\\\c", "\\"));
        // <body> precedes <b>, so matching b only as a prefix of the tag name would find the wrong
        // tag first.
        assertEquals("bold", HtmlUtil.getTagBody("b", "<html><body><p>x</p><b>bold</b></body></html>"));
    }

    @Test
    public void missingJarsAndBadXmlAreReportedAsSuch() {
        try {
            new JarInfo("target/no-such.jar").printVersionInfo();
            fail();
        } catch (IOException expected) {
            assertTrue(expected.getMessage().startsWith("No manifest loaded from "));
        }
        try {
            new XMLResult("<result><unclosed></result>");
            fail();
        } catch (IllegalArgumentException expected) {
            // The parse error is kept as the cause rather than dropped.
            assertTrue(expected.getCause() != null);
        }
    }

    @Test
    public void fileEngineHasNoNextForAFileNotListed() throws Exception {
        File dir = new File("target/engine");
        dir.mkdirs();
        new File(dir, "a.txt").createNewFile();
        new File(dir, "b.txt").createNewFile();
        FileEngine engine = new FileEngine();
        engine.setCurrentDir(dir);
        engine.open();
        // Index 0 is expected to be a.txt, so its next sibling is b.txt.
        assertEquals("b.txt", engine.getNextChild(engine.getChildAt(0)).getName());
        // other.txt is never created and so is not among the listed children.
        assertNull(engine.getNextChild(new FileObject(new File(dir, "other.txt"))));
    }

    @Test
    public void addedUrlsAreListed() throws Exception {
        // The loader starts from no URLs and a null parent, so the one added URL is the only one
        // listed.
        AbstractAppClassLoader loader = new DefaultAppClassLoader(new URL[0], null);
        URL url = new File("target/extra/").toURI().toURL();
        loader.addUrls(new URL[] {url});
        assertEquals(1, loader.getURLs().length);
        assertEquals(url.toString(), loader.getUrlsAsStringArray()[0]);
    }
}
