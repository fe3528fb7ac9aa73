/*
 * Exercises the data services end to end against the running host: bundle stores and their
 * visibility, bundles, repository stores and elements, and mail dispatch. The @BeforeAll method
 * records the administrator's Contact and creates a "ds-reader" account that every test uses as
 * the limited caller. Each test writes as the administrator through Hosted.as, then checks what
 * the reader may and may not do. Store keys start with "ds-"; the repository test also opens the
 * root repository store. Two kinds of refusal are told apart: EJBAccessException from the
 * container's role check, and INVALID_PERMISSIONS from the service's own check of a store's
 * context.
 */
package au.com.belvotix.ejb.osgi.example;

import au.com.belvotix.ejb.osgi.dataservices.api.bundles.HybridBundles;
import au.com.belvotix.ejb.osgi.dataservices.api.bundles.types.BundlesStore;
import au.com.belvotix.ejb.osgi.dataservices.api.emails.Email;
import au.com.belvotix.ejb.osgi.dataservices.api.emails.HybridEmails;
import au.com.belvotix.ejb.osgi.dataservices.api.emails.ZephyrEmailException;
import au.com.belvotix.ejb.osgi.dataservices.api.repositories.HybridRepositories;
import au.com.belvotix.ejb.osgi.dataservices.api.repositories.types.Store;
import au.com.belvotix.ejb.osgi.dataservices.emails.impl.HybridEmailsImpl;
import au.com.belvotix.ejb.osgi.logs.api.HybridLogs;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_COLUMNS;
import au.com.belvotix.ejb.osgi.security.api.HybridSecurityManager;
import au.com.belvotix.ejb.osgi.security.api.properties.Contact;
import au.com.belvotix.modules.common.system.streams.api.types.ZStreamIn;
import au.com.belvotix.modules.config.jaxb.generated.SecurityContext;
import au.com.belvotix.modules.config.jaxb.generated.SecurityContextPropertiesTypeBundle;
import au.com.belvotix.modules.storage.bundles.api.types.Bundle;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ejb.EJBAccessException;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static au.com.belvotix.ejb.osgi.example.Hosted.as;
import static au.com.belvotix.ejb.osgi.example.Hosted.assertRefused;
import static au.com.belvotix.ejb.osgi.example.Hosted.eventually;
import static au.com.belvotix.ejb.osgi.example.Hosted.signUp;
import static au.com.belvotix.ejb.osgi.example.SecurityValidatorTest.context;
import static au.com.belvotix.ejb.osgi.example.SecurityValidatorTest.repository;
import static au.com.belvotix.modules.common.system.exceptions.lib.security.ZephyrSecurityException.KEYS.INVALID_PERMISSIONS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DataServicesTest {

    private static Contact admin;

    /**
     * The reader gets SECURITY-SELF and BUNDLES-READ-LEVEL0 at sign-up, then, as itself, sets its
     * bundle permissions for a window from now to one day later with the flags true, false, false.
     */
    @BeforeAll
    static void reader() throws Exception {
        admin = as(Hosted.ADMIN, HybridSecurityManager.class).getMyAccount();
        signUp("ds-reader", "SECURITY-SELF", "BUNDLES-READ-LEVEL0");
        as("ds-reader", HybridSecurityManager.class).updateMyAccountPermissionsBundles(
                Instant.now(), Instant.now().plus(1, ChronoUnit.DAYS), true, false, false);
    }

    /**
     * Content is encoded as UTF-8 so that read decodes it back unchanged.
     */
    private static ZStreamIn stream(String name, String content) {
        return new ZStreamIn(name, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Consumes the stream and renders it as name=content; for example stream("e1", "first") reads
     * back as "e1=first".
     */
    private static String read(ZStreamIn stream) throws Exception {
        return stream.getName() + "=" + new String(stream.readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * The open flag becomes the bundle properties' public setting; the roles are passed on to
     * SecurityValidatorTest.context.
     */
    private static SecurityContext bundleContext(boolean open, String... roles) {
        final SecurityContextPropertiesTypeBundle properties = new SecurityContextPropertiesTypeBundle();
        properties.setPublic(open);
        return context(properties, roles);
    }

    private static List<String> keys(List<BundlesStore> stores) {
        return stores.stream().map(BundlesStore::getStoreKey).collect(Collectors.toList());
    }

    /**
     * The first assertions show the public flag reported back: true for an open context, false
     * once the same open context is disabled.
     */
    @Test
    void bundleStoresAreListedAndReadByTheirContexts() throws Exception {
        final HybridBundles bundles = as(Hosted.ADMIN, HybridBundles.class);
        assertTrue(bundles.setStore(bundleContext(true), "ds-public").isPublic());
        bundles.setStore(bundleContext(false, "BUNDLES-READ-LEVEL5"), "ds-private");
        bundles.setStore(bundleContext(false, "BUNDLES-READ-LEVEL0"), "ds-level0");
        final SecurityContext disabled = bundleContext(true);
        disabled.setDisabled(true);
        assertFalse(bundles.setStore(disabled, "ds-disabled").isPublic());
        assertTrue(keys(bundles.getStores()).containsAll(List.of("ds-public", "ds-private", "ds-level0", "ds-disabled")));

        final HybridBundles reader = as("ds-reader", HybridBundles.class);
        final List<String> visible = keys(reader.getStores());
        // The reader sees the public store and the one requiring its own LEVEL0 role, but neither
        // the LEVEL5 store nor the disabled one.
        assertTrue(visible.containsAll(List.of("ds-public", "ds-level0")));
        assertFalse(visible.contains("ds-private") || visible.contains("ds-disabled"));
        assertEquals("ds-public", reader.getStore("ds-public").getStoreName());
        assertRefused(INVALID_PERMISSIONS, () -> reader.getStore("ds-private"));
        assertRefused(INVALID_PERMISSIONS, () -> reader.getStore("ds-disabled"));
        // Deleting and setting stores are refused by the container before the service runs; the
        // varargs setStore is refused only because HostJaccProvider matches its array parameter to
        // the recorded grant.
        assertThrows(EJBAccessException.class, () -> reader.deleteStore(reader.getStore("ds-public")));
        assertThrows(EJBAccessException.class, () -> reader.setStore(bundleContext(true), "ds-private"));
        // Asked again after the refused setStore, so the store is shown to be still closed, not
        // made public.
        assertRefused(INVALID_PERMISSIONS, () -> reader.getStore("ds-private"));

        final HybridBundles again = as(Hosted.ADMIN, HybridBundles.class);
        // Removes the disabled store, and the next assertion shows it gone from the listing.
        again.deleteStore(again.getStore("ds-disabled"));
        assertFalse(keys(again.getStores()).contains("ds-disabled"));
    }

    @Test
    void bundlesAreWrittenReadAndDeleted() throws Exception {
        final HybridBundles bundles = as(Hosted.ADMIN, HybridBundles.class);
        // Several names join into one key with "/", so "ds-bundles" and "nested" give
        // "ds-bundles/nested".
        final BundlesStore store = bundles.setStore(bundleContext(true), "ds-bundles", "nested");
        assertEquals("ds-bundles/nested", store.getStoreKey());
        final Bundle one = new Bundle("ds-b1", "Bundle one");
        final Bundle two = new Bundle("ds-b2", "Bundle two");
        // One bundle is written from a single stream and one from a list, which the reader later
        // reads back as a list in the same order.
        bundles.setBundle(store, one, stream("readme", "one"));
        bundles.setBundle(store, two, List.of(stream("a", "A"), stream("b", "B")));
        assertEquals(List.of("ds-b1", "ds-b2"), bundles.getBundles(store).stream().map(Bundle::getId).collect(Collectors.toList()));

        final HybridBundles reader = as("ds-reader", HybridBundles.class);
        // The reader finds the nested store by its joined key; the lambda wraps read's checked
        // exception so it can run inside map.
        final List<String> streams = reader.getBundle(reader.getStore("ds-bundles/nested"), two).stream()
                .map(s -> { try { return read(s); } catch (Exception ex) { throw new IllegalStateException(ex); } })
                .collect(Collectors.toList());
        assertEquals(List.of("a=A", "b=B"), streams);
        // The reader may read bundles but not delete them.
        assertThrows(EJBAccessException.class, () -> reader.deleteBundle(store, one));

        final HybridBundles again = as(Hosted.ADMIN, HybridBundles.class);
        again.deleteBundle(store, one);
        assertEquals(1, again.getBundles(store).size());
        final HybridLogs logs = as(Hosted.ADMIN, HybridLogs.class);
        // Expects exactly two BUNDLE_UPDATED entries for the administrator whose message is the
        // store key; eventually gets the check n == 2.
        assertEquals(2L, eventually(() -> logs.getLogsUserSize(admin.getCode(),
                Map.of(LOG_COLUMNS.LOG_COLUMN_KEY, "BUNDLE_UPDATED", LOG_COLUMNS.LOG_COLUMN_MESSAGE, "ds-bundles/nested")), n -> n == 2L));
    }

    @Test
    void repositoryElementsAreWrittenReadAndDeleted() throws Exception {
        final HybridRepositories repositories = as(Hosted.ADMIN, HybridRepositories.class);
        // The repository store got without a name has the empty key.
        assertEquals("", repositories.getStore().getStoreKey());
        final Store store = repositories.setStore(context(repository(true)), "ds-repository");
        repositories.setStore(context(repository(false), "NEWS-EDITOR"), "ds-closed");
        repositories.setElement(store, stream("e1", "first"));
        // The listing below expects e1, e3 and e4: the empty e2 written with the flag true is
        // absent, while the empty e4 written with false is stored.
        repositories.setElements(store, List.of(stream("e2", ""), stream("e3", "third")), true);
        repositories.setElements(store, List.of(stream("e4", "")), false);
        assertEquals("e1=first", read(repositories.getElement(store, "e1")));
        assertEquals(List.of("e1", "e3", "e4"), repositories.getElements(store).stream().map(ZStreamIn::getName).collect(Collectors.toList()));
        repositories.deleteElement(store, "e1");
        // A deleted element reads back as null rather than failing.
        assertNull(repositories.getElement(store, "e1"));

        final HybridRepositories reader = as("ds-reader", HybridRepositories.class);
        final Store open = reader.getStore("ds-repository");
        assertEquals("e3=third", read(reader.getElement(open, "e3")));
        // The reader can read from the open store, but writing elements and setting stores are
        // refused by role.
        assertThrows(EJBAccessException.class, () -> reader.setElement(open, stream("e5", "refused")));
        assertThrows(EJBAccessException.class, () -> reader.setStore(context(repository(true)), "ds-closed"));
        // Both the store closed to NEWS-EDITOR and the root store are refused to the reader at
        // this point.
        assertRefused(INVALID_PERMISSIONS, () -> reader.getStore("ds-closed"));
        assertRefused(INVALID_PERMISSIONS, () -> reader.getStore());

        final HybridRepositories system = as(Hosted.ADMIN, HybridRepositories.class);
        // After the administrator sets the root store open and writes s1 into it, the reader's
        // root store lookup succeeds; get(0) expects s1 to come first in that store's listing.
        system.setElement(system.setStore(context(repository(true))), stream("s1", "system"));
        final HybridRepositories opened = as("ds-reader", HybridRepositories.class);
        assertEquals("s1=system", read(opened.getElements(opened.getStore()).get(0)));
    }

    /**
     * Sent through an anonymous caller; the two comma-separated addresses must each arrive, so the
     * wait is for 2 messages within 10000 ms.
     */
    @Test
    void mailIsSentThroughTheZephyrMailSession() throws Exception {
        final HybridEmails emails = as(null, HybridEmails.class);
        emails.sendMail(new Email("sender@example.org", "one@example.org, two@example.org", "Registration", "Hello"));
        assertTrue(Hosted.smtp.waitForIncomingEmail(10000, 2));
        final MimeMessage received = Hosted.smtp.getReceivedMessages()[0];
        assertEquals("Registration", received.getSubject());
        // Trimmed because the received body may carry a trailing line break.
        assertEquals("Hello", ((String) received.getContent()).trim());
        assertEquals(2, received.getAllRecipients().length);

        // An empty destination fails as DISPATCH_ERROR and keeps the underlying cause.
        final ZephyrEmailException failed = assertThrows(ZephyrEmailException.class,
                () -> emails.sendMail(new Email("sender@example.org", "", "No one", "Lost")));
        assertEquals(ZephyrEmailException.KEYS.DISPATCH_ERROR, failed.getKey());
        assertNotNull(failed.getCause());
        // An instance made with new gets no container injection, so it reports SERVICE_UNAVAILABLE
        // instead of sending.
        assertEquals(ZephyrEmailException.KEYS.SERVICE_UNAVAILABLE, assertThrows(ZephyrEmailException.class,
                () -> new HybridEmailsImpl().sendMail(new Email("a@example.org", "b@example.org", "s", "m"))).getKey());
        assertEquals("EMail Dispatch Error: DISPATCH_ERROR.", new ZephyrEmailException(ZephyrEmailException.KEYS.DISPATCH_ERROR).getMessage());
    }
}
