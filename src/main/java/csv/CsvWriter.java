package csv;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.velderio.ui.DateFormats;

/**
 * Builds a CSV table: free rows first (addRow), then a header line of the columns and one line per
 * data row (addDataRow). Dates are written in the numeric date format, amounts with two decimals.
 */
public class CsvWriter {
    private final char separator;
    private final List<String> columns = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();
    private final List<DataRow> dataRows = new ArrayList<>();

    /**
     * @param context   not needed for writing
     * @param semicolon true separates cells with ';', false with ','
     */
    public CsvWriter(Context context, boolean semicolon) {
        this.separator = semicolon ? ';' : ',';
    }

    public void addColumn(String header) {
        columns.add(header);
    }

    /**
     * A row of the given number of cells, all empty until set; cells are counted from 0.
     */
    public Row addRow(int cells) {
        Row row = new Row(cells);
        rows.add(row);
        return row;
    }

    public DataRow addDataRow() {
        DataRow row = new DataRow();
        dataRows.add(row);
        return row;
    }

    /**
     * Writes the table as UTF-8 into the file; false when writing fails.
     */
    public boolean writeTo(File file) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (Row row : rows)
                writeLine(writer, row.cells);
            writeLine(writer, columns.toArray());
            for (DataRow row : dataRows) {
                Object[] cells = new Object[columns.size()];
                for (int i = 0; i < cells.length; i++)
                    cells[i] = row.values.get(i);
                writeLine(writer, cells);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void writeLine(Writer writer, Object[] cells) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < cells.length; i++) {
            if (i > 0)
                line.append(separator);
            line.append(escape(format(cells[i])));
        }
        writer.write(line.append("\r\n").toString());
    }

    private String format(Object value) {
        if (value == null)
            return "";
        if (value instanceof Calendar)
            return DateFormats.getNumericDateFormat().format(((Calendar) value).getTime());
        if (value instanceof BigDecimal)
            return ((BigDecimal) value).setScale(2, RoundingMode.HALF_UP).toPlainString();
        return value.toString();
    }

    // A cell holding the separator, a quote or a line break is quoted, its quotes doubled
    private String escape(String text) {
        if (text.indexOf(separator) < 0 && text.indexOf('"') < 0 && text.indexOf('\n') < 0 && text.indexOf('\r') < 0)
            return text;
        return "\"" + text.replace("\"", "\"\"") + "\"";
    }

    public static class Row {
        private final Object[] cells;

        Row(int count) {
            cells = new Object[count];
        }

        public Row setCell(int index, Object value) {
            cells[index] = value;
            return this;
        }
    }

    public class DataRow {
        private final List<Object> values = new ArrayList<>();

        DataRow() {
            for (int i = 0; i < columns.size(); i++)
                values.add(null);
        }

        /**
         * Puts the value into the column with this header.
         */
        public DataRow setValue(String header, Object value) {
            values.set(columns.indexOf(header), value);
            return this;
        }
    }
}
