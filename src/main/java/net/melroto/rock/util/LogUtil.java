package net.melroto.rock.util;

/**
 * <p>
 * Utility class for console (standard out) logging
 * </p>
 * <p>
 * Debug logging is controlled by the system property named
 * <code>net.melroto.util.log.debug</code>. If this system property is set
 * to 'true', debug logging is enabled; if it is set to any other value, debug
 * logging is disabled. If it is not set, the <code>debugEnabled</code> flag
 * decides.
 * </p>
 * <p>
 * Debug logging is enabled by default.
 * </p>
 * <p>
 * System property can be set by
 *
 * <pre>
 * public void setDebugSystemProperty(boolean debugEnabled);
 * </pre>
 *
 * </p>
 * <p>
 * LogUtil is not a subclass of existing log classes.
 * </p>
 *
 */
public class LogUtil {

    public static final String DEBUG_SYSTEM_PROPERTY = "net.melroto.util.log.debug";

    /**
     * Used only while the system property is unset.
     */
    private boolean debugEnabled = true;

    /**
     * Constructor
     */
    public LogUtil() {
    }

    /**
     * Constructor
     */
    public LogUtil(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    /**
     * Log via System.out with a new line
     */
    public void info(String msg) {
        info(msg, true);
    }

    /**
     * Log via System.out
     */
    public void info(String msg, boolean newline) {
        if (newline) {
            System.out.println(msg);
        } else {
            System.out.print(msg);
        }
    }

    /**
     * Log error via System.out
     */
    public void error(String message) {
        // Goes to System.out, unlike the other error overloads, which use System.err.
        System.out.println(message);
    }

    /**
     * Log error via System.err
     */
    public void error(Throwable t) {
        if (isDebugEnabled()) {
            t.printStackTrace(System.err);
        } else {
            System.err.println(t.getMessage());
        }
    }

    /**
     * Log error via System.err
     */
    public void error(String msg, Throwable t) {
        if (isDebugEnabled()) {
            System.err.println(msg);
            // printStackTrace() with no argument also writes to System.err.
            t.printStackTrace();
        } else {
            // A throwable without a message prints "null" on the second line.
            System.err.println(msg + "\n" + t.getMessage());
        }
    }

    /**
     * Log via System.out.println(msg) if debug logging is enabled.
     */
    public void debug(String msg) {
        if (isDebugEnabled()) {
            System.out.println(msg);
        }
    }

    /**
     * Return true if the system property is 'true'. If the system property is
     * not set, return the value of 'debugEnabled'.
     *
     */
    public boolean isDebugEnabled() {
        // The property is read on every call and overrides the flag; any value other than "true",
        // case-insensitive, e.g. "yes", disables debug.
        boolean returnValue = false;
        String prop = getDebugSystemProperty();
        if (prop == null) {
            returnValue = debugEnabled;
        } else {
            if ("true".equalsIgnoreCase(prop)) {
                returnValue = true;
            } else {
                returnValue = false;
            }
        }
        return returnValue;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public String getDebugSystemProperty() {
        String prop = System.getProperty(DEBUG_SYSTEM_PROPERTY);
        return prop;
    }

    public void setDebugSystemProperty(boolean debugEnabled) {
        // The property is JVM-wide, so it overrides the flag of every LogUtil instance.
        System.setProperty(DEBUG_SYSTEM_PROPERTY, new Boolean(debugEnabled)
                .toString());
    }

} // end of class
