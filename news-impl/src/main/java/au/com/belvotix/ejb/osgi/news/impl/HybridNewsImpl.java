package au.com.belvotix.ejb.osgi.news.impl;

import au.com.belvotix.ejb.osgi.logging.api.HybridLogging;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_SYSTEM_KEY;
import au.com.belvotix.ejb.osgi.logs.api.keys.LOG_USER_KEY;
import au.com.belvotix.ejb.osgi.news.api.HybridNews;
import au.com.belvotix.ejb.osgi.news.api.properties.Article;
import au.com.belvotix.ejb.osgi.news.impl.facades.NewsArticlesEntityFacade;
import au.com.belvotix.ejb.osgi.news.impl.facades.entities.NewsArticlesEntity;
import au.com.belvotix.modules.common.system.exceptions.lib.module.ZephyrNewsException;
import au.com.belvotix.modules.common.system.utilities.lib.osgi.ZUtilSystemOSGi;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.inject.Inject;
import javax.validation.constraints.NotNull;

import org.glassfish.osgicdi.OSGiService;

/**
 * Business logic for reading, adding, editing and deleting news articles
 */
@Stateless
@Local({ HybridNews.class })
@DeclareRoles({ "ADMINISTRATOR", "NEWS-EDITOR" })
public class HybridNewsImpl implements HybridNews {

    /**
     * News EJB
     */
    @EJB
    private NewsArticlesEntityFacade newsArticlesEJB;

    /**
     * Logging
     */
    @Inject
    @OSGiService(dynamic = true)
    private transient HybridLogging loggingEJB;

    /**
     * Count of news article
     *
     * @return Count of news article
     * @throws ZephyrNewsException system exceptions
     */
    @Override
    public Integer getCount() throws ZephyrNewsException {
        return newsArticlesEJB.count();
    }

    /**
     * Get news item
     *
     * @param code news item identification code; a negative code gives a new empty item
     * @return news item
     */
    @Override
    public Article getItem(@NotNull final Integer code) {
        // A negative code returns a fresh unsaved entity with a null code and the current time as
        // date. Zero or above is looked up in the database, and a missing row yields null.
        final Article article = code < 0 ? new NewsArticlesEntity() : newsArticlesEJB.find(code);
        final HybridLogging iLogging = ZUtilSystemOSGi.getService(loggingEJB);
        // The title is logged as empty when no row was found, so a null result is logged and
        // returned rather than failing here.
        iLogging.logSystem(LOG_SYSTEM_KEY.NEWS_ITEM,
                new String[] { "code", code.toString(), "title", article == null ? "" : article.getTitle() });
        return article;
    }

    /**
     * Get range of news item
     *
     * @param startIndex starting index
     * @param endIndex ending index
     * @return range of news item
     */
    @Override
    public List<Article> getItems(@NotNull final Integer startIndex, @NotNull final Integer endIndex) {
        final List<NewsArticlesEntity> list = newsArticlesEJB.getFindRange(startIndex, endIndex);
        // The copy is needed because a List<NewsArticlesEntity> cannot be returned as a
        // List<Article>. The query's order is kept.
        final List<Article> newList = new ArrayList<>();
        list.forEach(newList::add);

        return newList;
    }

    /**
     * Add/edit news item
     *
     * @param article news info record
     * @return news item
     */
    @RolesAllowed({ "NEWS-EDITOR", "ADMINISTRATOR" })
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    @Override
    public Article setItem(@NotNull Article article) {
        // The facade flushes before returning, so a new article's generated code is set before it
        // is logged below.
        article = newsArticlesEJB.setItem(article);
        final HybridLogging iLogging = ZUtilSystemOSGi.getService(loggingEJB);
        // Logging happens only after the save succeeds. An exception from the facade skips it.
        iLogging.logUser(LOG_USER_KEY.NEWS_ARTICLE_UPDATED,
                new String[] { "code", article.getCode().toString(), "title", article.getTitle() });

        return article;
    }

    /**
     * Delete news item
     *
     * @param article news item
     */
    @RolesAllowed({ "NEWS-EDITOR", "ADMINISTRATOR" })
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    @Override
    public void deleteItem(@NotNull final Article article) {
        newsArticlesEJB.deleteItem(article);
        final HybridLogging iLogging = ZUtilSystemOSGi.getService(loggingEJB);
        // The code and title are read from the caller's object after it has been removed.
        iLogging.logUser(LOG_USER_KEY.NEWS_ARTICLE_DELETED,
                new String[] { "code", article.getCode().toString(), "title", article.getTitle() });
    }
}
