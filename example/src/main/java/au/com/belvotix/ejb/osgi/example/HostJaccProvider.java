package au.com.belvotix.ejb.osgi.example;

import java.security.Permission;
import java.security.ProtectionDomain;
import java.util.regex.Pattern;

import javax.enterprise.inject.Vetoed;
import javax.security.jacc.EJBMethodPermission;

import org.apache.openejb.core.security.jacc.BasicJaccProvider;
import org.apache.openejb.core.security.jacc.BasicPolicyConfiguration;

/**
 * The host's JACC provider: OpenEJB's own, except that roles granted a method with an array
 * parameter are found for its calls too. OpenEJB records such a parameter of a {@code @RolesAllowed}
 * method as {@code [Ljava.lang.String;} but checks calls as {@code java.lang.String[]}, which would
 * leave the varargs {@code setStore} methods open to any caller.
 */
@Vetoed
public class HostJaccProvider extends BasicJaccProvider {

    private static final Pattern ARRAY = Pattern.compile("([\\w.$]+)\\[\\]");

    @Override
    protected BasicPolicyConfiguration createPolicyConfiguration(String contextID) {
        return new BasicPolicyConfiguration(contextID) {
            @Override
            public boolean implies(ProtectionDomain domain, Permission permission) {
                if (permission instanceof EJBMethodPermission && permission.getActions().contains("[]")) {
                    final Permission recorded = new EJBMethodPermission(permission.getName(),
                            ARRAY.matcher(permission.getActions()).replaceAll("[L$1;"));
                    if (rolePermissionsMap.values().stream().anyMatch(granted -> granted.implies(recorded))) {
                        return super.implies(domain, recorded);
                    }
                }
                return super.implies(domain, permission);
            }
        };
    }
}
