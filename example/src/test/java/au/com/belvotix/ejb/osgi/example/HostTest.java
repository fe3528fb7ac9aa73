/*
 * Checks the host's OSGi side: the seven named bundles are installed and active, and stopping and
 * restarting each prints the lines the bundle Activator writes. System.out is swapped for a buffer
 * during the restarts and always restored. A second test checks that SCR has registered
 * HybridLogging and that the seeded administrator can log in.
 */
package au.com.belvotix.ejb.osgi.example;

import au.com.belvotix.ejb.osgi.logging.api.HybridLogging;
import au.com.belvotix.ejb.osgi.security.api.HybridSecurityManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HostTest {

    /**
     * Bundles are matched by their Bundle-Name header; the count check below fails if any of these
     * names is missing.
     */
    private static final List<String> NAMES = Arrays.asList("Zephyr-EJB-OSGI-DataServices-API",
            "Zephyr-EJB-OSGI-Logging-API", "Zephyr-EJB-OSGI-Logging", "Zephyr-EJB-OSGI-Logs-API",
            "Zephyr-EJB-OSGI-News-API", "Zephyr-EJB-OSGI-Security-API", "Zephyr-EJB-OSGI-Store-Data-API");

    @Test
    void bundlesStartAndStopWithTheirLines() throws Exception {
        final List<Bundle> bundles = Arrays.stream(Hosted.host().bundleContext().getBundles())
                .filter(b -> NAMES.contains(b.getHeaders().get("Bundle-Name")))
                .collect(Collectors.toList());
        assertEquals(NAMES.size(), bundles.size());
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // An autoflushing stream, so each printed line reaches the buffer at once; the finally
        // puts the real System.out back even if an assertion fails.
        System.setOut(new PrintStream(printed, true));
        try {
            for (Bundle bundle : bundles) {
                assertEquals(Bundle.ACTIVE, bundle.getState());
                bundle.stop();
                bundle.start();
            }
        } finally {
            System.setOut(out);
        }
        for (String name : NAMES) {
            assertTrue(printed.toString().contains("OSGi Service Stopped: '" + name + "'\n"), name);
            // The expected user is the user.name system property, the value the Activator's
            // context.getProperty falls back to.
            assertTrue(printed.toString().contains("OSGi Service Started: '" + name + "' (user: '"
                    + System.getProperty("user.name") + "')\n"), name);
        }
    }

    @Test
    void scrRegistersLoggingAndTheSeededAdministratorLogsIn() throws Exception {
        // Host never registers HybridLogging itself, so a reference here shows that SCR has
        // activated the logging component.
        assertNotNull(Hosted.host().bundleContext().getServiceReference(HybridLogging.class));
        final HybridSecurityManager security = Hosted.as(Hosted.ADMIN, HybridSecurityManager.class);
        assertEquals("Administrator", security.getMyAccount().getFamilyName());
    }
}
