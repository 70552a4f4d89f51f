/*
 * The List overload turns each recipient list into an array, or null, and delegates to the array
 * overload. That overload builds one UTF-8 MIME message and sends it. mailSender must be set
 * before sending, and defaultFrom fills in the sender when the caller passes null.
 */
package net.melroto.mcms.services.mail;

import java.util.List;

import javax.mail.internet.MimeMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;

/**
 * Sends each mail as one HTML message through Spring's JavaMailSender.
 */
public class SendmailServiceImpl implements SendmailService
{
    private static final Log log = LogFactory.getLog(SendmailServiceImpl.class);

    private JavaMailSender mailSender;

    private String defaultFrom;

    public void sendmail(String from, List toList, List ccList, List bccList, String subject,
            String body) throws Exception
    {
        sendmail(from, toArray(toList), toArray(ccList), toArray(bccList), subject, body);
    }

    public void sendmail(String from, String[] toList, String[] ccList, String[] bccList,
            String subject, String body) throws Exception
    {
        MimeMessage message = mailSender.createMimeMessage();
        MimeMessageHelper helper = new MimeMessageHelper(message, "UTF-8");
        helper.setFrom(from == null ? defaultFrom : from);
        // A null recipient array is skipped rather than set, so any of to, cc and bcc may be left
        // out.
        if (toList != null)
            helper.setTo(toList);
        if (ccList != null)
            helper.setCc(ccList);
        if (bccList != null)
            helper.setBcc(bccList);
        helper.setSubject(subject);
        // The second argument, true, marks the body as HTML.
        helper.setText(body, true);
        mailSender.send(message);
        log.info("Mail sent: " + subject);
    }

    private static String[] toArray(List list)
    {
        // Example: a list of two recipients becomes a two-element String array; null stays null,
        // so the checks above skip that field.
        return list == null ? null : (String[]) list.toArray(new String[list.size()]);
    }

    public String getDefaultFrom()
    {
        return defaultFrom;
    }

    public void setDefaultFrom(String defaultFrom)
    {
        this.defaultFrom = defaultFrom;
    }

    public void setMailSender(JavaMailSender mailSender)
    {
        this.mailSender = mailSender;
    }
}
