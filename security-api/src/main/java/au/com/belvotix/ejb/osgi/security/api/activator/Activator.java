/*
 * Logs a line to standard output when the bundle starts and when it stops, naming the bundle from
 * its Bundle-Name manifest header.
 */
package au.com.belvotix.ejb.osgi.security.api.activator;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

    public void start(BundleContext context) throws Exception {

        String user = context.getProperty("user.name");
        // A manifest without a Bundle-Name header yields null here, which then prints as null.
        String serviceName = context.getBundle().getHeaders().get("Bundle-Name");

        System.out.println("OSGi Service Started: '" + serviceName + "' (user: '" + user + "')");
    }

    public void stop(BundleContext context) throws Exception {

        String serviceName = context.getBundle().getHeaders().get("Bundle-Name");

        System.out.println("OSGi Service Stopped: '" + serviceName + "'");
    }
}
