/*
 * Declares a mail-sending service: two sendmail overloads take recipients as Lists or as arrays,
 * and getDefaultFrom gives a sender address.
 */
package net.melroto.mcms.services.mail;

import java.util.List;

public interface SendmailService
{
    public static final String SENDMAILSERVICE_KEY = "sendmailService";

    public void sendmail(String from, List toList, List ccList, List bccList, String subject,
            String body) throws Exception;

    public void sendmail(String from, String[] toList, String[] ccList, String[] bccList,
            String subject, String body) throws Exception;

    public String getDefaultFrom();
}
