/*
 * Flattens either a contact or a company into an immutable summary item holding its code, a
 * display label and the disabled flag.
 */
package au.com.belvotix.ejb.osgi.security.impl.properties;

import au.com.belvotix.ejb.osgi.security.api.properties.Company;
import au.com.belvotix.ejb.osgi.security.api.properties.Contact;
import au.com.belvotix.ejb.osgi.security.api.properties.SummaryItem;

public class AccountHolderImpl implements SummaryItem {
    private final Integer code;
    private final String displayName;
    private final Boolean disabled;

    public AccountHolderImpl(Contact entity) {
        super();
        this.code = entity.getCode();
        // Family name comes first, then given name: Smith and Jane give "Smith, Jane"; a null part
        // shows as the text null.
        this.displayName = entity.getFamilyName() + ", " + entity.getFirstName();
        this.disabled = entity.getDisabled();
    }

    public AccountHolderImpl(Company entity) {
        super();
        this.code = entity.getCode();
        // A company uses its name unchanged as the label.
        this.displayName = entity.getName();
        this.disabled = entity.getDisabled();
    }

    @Override
    public Integer getCode() {
        return code;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Boolean getDisabled() {
        return disabled;
    }

}
