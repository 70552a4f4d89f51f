/*
 * Sends an image file from a session-configured directory as the HTTP response body. doGet takes
 * the root directory from the session attribute named by IMAGE_BASE_DIR and a relative path from
 * the "sp" parameter. It derives the content type from the path's extension, rejects paths whose
 * canonical form leaves the root, then copies the bytes out; doPost reuses doGet. Other code must
 * store the root in the session first, or each request ends in a ServletException.
 */
package net.melroto.kernel.servlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

//TODO-DEBUG replace println with logging.

public class DisplayImageServlet extends HttpServlet {

    /**
     * Session attribute key under which the image root directory is stored as a String.
     */
    public static final String IMAGE_BASE_DIR = "image.base.dir";

    public void init() throws ServletException {

    }

    public void destroy() {
    }

    public void doGet(
            HttpServletRequest request,
            HttpServletResponse response
    ) throws IOException, ServletException {

        //Get base dir from session scope.
        String baseDir = (String) request.getSession().getAttribute(IMAGE_BASE_DIR);
        if (baseDir == null || baseDir.trim().equals("")) {
            throw new ServletException("There is no image base directory. Please set the attribute.");
        }
        String subPath = request.getParameter("sp");
        if (subPath == null || subPath.trim().equals("")) {
            throw new ServletException("There is no image to display. Parameter sp is required.");
        }

        //Get image type from extension of 'subPath' (sp).
        String ext = subPath.substring(subPath.lastIndexOf(".") + 1);
        // Without a dot, lastIndexOf gives -1 and the whole sp becomes the extension, so "photo"
        // yields "image/photo"; only a trailing dot, as in "a.", reaches this error.
        if (ext == null || ext.trim().equals("")) {
            throw new ServletException("The file has no extension. Cannot determine image type.");
        }

        //Special case for 'jpg' which doesn't have a proper Mime-type (image/jpg).
        String imageType = ext.trim().toLowerCase();
        if(imageType.equals("jpg")) {
            imageType = "jpeg";
        }

        //Set the Mime-Type based on the image type.
        String mimeType = "image/"+imageType;
        System.out.println("DisplayImageServlet/doGet - Mime-Type: "+mimeType);
        // The content type is set before the file checks below, so it is already on the response
        // when one of them throws.
        response.setContentType(mimeType);

        // No separator is added between the parts: base "/img" with sp "/a/b.png" reads
        // "/img/a/b.png", but sp "a.png" gives "/imga.png", which the check below rejects.
        File f = new File(baseDir + subPath);
        //Refuse paths that escape the base directory (e.g. via "..").
        String basePath = new File(baseDir).getCanonicalPath();
        if (!f.getCanonicalPath().startsWith(basePath + File.separator)) {
            throw new ServletException("Image file "+f.toString()+" is outside the image base directory.");
        }
        if (!f.exists()) {
            throw new ServletException("Image file "+f.toString()+" does not exist.");
        }

        FileInputStream fis = new FileInputStream(f);
        try {
            ServletOutputStream out = response.getOutputStream();
            byte[] buf = new byte[4096];
            int bytesRead = 0;
            // read returns -1 at end of file, which ends the loop; the finally block closes the
            // file even if writing to the response fails.
            while ((bytesRead = fis.read(buf)) > 0) {
                out.write(buf, 0, bytesRead);
            }
            out.flush();
            out.close();
        } finally {
            fis.close();
        }
    }

    public void doPost(
            HttpServletRequest request,
            HttpServletResponse response
    ) throws IOException, ServletException {
        doGet(request, response);
    }
}
