/*
 * Declares operations on keyed stores of elements, each wrapped in Store. It covers getting a
 * store with no key or with a varargs key, setting one with a security context, and reading,
 * writing and deleting ZStreamIn elements in it.
 */
package au.com.belvotix.ejb.osgi.dataservices.api.repositories;

import au.com.belvotix.ejb.osgi.dataservices.api.repositories.types.Store;
import au.com.belvotix.modules.common.system.exceptions.lib.io.ZephyrStreamException;
import au.com.belvotix.modules.common.system.streams.api.types.ZStreamIn;
import au.com.belvotix.modules.config.jaxb.generated.SecurityContext;

import java.util.List;

public interface HybridRepositories {
    
    /**
     * A call to getStore() with no arguments binds to this overload and not to the varargs one,
     * because Java tries non-varargs matches first.
     */
    public Store getStore() throws ZephyrStreamException; 
    
    public Store getStore( String... storeKey ) throws ZephyrStreamException; 
    
    public Store setStore( SecurityContext context, String... storeKey ) throws ZephyrStreamException; 
    
    public ZStreamIn getElement( Store store, String key ) throws ZephyrStreamException; 
    
    public List<ZStreamIn> getElements( Store store ) throws ZephyrStreamException; 
    
    public void setElement( Store store, ZStreamIn element ) throws ZephyrStreamException;
    
    public void setElements( Store store, List<ZStreamIn> elements, boolean ignoreEmpty ) throws ZephyrStreamException;
    
    public void deleteElement( Store store, String elementKey ) throws ZephyrStreamException;
    
}
