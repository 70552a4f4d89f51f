/*
 * Checked exception carrying only a message, thrown for image formats ImageIO cannot write.
 */
package net.melroto.rock.image;

public class ImageFormatException extends Exception {
    public ImageFormatException(String msg) {
        super(msg);
    }
}
