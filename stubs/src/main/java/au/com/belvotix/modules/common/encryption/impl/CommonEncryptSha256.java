/*
 * Stand-in for the maker's encryption module: SHA-256 of the UTF-8 password, as lower-case hex,
 * the digest the host's login module checks.
 */
package au.com.belvotix.modules.common.encryption.impl;

import au.com.belvotix.modules.common.encryption.api.CommonEncryptEncryption;
import au.com.belvotix.modules.common.encryption.api.CommonEncryptFactory;
import au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrEncryptException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonEncryptSha256 implements CommonEncryptFactory, CommonEncryptEncryption {

    @Override
    public CommonEncryptEncryption getBundleEncryption() {
        return this;
    }

    @Override
    public String doEncryptPassword( final String password ) throws ZephyrEncryptException {
        try {
            final StringBuilder hex = new StringBuilder();
            for ( byte b : MessageDigest.getInstance( "SHA-256" ).digest( password.getBytes( StandardCharsets.UTF_8 ) ) )
                hex.append( String.format( "%02x", b ) );
            return hex.toString();
        } catch ( NoSuchAlgorithmException ex ) {
            throw new ZephyrEncryptException( ex );
        }
    }

}
