/*
 * Stand-in for the maker's configuration module (JAXB-generated type): the roles allowed by a
 * security context.
 */
package au.com.belvotix.modules.config.jaxb.generated;

import java.util.ArrayList;
import java.util.List;

public class SecurityContextPropertiesTypeBase implements Cloneable {

    protected List<String> rolesAllowed;

    /**
     * The live list, as JAXB gives it: add to it to allow a role.
     */
    public List<String> getRolesAllowed() {
        if ( rolesAllowed == null )
            rolesAllowed = new ArrayList<>();
        return rolesAllowed;
    }

    @Override
    public SecurityContextPropertiesTypeBase clone() {
        try {
            final SecurityContextPropertiesTypeBase copy = ( SecurityContextPropertiesTypeBase ) super.clone();
            copy.rolesAllowed = new ArrayList<>( getRolesAllowed() );
            return copy;
        } catch ( CloneNotSupportedException ex ) {
            throw new IllegalStateException( ex );
        }
    }

}
