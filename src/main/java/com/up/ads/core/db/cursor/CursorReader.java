package com.up.ads.core.db.cursor;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * All rows of a query, read at once so the cursor can be closed; the reader starts on the first
 * row.
 */
public class CursorReader {
    private String[] columns = new String[0];
    private final List<String[]> rows = new ArrayList<>();
    private int position;

    /**
     * Replaces any earlier rows and rewinds to the first. A null cursor leaves no rows. A non-null
     * cursor is always closed, even when a read throws.
     */
    public void load(Cursor cursor) {
        rows.clear();
        position = 0;
        if (cursor == null) {
            return;
        }
        try {
            columns = cursor.getColumnNames();
            // Every value is read as a string, and the getters parse numbers back from it.
            while (cursor.moveToNext()) {
                String[] row = new String[columns.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.getString(i);
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * False when nothing was loaded, or once moveToNext has gone past the last row.
     */
    public boolean hasRow() {
        return position >= 0 && position < rows.size();
    }

    public void moveToFirst() {
        position = 0;
    }

    public void moveToNext() {
        position++;
    }

    /**
     * A null, non-numeric or out-of-range value, a bad index or no current row all give
     * defaultValue.
     */
    public int getInt(int index, int defaultValue) {
        try {
            return Integer.parseInt(rows.get(position)[index]);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public long getLong(String column) {
        return Long.parseLong(getString(column));
    }

    /**
     * Column names match ignoring case, and the first match wins.
     */
    public String getString(String column) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equalsIgnoreCase(column)) {
                return rows.get(position)[i];
            }
        }
        throw new IllegalArgumentException("no column " + column);
    }

    public void close() {
        rows.clear();
    }
}
