/*
 * Stand-in for the maker's common system exceptions module: a refused security request, its kind
 * told by getKey().
 */
package au.com.belvotix.modules.common.system.exceptions.lib.security;

import au.com.belvotix.modules.common.system.exceptions.lib.io.ZephyrStreamException;

import javax.ejb.ApplicationException;

import java.util.Arrays;

@ApplicationException
public class ZephyrSecurityException extends ZephyrStreamException {

    public static enum KEYS {
        INVALID_PERMISSIONS, INVALID_LOGIN_DETAILS, INVALID_PARAMETERS, INVALID_IMPLEMENTATION,
        DUPLICATE_ACCOUNT, PROPAGATE_Z_EXCEPTION
    }

    private final KEYS key;

    public ZephyrSecurityException( final KEYS key, final Object... params ) {
        this( null, key, params );
    }

    public ZephyrSecurityException( final Exception e ) {
        // The cause's localized message is the parameter and the cause is kept.
        this( e, KEYS.PROPAGATE_Z_EXCEPTION, e.getLocalizedMessage() );
    }

    public ZephyrSecurityException( final Exception e, final KEYS key, final Object... params ) {
        super( params.length == 0 ? key.name() : key.name() + ": " + Arrays.toString( params ), e );
        this.key = key;
    }

    public KEYS getKey() { return this.key; }

}
