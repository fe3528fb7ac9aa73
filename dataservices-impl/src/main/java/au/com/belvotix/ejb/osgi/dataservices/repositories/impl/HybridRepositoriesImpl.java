/*
 * Exposes the system repository and its named child stores as a stateless local EJB, with read,
 * write and delete of the stream elements inside a store. Each access obtains the factory through
 * ZUtilSystemOSGi.getService, walks from the system repository to the store by key, and runs the
 * security validator on that repository's context plus a fixed role list before using it. Write
 * and delete methods are also limited to container roles. Element writes and deletes are logged
 * for both system and user before the repository call is made.
 */
package au.com.belvotix.ejb.osgi.dataservices.repositories.impl;

import au.com.belvotix.ejb.osgi.dataservices.api.repositories.HybridRepositories;
import au.com.belvotix.ejb.osgi.dataservices.api.repositories.types.Store;
import au.com.belvotix.ejb.osgi.logging.api.HybridLogging;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_SYSTEM_KEY;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_USER_KEY;
import au.com.belvotix.ejb.osgi.security.api.HybridSecurityValidator;
import au.com.belvotix.modules.common.system.exceptions.lib.io.ZephyrStreamException;
import au.com.belvotix.modules.common.system.streams.api.types.ZStreamIn;
import au.com.belvotix.modules.common.system.utilities.lib.osgi.ZUtilSystemOSGi;
import au.com.belvotix.modules.config.jaxb.generated.SecurityContext;
import au.com.belvotix.modules.storage.repositories.api.RepositoryLocal;
import au.com.belvotix.modules.storage.repositories.api.StorageRepositoriesFactory;

import java.util.Arrays;
import java.util.List;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.inject.Inject;

import org.glassfish.osgicdi.OSGiService;

@Stateless
@DeclareRoles(
        {
            "ADMINISTRATOR",
            "BUNDLES-READ-LEVEL0",
            "BUNDLES-READ-LEVEL5",
            "BUNDLES-READ-LEVEL10",
            "BUNDLES-WRITE"
        }
)
@Local(HybridRepositories.class)
public class HybridRepositoriesImpl
        implements HybridRepositories
{

    // The factory and the validator are dynamic OSGi references, always unwrapped through
    // ZUtilSystemOSGi.getService when used; only the logging reference is transient.
    @Inject
    @OSGiService(dynamic = true)
    private StorageRepositoriesFactory repositoriesFactory;
    @Inject
    @OSGiService(dynamic = true)
    private HybridSecurityValidator securityValidatorEJB;
    @Inject
    @OSGiService(dynamic = true)
    private transient HybridLogging loggingEJB;

    @Override
    public Store getStore() throws ZephyrStreamException
    {
        // This is the root system repository itself. validate runs on its context before it is
        // wrapped, so an exception from it returns no Store.
        final RepositoryLocal repository
                = ZUtilSystemOSGi
                        .getService(repositoriesFactory)
                        .getSystemRepository();

        ZUtilSystemOSGi
                .getService(securityValidatorEJB)
                .validate
                (
                        repository.getSecurityContext(),
                        getAugmentedRolesAllowed()
                );

        return new Store(repository);
    }

    // Looks up a named child of the system repository.
    @Override
    public Store getStore(String... name) throws ZephyrStreamException
    {
        // The name parts are resolved by the system repository rather than by the factory, then
        // validated the same way as the root.
        final RepositoryLocal repository
                = ZUtilSystemOSGi
                        .getService(repositoriesFactory)
                        .getSystemRepository()
                        .getRepository(name);

        ZUtilSystemOSGi
                .getService(securityValidatorEJB)
                .validate
                (
                        repository.getSecurityContext(),
                        getAugmentedRolesAllowed()
                );

        return new Store(repository);
    }

    @Override
    @RolesAllowed(
            {
                "BUNDLES-WRITE",
                "ADMINISTRATOR"
            }
    )
    public Store setStore(SecurityContext context, String... name)
            throws ZephyrStreamException
    {
        // The context is replaced and logged with no validator call. The returned Store wraps the
        // same repository object without looking it up again.
        final RepositoryLocal repository
                = ZUtilSystemOSGi
                        .getService(repositoriesFactory)
                        .getSystemRepository()
                        .getRepository(name);

        repository.setSecurityContext(context);
        loggingEJB.logSystem
        (
                LOG_SYSTEM_KEY.STORE_UPDATED,
                "STORE",
                repository.getRepositoryKey()
        );
        loggingEJB.logUser
        (
                LOG_USER_KEY.STORE_UPDATED,
                "STORE",
                repository.getRepositoryKey()
        );
        return new Store(repository);
    }

    @Override
    public ZStreamIn getElement(Store store, String name)
            throws ZephyrStreamException
    {
        // Logged before resolving and validating, so a rejected read is still recorded as an
        // access.
        loggingEJB.logSystem
        (
                LOG_SYSTEM_KEY.STORE_ELEMENT_ACCESSED,
                "STORE",
                store.getStoreKey(),
                "ELEMENT",
                name
        );
        return getStoreRepository(store).getElement(name);
    }

    @Override
    public List<ZStreamIn> getElements(Store store) throws ZephyrStreamException
    {
        // The same log-first order applies when listing all elements of a store.
        loggingEJB.logSystem
        (
                LOG_SYSTEM_KEY.STORE_ELEMENTS_ACCESSED,
                "STORE",
                store.getStoreKey()
        );
        return getStoreRepository(store).getElements();
    }

    @Override
    @RolesAllowed(
            {
                "BUNDLES-WRITE",
                "ADMINISTRATOR"
            }
    )
    public void setElement(Store store, ZStreamIn stream)
            throws ZephyrStreamException
    {
        // Both log entries are written before the store is resolved, validated and written, so
        // they appear even when that step throws.
        loggingEJB.logUser
        (
                LOG_USER_KEY.STORE_ELEMENT_UPDATED,
                "STORE",
                store.getStoreKey(),
                "ELEMENT",
                stream.getName()
        );
        loggingEJB.logSystem
        (
                LOG_SYSTEM_KEY.STORE_ELEMENT_UPDATED,
                "STORE",
                store.getStoreKey(),
                "ELEMENT",
                stream.getName()
        );
        getStoreRepository(store).setElement(stream);
    }

    @Override
    @RolesAllowed(
            {
                "BUNDLES-WRITE",
                "ADMINISTRATOR"
            }
    )
    public void setElements
    (
            Store store,
            List<ZStreamIn> streams,
            boolean overwrite
    )
            throws ZephyrStreamException
    {
        // One user entry and one system entry are written per stream, all before the single bulk
        // write. An empty list logs nothing but still resolves and validates the store, and the
        // overwrite flag is passed through unchanged.
        streams.stream().forEach
        (
                (s) ->
                {
                    loggingEJB.logUser
                    (
                            LOG_USER_KEY.STORE_ELEMENT_UPDATED,
                            "STORE",
                            store.getStoreKey(),
                            "ELEMENT",
                            s.getName()
                    );
                    loggingEJB.logSystem
                    (
                            LOG_SYSTEM_KEY.STORE_ELEMENT_UPDATED,
                            "STORE",
                            store.getStoreKey(),
                            "ELEMENT",
                            s.getName()
                    );
                }
        );
        getStoreRepository(store).setElements(streams, overwrite);
    }

    @Override
    @RolesAllowed(
            {
                "BUNDLES-WRITE",
                "ADMINISTRATOR"
            }
    )
    public void deleteElement(Store store, String name)
            throws ZephyrStreamException
    {
        // Deletion follows the same log-first order as setElement.
        loggingEJB.logUser
        (
                LOG_USER_KEY.STORE_ELEMENT_DELETED,
                "STORE",
                store.getStoreKey(),
                "ELEMENT",
                name
        );
        loggingEJB.logSystem
        (
                LOG_SYSTEM_KEY.STORE_ELEMENT_DELETED,
                "STORE",
                store.getStoreKey(),
                "ELEMENT",
                name
        );
        getStoreRepository(store).deleteElement(name);
    }

    private RepositoryLocal getStoreRepository(Store store)
            throws ZephyrStreamException
    {
        // Resolves the store again from its key through the system repository and validates its
        // context, so every element operation is checked against the repository's context at the
        // time of the call.
        final RepositoryLocal r = ZUtilSystemOSGi
                        .getService(repositoriesFactory)
                        .getSystemRepository()
                        .getRepository(store.getStoreKey());

        ZUtilSystemOSGi
                .getService(securityValidatorEJB)
                .validate
                (
                        r.getSecurityContext(),
                        getAugmentedRolesAllowed()
                );
        return r;
    }

    private List<String> getAugmentedRolesAllowed()
    {
        // The same single-entry fixed-size list as in the bundles service, built fresh on each
        // call.
        return Arrays
                .asList
                (
                        "BUNDLES-WRITE"
                );
    }
}
