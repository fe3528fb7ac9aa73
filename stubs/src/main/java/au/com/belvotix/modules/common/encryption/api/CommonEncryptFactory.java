/*
 * Stand-in for the maker's encryption module: the OSGi service that hands out the encryption.
 */
package au.com.belvotix.modules.common.encryption.api;

public interface CommonEncryptFactory {

    CommonEncryptEncryption getBundleEncryption();

}
