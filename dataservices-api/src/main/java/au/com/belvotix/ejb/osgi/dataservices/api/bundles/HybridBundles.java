/*
 * Declares operations on keyed stores of bundles, each wrapped in BundlesStore, and on the stream
 * contents of each bundle in a store. Callers get a store through getStore or setStore first, then
 * pass that BundlesStore to the bundle calls. A bundle's content is read and written as a list of
 * ZStreamIn, and there is also a single-stream overload for writes.
 */
package au.com.belvotix.ejb.osgi.dataservices.api.bundles;

import au.com.belvotix.ejb.osgi.dataservices.api.bundles.types.BundlesStore;
import au.com.belvotix.modules.common.system.exceptions.lib.io.ZephyrStreamException;
import au.com.belvotix.modules.common.system.exceptions.lib.osgi.ZephyrOSGiException;
import au.com.belvotix.modules.common.system.streams.api.types.ZStreamIn;
import au.com.belvotix.modules.config.jaxb.generated.SecurityContext;
import au.com.belvotix.modules.storage.bundles.api.types.Bundle;

import java.util.List;

public interface HybridBundles {
    
    public List<BundlesStore> getStores()
            throws ZephyrStreamException, ZephyrOSGiException;
    
    /**
     * storeKey is varargs, so a call may pass several key parts, one, or none; none arrives as an
     * empty array.
     */
    public BundlesStore getStore( String... storeKey )
            throws ZephyrStreamException, ZephyrOSGiException;
    
    public BundlesStore setStore( SecurityContext context, String... storeKey )
            throws ZephyrStreamException;

    public void deleteStore( BundlesStore store ) 
            throws ZephyrStreamException;
    
    public List<Bundle> getBundles( BundlesStore store )
            throws ZephyrStreamException, ZephyrOSGiException;

    public List<ZStreamIn> getBundle( BundlesStore store, Bundle bundle )
            throws ZephyrStreamException, ZephyrOSGiException;
    
    /**
     * Overload for writing one stream; the next overload takes a list, the same shape that
     * getBundle returns.
     */
    public void setBundle( BundlesStore store, Bundle bundle, ZStreamIn stream )
            throws ZephyrStreamException, ZephyrOSGiException;
    
    public void setBundle( BundlesStore store, Bundle bundle, List<ZStreamIn> streams )
            throws ZephyrStreamException, ZephyrOSGiException;
    
    public void deleteBundle( BundlesStore store, Bundle bundle )
            throws ZephyrStreamException, ZephyrOSGiException;
    
}
