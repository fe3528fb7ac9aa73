/*
 * Exercises HybridNews under an editor login and a plain reader login. Articles start as the blank
 * that getItem(-1) returns and are saved with setItem, whose returned copy carries the stored
 * code. The first test checks counting, newest-first paging, update, delete and the log entries
 * those writes leave. The second checks that only editors and the admin may save or delete.
 */
package au.com.belvotix.ejb.osgi.example;

import au.com.belvotix.ejb.osgi.logs.api.HybridLogs;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_COLUMNS;
import au.com.belvotix.ejb.osgi.news.api.HybridNews;
import au.com.belvotix.ejb.osgi.news.api.properties.Article;
import au.com.belvotix.ejb.osgi.security.api.properties.Contact;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ejb.EJBAccessException;

import org.junit.jupiter.api.Test;

import static au.com.belvotix.ejb.osgi.example.Hosted.as;
import static au.com.belvotix.ejb.osgi.example.Hosted.eventually;
import static au.com.belvotix.ejb.osgi.example.Hosted.signUp;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class NewsTest {

    /**
     * Returns setItem's result rather than the filled-in blank, since only the stored copy has a
     * code.
     */
    private static Article article(HybridNews news, String title, String date) throws Exception {
        final Article article = news.getItem(-1);
        article.setTitle(title);
        article.setBrief("Brief of " + title);
        article.setDate(Instant.parse(date));
        return news.setItem(article);
    }

    @Test
    void editorWritesReadsListsAndDeletesArticles() throws Exception {
        final Contact editor = signUp("nw-editor", "SECURITY-SELF", "NEWS-EDITOR");
        final HybridNews news = as("nw-editor", HybridNews.class);
        // Counts are checked relative to this value, because the shared host may already hold
        // articles.
        final int before = news.getCount();
        final Article fresh = news.getItem(-1);
        assertNull(fresh.getCode());
        assertEquals("", fresh.getTitle());

        final Article older = article(news, "nw-older", "2031-01-01T00:00:00Z");
        final Article newer = article(news, "nw-newer", "2031-02-01T00:00:00Z");
        assertNotNull(older.getCode());
        assertEquals(before + 2, news.getCount());
        final List<String> titles = news.getItems(0, before + 2).stream().map(Article::getTitle).collect(Collectors.toList());
        // Newest first, so the later-dated nw-newer leads. The assertion expects these 2031 dates
        // to put both articles ahead of any stored article.
        assertEquals(List.of("nw-newer", "nw-older"), titles.subList(0, 2));
        // getItems(1, 2) yields a single article, the second one.
        assertEquals(List.of("nw-older"), news.getItems(1, 2).stream().map(Article::getTitle).collect(Collectors.toList()));

        final Article stored = news.getItem(older.getCode());
        stored.setStory("A story.");
        news.setItem(stored);
        assertEquals("A story.", news.getItem(older.getCode()).getStory());

        news.deleteItem(news.getItem(newer.getCode()));
        assertEquals(before + 1, news.getCount());
        // A deleted code reads back as null rather than throwing.
        assertNull(news.getItem(newer.getCode()));

        final HybridLogs logs = as(Hosted.ADMIN, HybridLogs.class);
        // Four editor writes contain nw-: two creates, the story update and the delete. nw-older
        // was saved twice, at creation and at update, hence two system entries naming its code and
        // title.
        assertEquals(4L, eventually(() -> logs.getLogsUserSize(editor.getCode(), Map.of(LOG_COLUMNS.LOG_COLUMN_MESSAGE, "nw-")), n -> n == 4L));
        assertEquals(2L, eventually(() -> logs.getLogsSystemSize(Map.of(LOG_COLUMNS.LOG_COLUMN_MESSAGE,
                "code: '" + older.getCode() + "'\ntitle: 'nw-older'")), n -> n == 2L));
    }

    @Test
    void onlyEditorsAndAdministratorsWrite() throws Exception {
        signUp("nw-reader", "SECURITY-SELF");
        final HybridNews news = as("nw-reader", HybridNews.class);
        final Article article = news.getItem(-1);
        article.setTitle("nw-refused");
        assertThrows(EJBAccessException.class, () -> news.setItem(article));
        // The admin saves the same blank and deletes it again at the end, so no nw-refused article
        // stays behind.
        final Article admins = as(Hosted.ADMIN, HybridNews.class).setItem(article);
        assertThrows(EJBAccessException.class, () -> as("nw-reader", HybridNews.class).deleteItem(admins));
        as(Hosted.ADMIN, HybridNews.class).deleteItem(admins);
    }
}
