/*
 * Stand-in for the maker's encryption module: turns a password into the digest that is stored.
 */
package au.com.belvotix.modules.common.encryption.api;

import au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrEncryptException;

public interface CommonEncryptEncryption {

    String doEncryptPassword( String password ) throws ZephyrEncryptException;

}
