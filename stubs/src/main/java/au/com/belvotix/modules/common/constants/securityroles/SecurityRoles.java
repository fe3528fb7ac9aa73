/*
 * Stand-in for the maker's constants module: every security role the services declare except
 * ADMINISTRATOR. Administrators (ADMINISTRATOR or SECURITY-ADMINISTRATOR) are topped up with this
 * list, and only an ADMINISTRATOR may grant ADMINISTRATOR; the seeded administrator holds its own row.
 */
package au.com.belvotix.modules.common.constants.securityroles;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class SecurityRoles {

    public static final List<String> SECURITY_ROLES_LIST = Collections.unmodifiableList( Arrays.asList(
            "SECURITY-SELF", "SECURITY-COMPANY-READ", "SECURITY-COMPANY-WRITE", "SECURITY-ADMINISTRATOR",
            "TASKLIST-SELF", "TASKLIST-COMPANY", "TASKLIST-ADMINISTRATOR",
            "LOG-SELF", "LOG-COMPANY", "LOG-ADMINISTRATOR",
            "UKC-ARCHIVE-SELF-READ", "UKC-ARCHIVE-COMPANY-READ", "UKC-OPERATOR",
            "BUNDLES-READ-LEVEL0", "BUNDLES-READ-LEVEL5", "BUNDLES-READ-LEVEL10", "BUNDLES-WRITE",
            "NEWS-EDITOR", "SHOPPING-BASKET-PURCHASE" ) );

    private SecurityRoles() {
    }

}
