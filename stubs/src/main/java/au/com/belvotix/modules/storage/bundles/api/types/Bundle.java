/*
 * Stand-in for the maker's storage module: identifies one bundle of a bundle store.
 */
package au.com.belvotix.modules.storage.bundles.api.types;

public class Bundle {

    private final String id;
    private final String name;

    public Bundle( final String id, final String name ) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
