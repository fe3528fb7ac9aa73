/*
 * Stand-in for the maker's common utilities module: checks that an injected OSGi service is
 * there before it is used.
 */
package au.com.belvotix.modules.common.system.utilities.lib.osgi;

public final class ZUtilSystemOSGi {

    private ZUtilSystemOSGi() {
    }

    public static <T> T getService( final T service ) {
        if ( service == null )
            throw new IllegalStateException( "OSGi service unavailable" );
        return service;
    }

}
