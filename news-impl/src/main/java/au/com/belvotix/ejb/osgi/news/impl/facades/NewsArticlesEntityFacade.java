/*
 * Stateless data access for news articles in the zNewsPU unit, giving the inherited facade
 * operations its entity manager and adding save, delete and paged listing on the Article
 * interface.
 */
package au.com.belvotix.ejb.osgi.news.impl.facades;

import au.com.belvotix.ejb.osgi.news.api.properties.Article;
import au.com.belvotix.ejb.osgi.news.impl.facades.entities.NewsArticlesEntity;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

@Stateless
public class NewsArticlesEntityFacade extends AbstractFacade<NewsArticlesEntity> {
    @PersistenceContext(unitName = "zNewsPU")
    private EntityManager em;

    public NewsArticlesEntityFacade() {
        super(NewsArticlesEntity.class);
    }

    @Override
    protected EntityManager getEntityManager() {
        return em;
    }

    /**
     * A null code means a new article to insert, otherwise an update; any Article that is not a
     * NewsArticlesEntity fails the cast with ClassCastException.
     */
    public Article setItem(final Article item) {
        if (item.getCode() == null) {
            create(NewsArticlesEntity.class.cast(item));
        } else {
            edit(NewsArticlesEntity.class.cast(item));
        }
        // Pushes the write to the database before returning, so database errors surface in this
        // call.
        em.flush();
        return item;
    }

    public void deleteItem(final Article item) {
        remove(NewsArticlesEntity.class.cast(item));
    }

    /**
     * Returns the newest-first rows from start up to but not including end, so start 10 and end 20
     * gives ten articles.
     */
    public List<NewsArticlesEntity> getFindRange(final Integer start, final Integer end) {
        final TypedQuery<NewsArticlesEntity> queryArticles = getEntityManager()
                .createNamedQuery(NewsArticlesEntity.class.getSimpleName() + ".findAll", NewsArticlesEntity.class)
                .setFirstResult(start).setMaxResults(end - start);
        return queryArticles.getResultList();
    }
}
