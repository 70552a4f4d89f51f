package net.melroto.rock.fs;

/**
 * Thrown by DirWalker if the start directory is missing or not a directory.
 * @see DirWalker
 * @see DirWalkerListener
 */
public class DirWalkerException extends Throwable {
    /**
     * This class extends Throwable, not Exception, so catch (Exception) does not catch it.
     */
    public DirWalkerException(String msg) {
        super(msg);
    }
}
