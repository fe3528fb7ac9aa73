/*
 * Prints a line to standard output when the bundle starts and another when it stops, naming the
 * bundle by its Bundle-Name manifest header; only the start message also reports the user.
 */
package au.com.belvotix.ejb.osgi.store.data.api.activator;

import java.util.Dictionary;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator
{
    @Override
    public void start(BundleContext bundleContext) throws Exception
    {
        // OSGi looks up framework properties first and falls back to system properties, so this
        // normally yields the JVM's user.name.
        String user = bundleContext.getProperty("user.name");

        @SuppressWarnings("unchecked")
        Dictionary<String, String> headers = bundleContext.getBundle().getHeaders();
        // getHeaders returns a raw Dictionary, hence the unchecked cast; without a Bundle-Name
        // header packageName is null and prints as 'null'.
        String packageName = headers.get("Bundle-Name");

        System.out.println("OSGi Service Started: '" + packageName + "' (user: '" + user + "')");
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception
    {
        @SuppressWarnings("unchecked")
        Dictionary<String, String> headers = bundleContext.getBundle().getHeaders();
        String packageName = headers.get("Bundle-Name");

        System.out.println("OSGi Service Stopped: '" + packageName + "'");
    }
}
