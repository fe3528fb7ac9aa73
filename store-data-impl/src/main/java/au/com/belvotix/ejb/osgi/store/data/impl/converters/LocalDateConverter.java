/*
 * Maps Instant entity attributes to java.util.Date column values and back; autoApply lets the JPA
 * provider use it on Instant attributes without a Convert annotation on each, and null stays null
 * both ways.
 */
package au.com.belvotix.ejb.osgi.store.data.impl.converters;

import java.time.Instant;
import java.util.Date;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

@Converter(autoApply = true)
public class LocalDateConverter implements AttributeConverter<Instant, Date> {

    @Override
    public Date convertToDatabaseColumn(Instant date) {
        return date == null ? null : Date.from(date);
    }

    @Override
    public Instant convertToEntityAttribute(Date value) {
        return value == null ? null : value.toInstant();
    }
}
