package app.loan.db.converters;

import androidx.room.TypeConverter;

import java.math.BigDecimal;

/**
 * Stores a BigDecimal as a REAL; null stays null both ways.
 */
public class AmountConverter {
    @TypeConverter
    public Double toDouble(BigDecimal amount) {
        return amount == null ? null : amount.doubleValue();
    }

    @TypeConverter
    public BigDecimal fromDouble(Double value) {
        return value == null ? null : BigDecimal.valueOf(value);
    }
}
