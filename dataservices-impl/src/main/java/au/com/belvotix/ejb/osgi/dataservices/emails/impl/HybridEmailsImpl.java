/*
 * Sends a plain-text email through the container-provided mail session and records a system log
 * entry once the message has been handed to Transport.send. A missing session is reported as
 * SERVICE_UNAVAILABLE before any message is built. Any other failure is logged, written to the JDK
 * logger and rethrown as a DISPATCH_ERROR that wraps the cause.
 */
package au.com.belvotix.ejb.osgi.dataservices.emails.impl;

import au.com.belvotix.ejb.osgi.dataservices.api.emails.Email;
import au.com.belvotix.ejb.osgi.dataservices.api.emails.HybridEmails;
import au.com.belvotix.ejb.osgi.dataservices.api.emails.ZephyrEmailException;
import au.com.belvotix.ejb.osgi.logging.api.HybridLogging;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_SYSTEM_KEY;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.inject.Inject;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.glassfish.osgicdi.OSGiService;

@Stateless
public class HybridEmailsImpl
        implements HybridEmails
{

    /**
     * Injected from the resource named ZephyrMail; sendMail checks it for null before use.
     */
    @Resource(name = "ZephyrMail")
    private Session zephyrMail;
    @Inject
    @OSGiService(dynamic = true)
    private transient HybridLogging loggingEJB;

    @Override
    public void sendMail(Email email)
            throws ZephyrEmailException
    {
        if(zephyrMail == null)
        {
            throw new ZephyrEmailException
            (
                    ZephyrEmailException.KEYS.SERVICE_UNAVAILABLE,
                    new Object[]
                    {
                        "JNDI 'ZephyrMail'"
                    }
            );
        }
        try
        {
            final MimeMessage message = new MimeMessage(zephyrMail);
            
            message.setSubject(email.getSubject());
            // InternetAddress.parse with strict set to false accepts a comma-separated list, so
            // one destination string can yield several TO recipients.
            message.setRecipients
            (
                    Message.RecipientType.TO,
                    InternetAddress.parse(email.getDestinationEmail(),
                            false)
            );
            message.setText(email.getMessage());
            Transport.send(message);
            
            // Only the sender address is logged, and only after sending; the sender is not set on
            // the message itself. Because this call sits inside the try, an exception from the
            // logger here also becomes a DISPATCH_ERROR.
            loggingEJB.logSystem
            (
                    LOG_SYSTEM_KEY.SOFTWARE_REGISTRATION_REQUESTED,
                    email.getSenderEmail()
            );
        }
        catch (Exception ex)
        {
            loggingEJB.logSystem
            (
                    LOG_SYSTEM_KEY.EXCEPTION_UNEXPECTED,
                    HybridEmailsImpl.class.getSimpleName()
                    + ": '"
                    + email.getSenderEmail()
                    + "'"
            );
            Logger
                    .getLogger(HybridEmailsImpl.class.getName())
                    .log(Level.SEVERE, null, ex);
            
            // The original exception is kept as the cause, and its localized message becomes the
            // message argument.
            throw new ZephyrEmailException
            (
                    ex,
                    ZephyrEmailException.KEYS.DISPATCH_ERROR,
                    new Object[]
                    {
                        ex.getLocalizedMessage()
                    }
            );
        }
        
    }
}
