package au.com.belvotix.ejb.osgi.logging.api.activator;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * This class implements a known interface in the OSGi universe. The methods
 * themselves announce when the bundle starts up and when it stops.
 */
public class Activator implements BundleActivator {

    @Override
    public void start(BundleContext context) throws Exception {
        // Falls back to the JVM system property user.name when the framework defines none.
        String username = context.getProperty("user.name");
        // Bundle-Name is an optional manifest header; if it is absent this is null and prints as
        // 'null'.
        String bundleName = context.getBundle().getHeaders().get("Bundle-Name");
        System.out.println("OSGi Service Started: '" + bundleName + "' (user: '" + username + "')");
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        String bundleName = context.getBundle().getHeaders().get("Bundle-Name");
        System.out.println("OSGi Service Stopped: '" + bundleName + "'");
    }

}
