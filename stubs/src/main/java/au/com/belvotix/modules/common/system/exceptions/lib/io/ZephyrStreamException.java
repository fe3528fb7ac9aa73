/*
 * Stand-in for the maker's common system exceptions module: the base exception of the stream,
 * storage, OSGi and security layers. It is unchecked (the services call methods that throw it
 * from methods that declare nothing); it and each subclass are application exceptions, so EJB
 * callers get them as they are, not wrapped.
 */
package au.com.belvotix.modules.common.system.exceptions.lib.io;

import javax.ejb.ApplicationException;

@ApplicationException
public class ZephyrStreamException extends RuntimeException {

    public ZephyrStreamException( final String message ) {
        super( message );
    }

    public ZephyrStreamException( final String message, final Throwable cause ) {
        super( message, cause );
    }

}
