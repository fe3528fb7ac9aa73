/*
 * Static JPA metamodel of the news article entity: the persistence provider fills each field with
 * the descriptor of the same-named attribute for type-safe Criteria queries, so names and types
 * must match the entity.
 */
package au.com.belvotix.ejb.osgi.news.impl.facades.entities;

import java.time.Instant;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(NewsArticlesEntity.class)
public class NewsArticlesEntity_ {
    public static volatile SingularAttribute<NewsArticlesEntity, Instant> date;
    public static volatile SingularAttribute<NewsArticlesEntity, String> brief;
    public static volatile SingularAttribute<NewsArticlesEntity, Integer> code;
    public static volatile SingularAttribute<NewsArticlesEntity, String> title;
    public static volatile SingularAttribute<NewsArticlesEntity, String> story;

}
