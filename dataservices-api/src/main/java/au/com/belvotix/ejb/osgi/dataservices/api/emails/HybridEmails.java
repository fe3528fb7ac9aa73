/*
 * Declares one operation, sending an Email, which can fail with ZephyrEmailException.
 */
package au.com.belvotix.ejb.osgi.dataservices.api.emails;

public interface HybridEmails {
    public void sendMail( Email email ) throws ZephyrEmailException;
}
