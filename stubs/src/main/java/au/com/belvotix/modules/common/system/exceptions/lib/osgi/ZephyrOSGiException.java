/*
 * Stand-in for the maker's common system exceptions module: a missing or failing OSGi service.
 */
package au.com.belvotix.modules.common.system.exceptions.lib.osgi;

import au.com.belvotix.modules.common.system.exceptions.lib.io.ZephyrStreamException;

import javax.ejb.ApplicationException;

@ApplicationException
public class ZephyrOSGiException extends ZephyrStreamException {

    public ZephyrOSGiException( final String message ) {
        super( message );
    }

}
