package au.com.belvotix.ejb.osgi.news.api.activator;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 *
 * Bundle activator that reports when the bundle is started and stopped.
 * 
 */
public class Activator implements BundleActivator {

    @Override
    public void start(BundleContext bundleContext) throws Exception {

        // Framework properties are checked first, then JVM system properties; a missing value
        // prints as null.
        String userName = bundleContext.getProperty("user.name");

        // Entry properties in the MANIFEST.MF file
        String packageName = bundleContext.getBundle().getHeaders().get("Bundle-Name");

        System.out.println("OSGi Service Started: '" + packageName + "' (user: '" + userName + "')");
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        // Without a Bundle-Name manifest header this is null, printed as 'null'.
        String packageName = bundleContext.getBundle().getHeaders().get("Bundle-Name");
        System.out.println("OSGi Service Stopped: '" + packageName + "'");
    }

}
