/*
 * Writes responses from files or text. sendFile adds an attachment header and hands over to
 * sendFileAsStream, which sets the type and length and copies the file's bytes in 8 KB chunks.
 */
package net.melroto.rock.web.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

public class HttpResponseUtil {

    /**
     * Sends the file inline with the given MIME type.
     */
    public static void sendFileAsStream(HttpServletResponse response, String mimeType, File file)
        throws IOException {
        response.setContentType(mimeType);
        response.setContentLength((int) file.length());
        // The file stream is closed in finally even if writing fails; the response stream is
        // flushed but left open for the container.
        InputStream in = new FileInputStream(file);
        try {
            OutputStream out = response.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.flush();
        } finally {
            in.close();
        }
    }

    /**
     * Sends the file as an attachment under its own name.
     */
    public static void sendFile(HttpServletResponse response, String mimeType, File file)
        throws IOException {
        response.setHeader("Content-Disposition",
            "attachment; filename=\"" + file.getName().replace("\"", "") + "\"");
        sendFileAsStream(response, mimeType, file);
    }

    public static void sendText(HttpServletResponse response, String text) throws IOException {
        // The charset is set before getWriter so the writer encodes with UTF-8.
        response.setContentType("text/plain; charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.print(text);
        out.flush();
    }
}
