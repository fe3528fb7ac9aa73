/*
 * Minimal read-only view of a listed item: code, display name, disabled flag.
 */
package au.com.belvotix.ejb.osgi.security.api.properties;

public interface SummaryItem {
    Integer getCode();

    String getDisplayName();

    Boolean getDisabled();
}
