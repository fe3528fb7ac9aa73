/*
 * Exposes bundle stores, and the bundles inside them, as a stateless local EJB backed by a storage
 * factory whose repositories carry their own security context. Each store or bundle access
 * resolves the repository from the factory, then asks the security validator to check that context
 * together with a fixed extra role list before anything is returned or changed. Listing stores
 * uses the non-throwing isValid check to drop stores the caller cannot see, while single-store and
 * bundle operations use validate. Write and delete methods are also limited by container roles,
 * and most changes are recorded as both a system and a user log entry.
 */
package au.com.belvotix.ejb.osgi.dataservices.bundles.impl;

import au.com.belvotix.ejb.osgi.dataservices.api.bundles.HybridBundles;
import au.com.belvotix.ejb.osgi.dataservices.api.bundles.types.BundlesStore;
import au.com.belvotix.ejb.osgi.logging.api.HybridLogging;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_SYSTEM_KEY;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_USER_KEY;
import au.com.belvotix.ejb.osgi.security.api.HybridSecurityValidator;
import au.com.belvotix.modules.common.system.exceptions.lib.io.ZephyrStreamException;
import au.com.belvotix.modules.common.system.exceptions.lib.osgi.ZephyrOSGiException;
import au.com.belvotix.modules.common.system.streams.api.types.ZStreamIn;
import au.com.belvotix.modules.common.system.utilities.lib.osgi.ZUtilSystemOSGi;
import au.com.belvotix.modules.config.jaxb.generated.SecurityContext;
import au.com.belvotix.modules.storage.bundles.api.StorageBundleRepository;
import au.com.belvotix.modules.storage.bundles.api.StorageBundlesFactory;
import au.com.belvotix.modules.storage.bundles.api.types.Bundle;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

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
@Local(HybridBundles.class)
public class HybridBundlesImpl
        implements HybridBundles
{

    // Dynamic OSGi service references. bundlesFactory and loggingEJB are called directly, whereas
    // the validator is always reached through ZUtilSystemOSGi.getService at the point of use.
    @Inject
    @OSGiService(dynamic = true)
    private transient StorageBundlesFactory bundlesFactory;
    @Inject
    @OSGiService(dynamic = true)
    private transient HybridSecurityValidator securityValidatorEJB;
    @Inject
    @OSGiService(dynamic = true)
    private transient HybridLogging loggingEJB;

    @Override
    public List<BundlesStore> getStores()
            throws ZephyrStreamException, ZephyrOSGiException
    {
        // Only the direct child repositories of the root are listed, and each one is wrapped as a
        // BundlesStore only after it passes the check below.
        final StorageBundleRepository repository = bundlesFactory.getRootRepository();
        return repository
                .getRepositories()
                .stream()
                .filter
                (
                        (s) ->
                        {
                            // isValid is used here instead of validate, so one failing store
                            // cannot abort the whole listing. Any exception from the lookup or the
                            // check counts as no access, and the store is left out rather than
                            // reported.
                            try
                            {
                                return ZUtilSystemOSGi
                                        .getService(securityValidatorEJB)
                                        .isValid
                                        (
                                                s.getSecurityContext(),
                                                getAugmentedRolesAllowed()
                                        );
                            }
                            catch (Exception ex)
                            {
                                // Probably a security issue here, so hide the store
                                return false;
                            }
                        }
                )
                .map
                (
                        (s) ->
                        {
                            return new BundlesStore(s);
                        }
                )
                .collect(Collectors.toList());
    }

    @Override
    public BundlesStore getStore(String... name)
            throws ZephyrStreamException, ZephyrOSGiException
    {
        // The name parts go straight to the factory. validate runs before the wrapper is built, so
        // an exception from it leaves without returning a store.
        final StorageBundleRepository repository = bundlesFactory.getRepository(name);
        ZUtilSystemOSGi
                .getService(securityValidatorEJB)
                .validate
                (
                        repository.getSecurityContext(),
                        getAugmentedRolesAllowed()
                );
        return new BundlesStore(repository);
    }

    @Override
    @RolesAllowed(
            {
                "BUNDLES-WRITE",
                "ADMINISTRATOR"
            }
    )
    public BundlesStore setStore(SecurityContext context, String... name)
            throws ZephyrStreamException
    {
        // The new context is applied and both log entries are written first. The final getStore
        // call then looks the repository up again and validates against the context just set, so
        // that check comes after the change.
        final StorageBundleRepository repository = bundlesFactory.getRepository(name);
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
        return getStore(name);
    }

    @Override
    @RolesAllowed(
            {
                "BUNDLES-WRITE",
                "ADMINISTRATOR"
            }
    )
    public void deleteStore(BundlesStore store)
            throws ZephyrStreamException
    {
        // Deletion goes by store key straight to the factory, without the per-store validation of
        // getBundleRepository and without any log entry, so only the container roles above apply.
        bundlesFactory.deleteRepository(store.getStoreKey());
    }

    @Override
    public List<Bundle> getBundles(BundlesStore store)
            throws ZephyrStreamException, ZephyrOSGiException
    {
        // Access is logged before the store is resolved and validated, so an attempt is recorded
        // even when validation then throws.
        loggingEJB.logSystem
        (
                LOG_SYSTEM_KEY.STORE_ELEMENT_ACCESSED,
                "STORE",
                store.getStoreKey()
        );
        return getBundleRepository(store).getBundles();
    }

    @Override
    public List<ZStreamIn> getBundle(BundlesStore store, Bundle bundle)
            throws ZephyrStreamException, ZephyrOSGiException
    {
        // The system entry identifies the bundle by id and the user entry identifies it by name.
        loggingEJB.logSystem
        (
                LOG_SYSTEM_KEY.STORE_ELEMENT_ACCESSED,
                "STORE",
                store.getStoreKey(),
                "ELEMENT",
                bundle.getId()
        );
        loggingEJB.logUser
        (
                LOG_USER_KEY.BUNDLE_DOWNLOADED,
                "STORE",
                store.getStoreKey(),
                "ELEMENT",
                bundle.getName()
        );
        return getBundleRepository(store).getBundle(bundle);
    }

    @Override
    @RolesAllowed(
            {
                "BUNDLES-WRITE",
                "ADMINISTRATOR"
            }
    )
    public void setBundle(BundlesStore store, Bundle bundle, ZStreamIn stream)
            throws ZephyrStreamException, ZephyrOSGiException
    {
        // Arrays.asList wraps the single stream in a fixed-size one-element list, so both
        // overloads share one write path.
        setBundle(store, bundle, Arrays.asList(stream));
    }

    @Override
    @RolesAllowed(
            {
                "BUNDLES-WRITE",
                "ADMINISTRATOR"
            }
    )
    public void setBundle(BundlesStore store, Bundle bundle, List<ZStreamIn> streams)
            throws ZephyrStreamException, ZephyrOSGiException
    {
        // The write happens first, so both log entries are written only when the repository call
        // returns normally.
        getBundleRepository(store).setBundle(bundle, streams);
        loggingEJB.logSystem
        (
                LOG_SYSTEM_KEY.STORE_ELEMENT_UPDATED,
                "STORE",
                store.getStoreKey(),
                "ELEMENT",
                bundle.getId()
        );
        loggingEJB.logUser
        (
                LOG_USER_KEY.BUNDLE_UPDATED,
                "STORE",
                store.getStoreKey(),
                "ELEMENT",
                bundle.getName()
        );
    }

    @Override
    @RolesAllowed(
            {
                "BUNDLES-WRITE",
                "ADMINISTRATOR"
            }
    )
    public void deleteBundle(BundlesStore store, Bundle bundle)
            throws ZephyrStreamException, ZephyrOSGiException
    {
        getBundleRepository(store).deleteBundle(bundle);
        loggingEJB.logSystem
        (
                LOG_SYSTEM_KEY.STORE_ELEMENT_DELETED,
                "STORE",
                store.getStoreKey(),
                "ELEMENT",
                bundle.getId()
        );
        // Unlike the other user entries, this one carries only the bundle id and not the store
        // key.
        loggingEJB.logUser
        (
                LOG_USER_KEY.BUNDLE_DELETED,
                bundle.getId()
        );
    }

    private StorageBundleRepository getBundleRepository(BundlesStore repository)
            throws ZephyrStreamException, ZephyrOSGiException
    {
        // Shared by all bundle operations. The store is looked up again by its key rather than
        // used as passed in, and its current security context is validated before the repository
        // is handed back.
        final StorageBundleRepository r = bundlesFactory
                .getRepository(repository.getStoreKey());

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
        // A new fixed-size list holding only BUNDLES-WRITE is built on each call and passed to the
        // validator alongside each repository's own security context.
        return Arrays
                .asList
                (
                        "BUNDLES-WRITE"
                );
    }
}
