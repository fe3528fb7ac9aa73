package au.com.belvotix.ejb.osgi.logging.impl;

import au.com.belvotix.ejb.osgi.logging.api.HybridLogging;
import au.com.belvotix.ejb.osgi.logs.api.HybridLogs;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_SYSTEM_KEY;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_USER_KEY;
import au.com.belvotix.ejb.osgi.security.api.HybridSecurityManager;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.ConfigurationPolicy;
import org.apache.felix.scr.annotations.Properties;
import org.apache.felix.scr.annotations.Property;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.ReferencePolicy;
import org.apache.felix.scr.annotations.Service;

/**
 * Needs no configuration, and since it is not immediate it is created only when a consumer first
 * requests the service.
 */
@Component(name = "Zephyr-EJB-OSGI-Logging", label = "Zephyr-EJB-OSGI-Logging", description = "Zephyr-EJB-OSGI-Logging: Implementation", immediate = false, metatype = true, policy = ConfigurationPolicy.IGNORE)
@Properties(value = {
    @Property(name = "author", value = "Alex Sample <asample@mail.example>", label = "Author", description = "Component Author")})
@Service
public class HybridLoggingImpl implements HybridLogging
{

    public HybridLoggingImpl()
    {
    }

    // Static references deactivate the component instead of rebinding this field while it is
    // active.
    @Reference(policy = ReferencePolicy.STATIC)
    private transient HybridSecurityManager securityEJB;

    @Reference(policy = ReferencePolicy.STATIC)
    private transient HybridLogs logsEJB;

    /**
     * Logs system message.
     *
     * @param key The log key.
     * @param msg The message parameters.
     */
    @Override
    public void logSystem(LOG_SYSTEM_KEY key, String... msg)
    {
        // With no logs service bound the message is dropped without notice.
        if (logsEJB != null)
        {
            try
            {
                logsEJB.logSystem(key, msg);
            } catch (Exception ex)
            {
                // Failures are reported here rather than thrown, so logging never fails the
                // caller.
                Logger.getLogger(HybridLoggingImpl.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Logs user message for the currently logged in account.
     *
     * @param key The log key.
     * @param msg The message parameters.
     */
    @Override
    public void logUser(LOG_USER_KEY key, String... msg)
    {
        try
        {
            // A missing security service, account or code throws inside the try, and the message
            // is then dropped.
            logUser(key, securityEJB.getMyAccount().getCode().intValue(), msg);
        } catch (Exception e)
        {
            // failures to resolve the account or to log are ignored
        }
    }

    /**
     * Logs user message.
     *
     * @param key The log key.
     * @param code The code of the user.
     * @param msg The message parameters.
     */
    @Override
    public void logUser(LOG_USER_KEY key, int code, String... msg)
    {
        if (logsEJB != null)
        {
            try
            {
                logsEJB.logUser(key, code, msg);
            } catch (Exception e)
            {
                // Reported as in logSystem, so logging never fails the caller.
                Logger.getLogger(HybridLoggingImpl.class.getName()).log(Level.SEVERE, null, e);
            }
        }
    }

    protected void bindSecurityEJB(HybridSecurityManager securityEJB)
    {
        this.securityEJB = securityEJB;
    }

    protected void unbindSecurityEJB(HybridSecurityManager securityEJB)
    {
        // Only clear when the same instance is unbound, so a late unbind of an older service
        // cannot erase a newer binding.
        if (this.securityEJB == securityEJB)
        {
            this.securityEJB = null;
        }
    }

    protected void bindLogsEJB(HybridLogs logsEJB)
    {
        this.logsEJB = logsEJB;
    }

    protected void unbindLogsEJB(HybridLogs logsEJB)
    {
        // Same identity check as for the security service.
        if (this.logsEJB == logsEJB)
        {
            this.logsEJB = null;
        }
    }
}
