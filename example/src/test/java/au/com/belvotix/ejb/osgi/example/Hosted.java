/*
 * Starts one shared Host, with a local GreenMail SMTP server, the first time any test asks for it,
 * and hands tests service proxies looked up under a login as a chosen user. host() is the lazy
 * entry point. as() always calls it, then closes the previous login context and keeps the new one
 * in a static field, so only one login is open at a time. signUp logs in anonymously through as()
 * to create accounts. eventually and assertRefused are assertion helpers that the test classes
 * import statically.
 */
package au.com.belvotix.ejb.osgi.example;

import au.com.belvotix.ejb.osgi.security.api.HybridSecurityManager;
import au.com.belvotix.ejb.osgi.security.api.properties.Contact;
import au.com.belvotix.ejb.osgi.security.api.properties.SecurityPackage;
import au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException;
import au.com.belvotix.modules.data.api.types.codes.DataKeys;
import au.com.belvotix.modules.parsers.api.keys.ParserKeys;
import au.com.belvotix.modules.tasks.api.keys.TaskKeys;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.ServerSocket;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;

import org.junit.jupiter.api.function.Executable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * One host for the whole test run (with a local SMTP server), and calls made as a given user.
 */
final class Hosted {

    /**
     * Host.start gets ADMIN and ADMIN_PASSWORD as its administrator login. The two-argument as()
     * pairs ADMIN with ADMIN_PASSWORD and any other named user with PASSWORD, which signUp also
     * uses.
     */
    static final String ADMIN = "admin";
    static final String ADMIN_PASSWORD = "admin-secret";
    static final String PASSWORD = "secret";

    /**
     * Null until host() first runs; the shutdown hook stops it after the host is closed.
     */
    static GreenMail smtp;
    private static Host host;
    /**
     * Login context from the latest as() call; each new call closes it before logging in again.
     */
    private static Context current;

    private Hosted() {
    }

    /**
     * The method is synchronized and checks for null, so concurrent first callers start one host
     * and one SMTP server per JVM; later calls return the same Host.
     */
    static synchronized Host host() throws Exception {
        if (host == null) {
            final int port;
            // Port 0 makes the OS pick a free port. The socket is closed right after reading the
            // port so GreenMail can bind it, and the same number goes into the host's SMTP
            // settings.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
            smtp.start();
            // Both are set before Host.start so they are in force while the container starts. The
            // root logger at WARNING hides lower-level java.util.logging output.
            System.setProperty("openejb.logger.external", "true");
            Logger.getLogger("").setLevel(Level.WARNING);
            final Properties settings = new Properties();
            // Copied from the JVM system property of the same name. Properties rejects a null
            // value with NullPointerException, so the run must define zephyr.bundles.
            settings.setProperty("zephyr.bundles", System.getProperty("zephyr.bundles"));
            settings.setProperty("zephyr.admin.user", ADMIN);
            settings.setProperty("zephyr.admin.password", ADMIN_PASSWORD);
            settings.setProperty("zephyr.smtp.host", "127.0.0.1");
            settings.setProperty("zephyr.smtp.port", String.valueOf(port));
            host = Host.start(settings);
            // The hook closes the host before stopping SMTP. A failure in close is caught and
            // printed, so smtp.stop still runs.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    host.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                smtp.stop();
            }));
        }
        return host;
    }

    /** The service, called from now on as that user (null: anonymous). */
    static synchronized <T> T as(String user, String password, Class<T> service) throws Exception {
        host();
        // The previous context is closed before the new login, so services fetched earlier are
        // tied to a closed context.
        if (current != null) {
            current.close();
        }
        current = host.login(user, password);
        // The JNDI name is the interface's simple name plus ImplLocal; for example, HybridNews is
        // looked up as HybridNewsImplLocal. cast throws ClassCastException if the bound object
        // does not implement the interface.
        return service.cast(current.lookup(service.getSimpleName() + "ImplLocal"));
    }

    static <T> T as(String user, Class<T> service) throws Exception {
        // Picks the password from the user. null gives an anonymous login with a null password,
        // ADMIN gives ADMIN_PASSWORD, and any other name gives PASSWORD, so as("lg-self", X) logs
        // in with "secret".
        return as(user, user == null ? null : ADMIN.equals(user) ? ADMIN_PASSWORD : PASSWORD, service);
    }

    /** Signs a new account up through the public sign-up, as an anonymous caller. */
    static Contact signUp(String user, SecurityPackage permissions) throws Exception {
        // Switches the shared login to anonymous, so callers must call as() again afterwards to
        // act as a named user.
        final HybridSecurityManager security = as(null, HybridSecurityManager.class);
        // The server builds the template from the package. Its company is what addPublicAccount
        // receives, and only the family name is set here, to the user name.
        final Contact contact = security.getPublicTemplateContact(permissions);
        contact.setFamilyName(user);
        return security.addPublicAccount(user, PASSWORD, contact.getCompany(), contact);
    }

    static Contact signUp(String user, String... roles) throws Exception {
        // Shorthand for a non-corporate singleconsultant package holding just the given roles.
        return signUp(user, new Permissions("singleconsultant", false, roles));
    }

    /** Waits (up to ten seconds) for what an asynchronous call writes. */
    static <T> T eventually(Callable<T> value, Predicate<T> done) throws Exception {
        // Calls value once, then up to 100 more times with a 100 ms sleep while done is false. The
        // last result is returned even if done never held, so the caller's assertion reports that
        // stale value.
        T result = value.call();
        for (int i = 0; i < 100 && !done.test(result); i++) {
            Thread.sleep(100);
            result = value.call();
        }
        return result;
    }

    static void assertRefused(ZephyrSecurityException.KEYS key, Executable call) {
        // assertThrows also accepts subclasses of ZephyrSecurityException. The key must still
        // equal the expected one, so a refusal for another reason fails the test.
        assertEquals(key, assertThrows(ZephyrSecurityException.class, call).getKey());
    }

    /** A security package as a client fills it in. */
    static final class Permissions implements SecurityPackage {
        private String name;
        private boolean corporate;
        private boolean scheduler;
        private int storage;
        private int cpu;
        private Instant activation;
        private Instant deactivation;
        /**
         * Copied into an ArrayList because Arrays.asList is fixed-size; getSecurityRoles hands out
         * this mutable list.
         */
        private final List<String> roles;
        /**
         * Package-visible and returned as-is by getTasks, so callers edit it in place.
         */
        final List<TaskKeys.TASK_KEYS> tasks = new ArrayList<>();

        Permissions(String name, boolean corporate, String... roles) {
            this.name = name;
            this.corporate = corporate;
            this.roles = new ArrayList<>(Arrays.asList(roles));
        }

        @Override public String getName() { return name; }
        @Override public void setName(String value) { name = value; }
        @Override public boolean isAccessTaskScheduler() { return scheduler; }
        @Override public void setAccessTaskScheduler(boolean value) { scheduler = value; }
        @Override public boolean isCorporateAccount() { return corporate; }
        @Override public void setCorporateAccount(boolean value) { corporate = value; }
        @Override public int getFileStorageSizeGB() { return storage; }
        @Override public void setFileStorageSizeGB(int value) { storage = value; }
        @Override public int getCpuTimeHoursPerMonth() { return cpu; }
        @Override public void setCpuTimeHoursPerMonth(int value) { cpu = value; }
        /**
         * Each call returns a new empty list, so adding parsers or data sources through it has no
         * effect.
         */
        @Override public List<ParserKeys.PARSER_KEYS> getParsers() { return new ArrayList<>(); }
        @Override public List<DataKeys.DATA_KEYS> getDataSources() { return new ArrayList<>(); }
        @Override public List<TaskKeys.TASK_KEYS> getTasks() { return tasks; }
        @Override public List<String> getSecurityRoles() { return roles; }
        /**
         * Derived from the deactivation date alone: null gives false, as does a date not after
         * now. The activation date is not consulted.
         */
        @Override public Boolean getBundleActive() { return deactivation != null && deactivation.isAfter(Instant.now()); }
        @Override public Instant getBundleActivationDate() { return activation; }
        @Override public void setBundleActivationDate(Instant date) { activation = date; }
        @Override public Instant getBundleDeactivationDate() { return deactivation; }
        @Override public void setBundleDeactivationDate(Instant date) { deactivation = date; }
    }
}
