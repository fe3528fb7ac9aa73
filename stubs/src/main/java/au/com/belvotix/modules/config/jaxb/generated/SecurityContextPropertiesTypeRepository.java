/*
 * Stand-in for the maker's configuration module (JAXB-generated type): repository properties,
 * public or not.
 */
package au.com.belvotix.modules.config.jaxb.generated;

public class SecurityContextPropertiesTypeRepository extends SecurityContextPropertiesTypeBase {

    protected boolean _public;

    public boolean isPublic() {
        return _public;
    }

    public void setPublic( boolean value ) {
        this._public = value;
    }

}
