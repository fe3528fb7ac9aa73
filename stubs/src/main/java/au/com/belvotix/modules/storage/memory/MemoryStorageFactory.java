/*
 * Stand-in for the maker's storage module: the bundle stores and the system repository, held in
 * memory for as long as the host runs.
 */
package au.com.belvotix.modules.storage.memory;

import au.com.belvotix.modules.storage.bundles.api.StorageBundleRepository;
import au.com.belvotix.modules.storage.bundles.api.StorageBundlesFactory;
import au.com.belvotix.modules.storage.repositories.api.RepositoryLocal;
import au.com.belvotix.modules.storage.repositories.api.StorageRepositoriesFactory;

public class MemoryStorageFactory implements StorageBundlesFactory, StorageRepositoriesFactory {

    private final MemoryRepository bundlesRoot = new MemoryRepository( "", "" );
    private final MemoryRepository systemRoot = new MemoryRepository( "", "" );

    @Override
    public StorageBundleRepository getRootRepository() {
        return bundlesRoot;
    }

    @Override
    public StorageBundleRepository getRepository( final String... keys ) {
        return bundlesRoot.getRepository( keys );
    }

    @Override
    public void deleteRepository( final String... keys ) {
        bundlesRoot.delete( keys );
    }

    @Override
    public RepositoryLocal getSystemRepository() {
        return systemRoot;
    }

}
