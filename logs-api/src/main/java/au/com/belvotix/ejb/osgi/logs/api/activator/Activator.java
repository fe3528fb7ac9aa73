package au.com.belvotix.ejb.osgi.logs.api.activator;

import java.util.Dictionary;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Prints the bundle name and the user name (read from the OSGi property 'user.name')
 * when the bundle starts and stops.
 */
public class Activator implements BundleActivator {

    @Override
    public void start(BundleContext ctx) throws Exception {
        // BundleContext.getProperty also looks in system properties, so this is usually the JVM's
        // user; a missing value prints as 'null'.
        final String username = ctx.getProperty("user.name");
        final Dictionary<String, String> dict = ctx.getBundle().getHeaders();
        // Bundle-Name is an optional manifest header; when absent, get() returns null.
        final String bundleName = dict.get("Bundle-Name");
        System.out.println("OSGi Service Started: '" + bundleName + "' (user: '" + username + "')");
    }

    @Override
    public void stop(BundleContext ctx) throws Exception {
        final Dictionary<String, String> dict = ctx.getBundle().getHeaders();
        final String bundleName = dict.get("Bundle-Name");
        System.out.println("OSGi Service Stopped: '" + bundleName + "'");
    }

}
