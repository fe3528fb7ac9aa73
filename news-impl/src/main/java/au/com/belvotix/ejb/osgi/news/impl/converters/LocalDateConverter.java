/*
 * Maps every Instant entity attribute in the persistence unit to a java.util.Date column value and
 * back, because autoApply needs no per-field annotation; null stays null both ways.
 */
package au.com.belvotix.ejb.osgi.news.impl.converters;

import java.time.Instant;
import java.util.Date;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

@Converter(autoApply = true)
public class LocalDateConverter implements AttributeConverter<Instant, Date> {

    @Override
    public Date convertToDatabaseColumn(final Instant date) {
        return date == null ? null : Date.from(date);
    }

    @Override
    public Instant convertToEntityAttribute(final Date value) {
        return value == null ? null : value.toInstant();
    }
}
