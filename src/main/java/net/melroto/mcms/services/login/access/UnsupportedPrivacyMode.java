/*
 * Checked exception raised when a privacy mode string names no known mode.
 */
package net.melroto.mcms.services.login.access;

public class UnsupportedPrivacyMode extends Exception {
    public UnsupportedPrivacyMode(String msg) {
        super(msg);
    }
}
