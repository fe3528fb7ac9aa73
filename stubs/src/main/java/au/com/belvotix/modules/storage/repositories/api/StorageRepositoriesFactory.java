/*
 * Stand-in for the maker's storage module: the OSGi service that reaches the system repository.
 */
package au.com.belvotix.modules.storage.repositories.api;

import au.com.belvotix.modules.common.system.exceptions.lib.io.ZephyrStreamException;

public interface StorageRepositoriesFactory {

    RepositoryLocal getSystemRepository() throws ZephyrStreamException;

}
