package au.com.belvotix.ejb.osgi.news.api;

import au.com.belvotix.ejb.osgi.news.api.properties.Article;
import au.com.belvotix.modules.common.system.exceptions.lib.module.ZephyrNewsException;

import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * <p>Entry point into the ZephyrNews interface.</p>
 *
 */
public interface HybridNews {

    /**
     * <p>Retrieves the count of articles available.</p>
     *
     * @return Number of articles in the back-end data store.
     * @throws ZephyrNewsException
     */
    public Integer getCount() throws ZephyrNewsException;

    /**
     * <p>Retrieves a single article.</p>
     *
     * @param articleCode Code of the article being retrieved.
     * @return Populated Article
     * @throws ZephyrNewsException
     */
    public Article getItem(@NotNull final Integer articleCode) throws ZephyrNewsException;

    /**
     * <p>Retrieves a list of articles.</p>
     *
     * @param start Start offset. Zero (0) is the first item.
     * @param count Number of articles to return.
     * @return List of Article objects.
     * @throws ZephyrNewsException
     */
    public List<Article> getItems(@NotNull final Integer start, @NotNull final Integer count) throws ZephyrNewsException;

    /**
     * <p>Add or update an article.</p>
     *
     * @param article
     * @return Updated Article (used to retrieve ID of a new article).
     * @throws ZephyrNewsException
     */
    public Article setItem(@NotNull final Article article) throws ZephyrNewsException;

    /**
     * <p>Delete an article.</p>
     *
     * @param article
     * @throws ZephyrNewsException
     */
    public void deleteItem(@NotNull final Article article) throws ZephyrNewsException;

}
