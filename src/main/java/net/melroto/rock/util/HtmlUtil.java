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
        // The text's own &, < and > are escaped first, so they show as written.
        String html = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        // "\r\n" is replaced first so that it yields one <br>, not two.
        html = html.replaceAll("\r\n", "<br>");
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
        int i = indexOfTag(buf, "<tr", 0); // the beginning <tr ...>
        if (i < 0)
            return html;
        int j = buf.indexOf(">", i); // the ending >
        if (j < 0)
            return html;
        int k = indexOfTag(buf, "</tr", j); // </tr> tag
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
        int i = indexOfTag(buf, "<" + tagName, 0); // the beginning <TAG ...>
        if (i < 0)
            return html;
        int j = buf.indexOf(">", i); // the ending >
        if (j < 0)
            return html;
        int k = indexOfTag(buf, "</" + tagName, j); // </TAG> tag
        if (k > 0) {
            return html.substring(j + 1, k);
        } else {
            return html.substring(j + 1);
        }
    }

    /**
     * Index of start (such as "<b" or "</b") from the given index where the tag name ends there, so
     * "<b" does not match "<body".
     */
    private static int indexOfTag(String buf, String start, int from) {
        int i = buf.indexOf(start, from);
        while (i >= 0 && i + start.length() < buf.length()
            && Character.isLetterOrDigit(buf.charAt(i + start.length()))) {
            i = buf.indexOf(start, i + 1);
        }
        return i;
    }

} // end of class
