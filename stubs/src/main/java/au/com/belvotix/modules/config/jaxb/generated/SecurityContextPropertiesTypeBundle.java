/*
 * Stand-in for the maker's configuration module (JAXB-generated type): bundle store properties.
 */
package au.com.belvotix.modules.config.jaxb.generated;

public class SecurityContextPropertiesTypeBundle extends SecurityContextPropertiesTypeRepository {
}
