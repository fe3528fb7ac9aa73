package au.com.belvotix.ejb.osgi.dataservices.api.emails;

/**
 * One plain-text mail: who sends it, where it goes (one address or a comma-separated list), its
 * subject and its text.
 */
public class Email {
    
    private final String senderEmail;
    private final String destinationEmail;
    private final String subject;
    private final String message;
    
    public Email( final String senderEmail, final String destinationEmail, final String subject,
            final String message ) {
        this.senderEmail = senderEmail;
        this.destinationEmail = destinationEmail;
        this.subject = subject;
        this.message = message;
    }
    
    public String getSenderEmail() { return this.senderEmail; }
    
    public String getDestinationEmail() { return this.destinationEmail; }
    
    public String getSubject() { return this.subject; }
    
    public String getMessage() { return this.message; }
    
}
