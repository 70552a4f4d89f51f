package net.melroto.rock.util;

/**
 * <p>
 * Utility class for dealing with HTML files
 * </p>
 *
 */
public class HtmlUtil {

    public static String convertPlainTextToHtml(String text) {
        // null input is returned as null.
        if(text==null) {
            return text;
        }
        // "\r\n" is replaced first so that it yields one <br>, not two.
        String html = text.replaceAll("\r\n", "<br>");
        html = html.replaceAll("\n", "<br>");
        return html;
    }

    /**
     * Return html string within <body> and </body> tags. Return the original
     * input if something goes wrong or <body> not found.
     *
     */
    public static String getHtmlBody(String html) {
        // Tags are found in a lower-cased copy so "<BODY>" also matches; those indices then cut
        // the original string.
        String buf = html.toLowerCase();
        int i = buf.indexOf("<body"); // the beginning <body ....>
        if (i < 0)
            return html;
        int j = buf.indexOf(">", i); // the ending >
        if (j < 0)
            return html;
        int k = buf.indexOf("</body"); // </body> tag
        // A missing closing tag returns everything after the opening tag.
        if (k > 0) {
            return html.substring(j + 1, k);
        } else {
            return html.substring(j + 1);
        }
    }

    /**
     * Return html string within <title> and </title> tags. Return empty string
     * if title is not found.
     *
     */
    public static String getHtmlTitle(String html) {
        String buf = html.toLowerCase();
        int i = buf.indexOf("<title"); // the beginning <title>
        // Returns "" when absent, unlike getHtmlBody, which returns the input.
        if (i < 0)
            return "";
        int j = buf.indexOf(">", i); // the ending >
        if (j < 0)
            return "";
        int k = buf.indexOf("</title"); // </title> tag
        if (k > 0) {
            return html.substring(j + 1, k);
        } else {
            return html.substring(j + 1);
        }
    }

    /**
     * Return html string within <tr> and </tr> tags. Return the original input
     * if something goes wrong or <tr> not found.
     *
     */
    public static String getTRBody(String html) {
        String buf = html.toLowerCase();
        // Matches the first "<tr" prefix, so a tag such as "<track" also matches.
        int i = buf.indexOf("<tr"); // the beginning <tr ...>
        if (i < 0)
            return html;
        int j = buf.indexOf(">", i); // the ending >
        if (j < 0)
            return html;
        int k = buf.indexOf("</tr"); // </tr> tag
        if (k > 0) {
            return html.substring(j + 1, k);
        } else {
            return html.substring(j + 1);
        }
    }

    /**
     * Get contents within a tag, e.g., getTagBody("body", htmlstring) Return
     * the original input if something goes wrong or <TAG> not found.
     *
     */
    public static String getTagBody(String tag, String html) {
        String buf = html.toLowerCase();
        String tagName = tag.toLowerCase();
        // Only the first opening tag and the first closing tag are used.
        int i = buf.indexOf("<" + tagName); // the beginning <TAG ...>
        if (i < 0)
            return html;
        int j = buf.indexOf(">", i); // the ending >
        if (j < 0)
            return html;
        int k = buf.indexOf("</" + tagName); // </TAG> tag
        if (k > 0) {
            return html.substring(j + 1, k);
        } else {
            return html.substring(j + 1);
        }
    }

} // end of class
