/*
 * Stand-in for the maker's common system exceptions module: a password could not be encrypted.
 */
package au.com.belvotix.modules.common.system.exceptions.lib.security;

public class ZephyrEncryptException extends Exception {

    public ZephyrEncryptException( final Exception e ) {
        super( e.getLocalizedMessage(), e );
    }

}
