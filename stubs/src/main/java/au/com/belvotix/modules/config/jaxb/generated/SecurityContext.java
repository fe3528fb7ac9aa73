/*
 * Stand-in for the maker's configuration module (JAXB-generated type): the security context of a
 * store or repository. clone() copies the properties too.
 */
package au.com.belvotix.modules.config.jaxb.generated;

public class SecurityContext implements Cloneable {

    protected SecurityContextPropertiesTypeBase properties;
    protected boolean disabled;

    public SecurityContextPropertiesTypeBase getProperties() {
        return properties;
    }

    public void setProperties( SecurityContextPropertiesTypeBase value ) {
        this.properties = value;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled( boolean value ) {
        this.disabled = value;
    }

    @Override
    public Object clone() {
        try {
            final SecurityContext copy = ( SecurityContext ) super.clone();
            if ( properties != null )
                copy.properties = properties.clone();
            return copy;
        } catch ( CloneNotSupportedException ex ) {
            throw new IllegalStateException( ex );
        }
    }

}
