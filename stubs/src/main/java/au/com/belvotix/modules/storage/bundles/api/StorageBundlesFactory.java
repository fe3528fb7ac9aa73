/*
 * Stand-in for the maker's storage module: the OSGi service that reaches the bundle stores.
 */
package au.com.belvotix.modules.storage.bundles.api;

import au.com.belvotix.modules.common.system.exceptions.lib.io.ZephyrStreamException;

public interface StorageBundlesFactory {

    StorageBundleRepository getRootRepository() throws ZephyrStreamException;

    /**
     * The store at that path under the root, created when it is not there yet.
     */
    StorageBundleRepository getRepository( String... keys ) throws ZephyrStreamException;

    void deleteRepository( String... keys ) throws ZephyrStreamException;

}
