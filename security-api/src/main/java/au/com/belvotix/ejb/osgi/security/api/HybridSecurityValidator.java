/*
 * Declares checks of a SecurityContext against lists of package names, along with ownership and
 * authorisation checks on account ids.
 */
package au.com.belvotix.ejb.osgi.security.api;

import au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException;
import au.com.belvotix.modules.config.jaxb.generated.SecurityContext;

import java.util.List;

public interface HybridSecurityValidator {

    void validate(final SecurityContext securityContext) throws ZephyrSecurityException;
    void validate(final SecurityContext securityContext, final List<String> securityPackages) throws ZephyrSecurityException;

    /**
     * validate reports failure through ZephyrSecurityException, while isValid returns a boolean
     * and declares no checked exception.
     */
    boolean isValid(final SecurityContext securityContext, final List<String> securityPackages);
    boolean isMyCompany(final Integer userId);
    boolean isAuthorisedToUkcCalculate(final int accountId) throws ZephyrSecurityException;
}
