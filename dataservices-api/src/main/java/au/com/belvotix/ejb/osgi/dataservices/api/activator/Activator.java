/*
 * Prints a start line with the bundle's Bundle-Name header and the user.name property when OSGi
 * starts the bundle, and a stop line with the name when it stops.
 */
package au.com.belvotix.ejb.osgi.dataservices.api.activator;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {
    
    @Override
    public void start( BundleContext context ) throws Exception {
        String username = context.getProperty( "user.name" );
        // A missing Bundle-Name header gives null, which the concatenation prints as 'null'.
        String name = context.getBundle().getHeaders().get( "Bundle-Name" );
        System.out.println( "OSGi Service Started: '" + name + "' (user: '" + username + "')" );
    }

    @Override
    public void stop( BundleContext context ) throws Exception {
        String name = context.getBundle().getHeaders().get( "Bundle-Name" );
        System.out.println( "OSGi Service Stopped: '" + name + "'" );
    }
    
}
