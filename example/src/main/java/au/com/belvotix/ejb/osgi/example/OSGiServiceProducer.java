/*
 * Gives CDI beans OSGi services without holding on to them. Each producer method returns a JDK
 * dynamic proxy for one interface; on every call the proxy reads Host.registry(), gets the service
 * currently registered for that interface, invokes the method on it and releases it again. Nothing
 * is cached, so a service registered after injection is used from its first call on. The producer
 * methods have no scope annotation, so CDI treats them as dependent and each injection point gets
 * its own proxy.
 */
package au.com.belvotix.ejb.osgi.example;

import au.com.belvotix.ejb.osgi.logging.api.HybridLogging;
import au.com.belvotix.ejb.osgi.logs.api.HybridLogs;
import au.com.belvotix.ejb.osgi.security.api.HybridSecurityManager;
import au.com.belvotix.ejb.osgi.security.api.HybridSecurityValidator;
import au.com.belvotix.modules.common.encryption.api.CommonEncryptFactory;
import au.com.belvotix.modules.storage.bundles.api.StorageBundlesFactory;
import au.com.belvotix.modules.storage.repositories.api.StorageRepositoriesFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;

import org.glassfish.osgicdi.OSGiService;
import org.glassfish.osgicdi.ServiceUnavailableException;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * The host's part of GlassFish's OSGi-CDI bridge: every {@code @Inject @OSGiService(dynamic = true)}
 * field gets a proxy that looks its service up in Felix's registry on each call, and fails with
 * ServiceUnavailableException while there is none.
 */
@ApplicationScoped
public class OSGiServiceProducer {

    /**
     * HybridLogging is not registered by Host but by SCR from the logging bundle, so calls through
     * this proxy fail until that component is active.
     */
    @Produces @OSGiService(dynamic = true)
    public HybridLogging logging() {
        return service(HybridLogging.class);
    }

    @Produces @OSGiService(dynamic = true)
    public HybridLogs logs() {
        return service(HybridLogs.class);
    }

    @Produces @OSGiService(dynamic = true)
    public HybridSecurityManager securityManager() {
        return service(HybridSecurityManager.class);
    }

    @Produces @OSGiService(dynamic = true)
    public HybridSecurityValidator securityValidator() {
        return service(HybridSecurityValidator.class);
    }

    @Produces @OSGiService(dynamic = true)
    public StorageBundlesFactory bundlesFactory() {
        return service(StorageBundlesFactory.class);
    }

    @Produces @OSGiService(dynamic = true)
    public StorageRepositoriesFactory repositoriesFactory() {
        return service(StorageRepositoriesFactory.class);
    }

    @Produces @OSGiService(dynamic = true)
    public CommonEncryptFactory encryptFactory() {
        return service(CommonEncryptFactory.class);
    }

    /**
     * The proxy's class loader is the interface's, so the interface must be visible from it; the
     * cast cannot fail because the proxy implements exactly that interface.
     */
    private static <T> T service(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            final BundleContext registry = Host.registry();
            // No registry (before start or after close) and no registered service end in the same
            // ServiceUnavailableException.
            final ServiceReference<T> reference = registry == null ? null : registry.getServiceReference(type);
            final T service = reference == null ? null : registry.getService(reference);
            if (service == null) {
                // Thrown before the try block, so ungetService in the finally runs only for a
                // service that getService actually returned.
                throw new ServiceUnavailableException(type.getName(), 0, null);
            }
            try {
                // args is null for methods without parameters, which Method.invoke accepts for
                // them.
                return method.invoke(service, args);
            } catch (InvocationTargetException ex) {
                // Unwrapping lets callers see the service's own exception, such as
                // EJBAccessException or a Zephyr exception, rather than InvocationTargetException;
                // the tests depend on this.
                throw ex.getCause();
            } finally {
                registry.ungetService(reference);
            }
        }));
    }
}
