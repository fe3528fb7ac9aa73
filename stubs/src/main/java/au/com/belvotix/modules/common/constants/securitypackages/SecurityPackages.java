/*
 * Stand-in for the maker's constants module: the names of the security packages on offer.
 */
package au.com.belvotix.modules.common.constants.securitypackages;

import java.util.Arrays;
import java.util.List;

public final class SecurityPackages {

    private SecurityPackages() {
    }

    public static List<String> getPackageNames() {
        return Arrays.asList( "admin", "multiconsultant", "singleconsultant" );
    }

}
