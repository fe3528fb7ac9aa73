/*
 * Prints a console line when the bundle starts, with its Bundle-Name header and the user.name
 * property, and another when it stops.
 */
package au.com.belvotix.ejb.osgi.logging.impl.activator;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Activator class for the bundle.
 */
public class Activator implements BundleActivator
{
    @Override
    public void start(BundleContext context) throws Exception
    {
        // The framework checks its own properties before system properties; if neither has this
        // key, the message shows null.
        String userName = context.getProperty("user.name");
        String packageName = context.getBundle().getHeaders().get("Bundle-Name");
        System.out.println("OSGi Service Started: '" + packageName + "' (user: '" + userName + "')");
    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        String packageName = context.getBundle().getHeaders().get("Bundle-Name");
        System.out.println("OSGi Service Stopped: '" + packageName + "'");
    }

}
