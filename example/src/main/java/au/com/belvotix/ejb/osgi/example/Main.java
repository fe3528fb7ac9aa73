package au.com.belvotix.ejb.osgi.example;

import au.com.belvotix.ejb.osgi.security.api.HybridSecurityManager;
import au.com.belvotix.ejb.osgi.security.api.properties.Contact;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.inject.Vetoed;

/**
 * Starts the host, shows that the seeded administrator can log in, and stops on Enter (or at the
 * end of input).
 */
@Vetoed
public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        // The container's start-up report is long; keep its warnings and errors only.
        System.setProperty("openejb.logger.external", "true");
        Logger.getLogger("").setLevel(Level.WARNING);
        try (Host host = Host.start(System.getProperties())) {
            final String user = System.getProperty("zephyr.admin.user");
            final HybridSecurityManager security = (HybridSecurityManager) host
                    .login(user, System.getProperty("zephyr.admin.password"))
                    .lookup("HybridSecurityManagerImplLocal");
            final Contact admin = security.getMyAccount();
            System.out.println("Administrator '" + user + "' logged in: account " + admin.getCode()
                    + ", roles " + admin.getSecurity().getSecurityRoles());
            System.out.println("Host running; press Enter to stop.");
            System.in.read();
        }
    }
}
