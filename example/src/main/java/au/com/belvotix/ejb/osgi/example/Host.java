/*
 * Runs an Apache Felix OSGi framework and an embedded OpenEJB container in one JVM and links them.
 * The public start checks the administrator settings, starts Felix and hands over to the private
 * start, stopping Felix again if that fails. The private start installs and starts the bundle
 * jars, defines in-memory HSQLDB data sources and a mail session, and boots the container over the
 * implementation modules. It then registers some EJBs and the storage and encryption services back
 * into the OSGi registry and seeds the administrator. The static registry field shares Felix's
 * BundleContext with OSGiServiceProducer's proxies from start until close clears it.
 */
package au.com.belvotix.ejb.osgi.example;

import au.com.belvotix.ejb.osgi.logs.api.HybridLogs;
import au.com.belvotix.ejb.osgi.security.api.HybridSecurityManager;
import au.com.belvotix.ejb.osgi.security.api.HybridSecurityValidator;
import au.com.belvotix.ejb.osgi.security.api.properties.Contact;
import au.com.belvotix.ejb.osgi.security.impl.facades.entities.SecContactPermissionsEntity;
import au.com.belvotix.modules.common.encryption.api.CommonEncryptFactory;
import au.com.belvotix.modules.common.encryption.impl.CommonEncryptSha256;
import au.com.belvotix.modules.storage.bundles.api.StorageBundlesFactory;
import au.com.belvotix.modules.storage.memory.MemoryStorageFactory;
import au.com.belvotix.modules.storage.repositories.api.StorageRepositoriesFactory;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.ejb.embeddable.EJBContainer;
import javax.enterprise.inject.Vetoed;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * Stand-in for the GlassFish host, made of served parts: Apache Felix runs the OSGi bundles and
 * Apache OpenEJB the EJB parts, and the host passes services between them as GlassFish does.
 *
 * Settings (system properties): zephyr.bundles (folder of the bundle jars),
 * zephyr.admin.user and zephyr.admin.password (the administrator seeded at start),
 * zephyr.smtp.host and zephyr.smtp.port (the SMTP server of the ZephyrMail session).
 */
@Vetoed
public final class Host implements AutoCloseable {

    /** Packages the bundles share with the container, exported by Felix's system bundle. */
    private static final String SHARED_PACKAGES = String.join(",",
            "au.com.belvotix.ejb.osgi.dataservices.api.bundles;version=1.0.0",
            "au.com.belvotix.ejb.osgi.dataservices.api.bundles.types;version=1.0.0",
            "au.com.belvotix.ejb.osgi.dataservices.api.emails;version=1.0.0",
            "au.com.belvotix.ejb.osgi.dataservices.api.repositories;version=1.0.0",
            "au.com.belvotix.ejb.osgi.dataservices.api.repositories.types;version=1.0.0",
            "au.com.belvotix.ejb.osgi.logging.api;version=1.0.0",
            "au.com.belvotix.ejb.osgi.logs.api;version=1.0.0",
            "au.com.belvotix.ejb.osgi.logs.api.keys;version=1.0.0",
            "au.com.belvotix.ejb.osgi.logs.api.properties;version=1.0.0",
            "au.com.belvotix.ejb.osgi.news.api;version=1.0.0",
            "au.com.belvotix.ejb.osgi.news.api.properties;version=1.0.0",
            "au.com.belvotix.ejb.osgi.security.api;version=1.0.0",
            "au.com.belvotix.ejb.osgi.security.api.properties;version=1.0.0",
            "au.com.belvotix.ejb.osgi.store.data.api;version=1.0.0",
            "au.com.belvotix.ejb.osgi.store.data.api.properties;version=1.0.0",
            "au.com.belvotix.ejb.osgi.store.data.api.types;version=1.0.0",
            "au.com.belvotix.modules.common.system.exceptions.lib.io",
            "au.com.belvotix.modules.common.system.exceptions.lib.osgi",
            "au.com.belvotix.modules.common.system.exceptions.lib.security",
            "au.com.belvotix.modules.common.system.exceptions.lib.module",
            "au.com.belvotix.modules.common.system.streams.api.types",
            "au.com.belvotix.modules.config.jaxb.generated",
            "au.com.belvotix.modules.data.api.types.codes",
            "au.com.belvotix.modules.parsers.api.keys",
            "au.com.belvotix.modules.tasks.api.keys",
            "au.com.belvotix.modules.storage.bundles.api",
            "au.com.belvotix.modules.storage.bundles.api.types",
            "au.com.belvotix.modules.storage.repositories.api",
            "javax.validation.constraints");

    /**
     * Each unit name yields a data source called the name plus "DS" over an in-memory HSQLDB
     * database of the same name; for example "zSecurity" gives zSecurityDS at
     * jdbc:hsqldb:mem:zSecurity, the source that seedAdministrator looks up.
     */
    private static final String[] UNITS = {"zLogs", "zNews", "zSecurity", "zStoreData"};

    /**
     * Static and volatile so that proxy calls on container threads see the context set in start
     * and the null set in close; a second Host started in the same JVM overwrites it.
     */
    private static volatile BundleContext registry;

    private final Framework felix;
    private final EJBContainer container;

    /**
     * Only start builds a Host, and only after the container exists, so neither field is null when
     * close runs.
     */
    private Host(Framework felix, EJBContainer container) {
        this.felix = felix;
        this.container = container;
    }

    /** The OSGi service registry that the producer hands services from. */
    static BundleContext registry() {
        return registry;
    }

    /**
     * Both administrator settings are read before Felix exists, so a missing or empty one fails
     * with no framework to stop.
     */
    public static Host start(Properties settings) throws Exception {
        final String adminUser = required(settings, "zephyr.admin.user");
        final String adminPassword = required(settings, "zephyr.admin.password");

        final Map<String, String> config = new HashMap<>();
        // Framework storage goes into a new temporary directory, and the clean-on-first-init flag
        // empties it when the framework first initialises.
        config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, SHARED_PACKAGES);
        config.put("felix.resolver.parallelism", "1");
        final Framework felix = new FrameworkFactory().newFramework(config);
        felix.start();
        // Any failure after Felix has started stops it and rethrows the same throwable; catching
        // Error as well means no framework is left running after a failed start.
        try {
            return start(settings, felix, adminUser, adminPassword);
        } catch (Exception | Error ex) {
            felix.stop();
            throw ex;
        }
    }

    private static Host start(Properties settings, Framework felix, String adminUser, String adminPassword) throws Exception {
        final BundleContext context = felix.getBundleContext();
        // Set before any bundle starts or the container boots, so producer proxies called during
        // either step already find the registry.
        registry = context;
        // Only files ending in .jar are installed, in the order listFiles returns them; every
        // bundle is installed before any is started, so each can resolve its imports against the
        // others.
        for (File jar : new File(required(settings, "zephyr.bundles")).listFiles((d, n) -> n.endsWith(".jar"))) {
            context.installBundle(jar.toURI().toString());
        }
        // getBundles also returns the already active system bundle, for which start returns at
        // once.
        for (Bundle bundle : context.getBundles()) {
            bundle.start();
        }

        // A JVM-wide property, so this login.config from the classpath applies to every JAAS login
        // in the process, including those made through login.
        System.setProperty("java.security.auth.login.config",
                Host.class.getResource("/login.config").toExternalForm());
        final Properties p = new Properties();
        // Three properties per unit: the resource declaration, the HSQLDB driver and the in-memory
        // URL.
        for (String unit : UNITS) {
            p.put(unit + "DS", "new://Resource?type=DataSource");
            p.put(unit + "DS.JdbcDriver", "org.hsqldb.jdbcDriver");
            p.put(unit + "DS.JdbcUrl", "jdbc:hsqldb:mem:" + unit);
        }
        p.put("ZephyrMail", "new://Resource?type=javax.mail.Session");
        p.put("ZephyrMail.mail.transport.protocol", "smtp");
        // Without the smtp settings, mail goes to localhost on port 25.
        p.put("ZephyrMail.mail.smtp.host", settings.getProperty("zephyr.smtp.host", "localhost"));
        p.put("ZephyrMail.mail.smtp.port", settings.getProperty("zephyr.smtp.port", "25"));
        // The implementations repeat their interfaces' parameter constraints, which method
        // validation refuses as strengthening; entities are still validated when saved.
        p.put("org.apache.bval.cdi.BValExtension.active", "false");
        // Lets role checks on the varargs setStore methods find their grants; HostJaccProvider
        // explains the mismatch it bridges.
        p.put("org.apache.openejb.core.security.JaccProvider", HostJaccProvider.class.getName());
        // Each entry is the jar or class folder of one implementation class; this module's own
        // location is included so OSGiServiceProducer is deployed with the EJBs and can satisfy
        // their OSGi injections.
        p.put(EJBContainer.MODULES, new File[]{
            location(au.com.belvotix.ejb.osgi.dataservices.emails.impl.HybridEmailsImpl.class),
            location(au.com.belvotix.ejb.osgi.logs.impl.HybridLogsImpl.class),
            location(au.com.belvotix.ejb.osgi.news.impl.HybridNewsImpl.class),
            location(au.com.belvotix.ejb.osgi.security.impl.HybridSecurityManagerImpl.class),
            location(au.com.belvotix.ejb.osgi.store.data.impl.HybridStoreImpl.class),
            location(Host.class)});
        final Host host = new Host(felix, EJBContainer.createEJBContainer(p));

        // What GlassFish does between the two: the EJBs and the maker's services become OSGi
        // services, so SCR can activate the logging component over them.
        final Context anonymous = host.login(null, null);
        context.registerService(HybridLogs.class, (HybridLogs) anonymous.lookup("HybridLogsImplLocal"), null);
        context.registerService(HybridSecurityManager.class,
                (HybridSecurityManager) anonymous.lookup("HybridSecurityManagerImplLocal"), null);
        context.registerService(HybridSecurityValidator.class,
                (HybridSecurityValidator) anonymous.lookup("HybridSecurityValidatorImplLocal"), null);
        // One MemoryStorageFactory object is registered under both interface names, so the bundles
        // and repositories proxies reach the same instance.
        context.registerService(new String[]{StorageBundlesFactory.class.getName(), StorageRepositoriesFactory.class.getName()},
                new MemoryStorageFactory(), null);
        context.registerService(CommonEncryptFactory.class, new CommonEncryptSha256(), null);

        // Seeding finishes before start returns, so callers can log in as the administrator
        // straight away.
        host.seedAdministrator(anonymous, adminUser, adminPassword);
        return host;
    }

    /**
     * Signs up the administrator through the security service, then gives the account its
     * ADMINISTRATOR role row, which no sign-up may ask for.
     */
    private void seedAdministrator(Context anonymous, String user, String password) throws Exception {
        // The template contact is built from a permissions entity named "admin" and then signed up
        // as an ordinary public account.
        final HybridSecurityManager security = (HybridSecurityManager) anonymous.lookup("HybridSecurityManagerImplLocal");
        final SecContactPermissionsEntity administration = new SecContactPermissionsEntity();
        administration.setName("admin");
        final Contact contact = security.getPublicTemplateContact(administration);
        contact.setFamilyName("Administrator");
        security.addPublicAccount(user, password, null, contact);
        // The role row is written straight into the zSecurity database through its data source;
        // try-with-resources closes the statement and the connection even if the insert fails.
        final DataSource dataSource = (DataSource) anonymous.lookup("openejb:Resource/zSecurityDS");
        try (Connection connection = dataSource.getConnection();
                PreparedStatement insert = connection.prepareStatement(
                        "INSERT INTO sec_groups (userid, groupid, parent) VALUES (?, ?, ?)")) {
            insert.setString(1, user);
            insert.setString(2, "ADMINISTRATOR");
            // The parent column takes the code of the permissions entity that the contact holds
            // after sign-up; the cast assumes getSecurity returns that entity type.
            insert.setInt(3, ((SecContactPermissionsEntity) contact.getSecurity()).getCode());
            insert.executeUpdate();
        }
    }

    /**
     * A naming context whose calls run as that user; null user for an anonymous caller.
     */
    public Context login(String user, String password) throws NamingException {
        // LocalInitialContextFactory resolves names inside the embedded container; the principal
        // and credentials are set only for a named user, so a null user stays anonymous.
        final Properties p = new Properties();
        p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
        if (user != null) {
            p.put(Context.SECURITY_PRINCIPAL, user);
            p.put(Context.SECURITY_CREDENTIALS, password);
        }
        return new InitialContext(p);
    }

    public BundleContext bundleContext() {
        return felix.getBundleContext();
    }

    @Override
    public void close() throws Exception {
        // The container closes first, while the OSGi services its beans reach are still
        // registered; Felix then gets up to 30000 ms to stop, and clearing registry last makes
        // later proxy calls fail with ServiceUnavailableException.
        container.close();
        felix.stop();
        felix.waitForStop(30000);
        registry = null;
    }

    /**
     * The code-source URL is turned into a URI before the File, so escaped characters such as
     * spaces in the path are decoded.
     */
    private static File location(Class<?> type) throws Exception {
        return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    /**
     * Both a missing and an empty value are rejected, with an IllegalArgumentException that names
     * the setting.
     */
    private static String required(Properties settings, String name) {
        final String value = settings.getProperty(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Setting '" + name + "' is required");
        }
        return value;
    }
}
