/*
 * Stand-in for the maker's storage module: a bundle store, holding bundles of named streams and
 * child stores.
 */
package au.com.belvotix.modules.storage.bundles.api;

import au.com.belvotix.modules.common.system.exceptions.lib.io.ZephyrStreamException;
import au.com.belvotix.modules.common.system.streams.api.types.ZStreamIn;
import au.com.belvotix.modules.config.jaxb.generated.SecurityContext;
import au.com.belvotix.modules.storage.bundles.api.types.Bundle;

import java.util.List;

public interface StorageBundleRepository {

    String getRepositoryKey();

    String getRepositoryName();

    SecurityContext getSecurityContext() throws ZephyrStreamException;

    void setSecurityContext( SecurityContext context ) throws ZephyrStreamException;

    List<StorageBundleRepository> getRepositories() throws ZephyrStreamException;

    List<Bundle> getBundles() throws ZephyrStreamException;

    List<ZStreamIn> getBundle( Bundle bundle ) throws ZephyrStreamException;

    void setBundle( Bundle bundle, List<ZStreamIn> streams ) throws ZephyrStreamException;

    void deleteBundle( Bundle bundle ) throws ZephyrStreamException;

}
