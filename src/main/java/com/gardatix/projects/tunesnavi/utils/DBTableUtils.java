/*
 * Helpers for SQLite tables made of id and name rows. They convert between a 14-digit
 * yyyyMMddHHmmss number and display text, build CREATE INDEX statements, and look up, insert and
 * count rows by name or id. Each database method opens a handle through the SQLiteHelper singleton
 * and calls closeDatabase before returning, so callers get plain values and never an open cursor.
 * A null or blank name is replaced with StringTable.unknown_name before any lookup or insert, so
 * name-keyed rows are never written with an empty name.
 */
package com.gardatix.projects.tunesnavi.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardatix.projects.tunesnavi.db.SQLiteHelper;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.objects.SelectionItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBTableUtils {

    public static final String WHERE_ID_CLAUSE = "id = ?";
    public static final String WHERE_NAME_CLAUSE = "name = ?";
    /**
     * Typed as String so it can fill the null groupBy, having, orderBy and nullColumnHack
     * arguments of query and insert.
     */
    public static final String NULL_OBJ = null;
    /**
     * Timestamp columns hold a date as this pattern read as a number: year, month, day, hour,
     * minute and second digits joined into 14 digits.
     */
    private static final DateFormat TIMESTAMP_COL_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
    private static final DateFormat DISPLAY_DATE_FORMAT = new SimpleDateFormat("EEE, d MMM hh:mm aaa");

    public static void execSQL(SQLiteDatabase databaseObj, List<String> sqlList) {
        for (String sql : sqlList) {
            databaseObj.execSQL(sql);
        }
    }

    /**
     * Parses the number's decimal text with the column pattern and reformats it for display.
     * Returns null when parsing fails.
     */
    public static String getDateTimeString(long timeStampColValue) {
        String dateStr = null;
        try {
            Date date = TIMESTAMP_COL_DATE_FORMAT.parse(String.valueOf(timeStampColValue));
            dateStr = DISPLAY_DATE_FORMAT.format(date);
        } catch (ParseException e) {
            //ignore
        }
        return dateStr;
    }

    /**
     * Reverses getDateTimeString's parse step by formatting the date to 14 digits and reading them
     * as a Long. Any 14-digit number fits well within long range.
     */
    public static Long formatDateTimeString(Date now) {
        return Long.valueOf(TIMESTAMP_COL_DATE_FORMAT.format(now));
    }

    /**
     * Builds an index over the given columns. For example, table song with columns {a, b} gives
     * CREATE INDEX indx_song ON song (a,b);. The index name depends only on the table name; the
     * overload below adds a number for tables that need more than one index.
     */
    public static String getCreateIndexSQL(String tableName, String[] columns) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE INDEX indx_");
        sql.append(tableName);
        sql.append(" ON ");
        sql.append(tableName);
        sql.append(" (");
        int colSize = columns.length;
        for (int index = 0; index < colSize; index++) {
            if (index > 0) {
                sql.append(",");
            }
            sql.append(columns[index]);
        }
        sql.append(");");
        return sql.toString();
    }

    /**
     * Works like the overload above but appends the number, so idx 2 on table song gives the index
     * name indx_song_2.
     */
    public static String getCreateIndexSQL(String tableName, int idx, String[] columns) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE INDEX indx_");
        sql.append(tableName);
        sql.append("_");
        sql.append(idx);
        sql.append(" ON ");
        sql.append(tableName);
        sql.append(" (");
        int colSize = columns.length;
        for (int index = 0; index < colSize; index++) {
            if (index > 0) {
                sql.append(",");
            }
            sql.append(columns[index]);
        }
        sql.append(");");
        return sql.toString();
    }

    /**
     * Returns the id of the row whose name matches, and inserts a new row when none matches. A
     * failed insert returns -1 from SQLiteDatabase.insert, and that value is returned here.
     */
    public static long findOrCreateRecordId(String tableName, String name) {
        long recordId;
        if (name == null || name.trim().length() == 0) {
            name = StringTable.unknown_name;
        }
        SQLiteDatabase databaseObj = SQLiteHelper.getInstance().getReadableDatabase();
        Cursor cursor = databaseObj.query(tableName, new String[] { "id" }, WHERE_NAME_CLAUSE, new String[] { name }, NULL_OBJ, NULL_OBJ, NULL_OBJ);
        // If several rows share the name, only the first row the cursor returns is used.
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            recordId = cursor.getLong(0);
        } else {
            ContentValues values = new ContentValues();
            values.put("name", name);
            // The insert needs a writable handle. closeDatabase is called once here after the
            // insert, and again below after the cursor is closed.
            databaseObj = SQLiteHelper.getInstance().getWritableDatabase();
            recordId = databaseObj.insert(tableName, NULL_OBJ, values);
            SQLiteHelper.getInstance().closeDatabase();
        }
        cursor.close();
        SQLiteHelper.getInstance().closeDatabase();
        return recordId;
    }

    /**
     * Read-only counterpart of findOrCreateRecordId. Returns -1 when no row has the name.
     */
    public static long findRecordId(String tableName, String name) {
        long recordId = -1;
        if (name == null || name.trim().length() == 0) {
            name = StringTable.unknown_name;
        }
        SQLiteDatabase databaseObj = SQLiteHelper.getInstance().getReadableDatabase();
        Cursor cursor = databaseObj.query(tableName, new String[] { "id" }, WHERE_NAME_CLAUSE, new String[] { name }, NULL_OBJ, NULL_OBJ, NULL_OBJ);
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            recordId = cursor.getLong(0);
        }
        cursor.close();
        SQLiteHelper.getInstance().closeDatabase();
        return recordId;
    }

    /**
     * Inserts the row without first checking for an existing row with the same name. Returns the
     * new row id, or -1 if the insert fails.
     */
    public static long createRecordId(String tableName, String name) {
        if (name == null || name.trim().length() == 0) {
            name = StringTable.unknown_name;
        }
        ContentValues values = new ContentValues();
        values.put("name", name);
        SQLiteDatabase databaseObj = SQLiteHelper.getInstance().getWritableDatabase();
        long recordId = databaseObj.insert(tableName, NULL_OBJ, values);
        SQLiteHelper.getInstance().closeDatabase();
        return recordId;
    }

    /**
     * Puts the id for name into the column, creating the name row in tableName if it does not
     * exist yet. The column therefore holds a reference id rather than the text itself.
     */
    public static void addToContentValues(ContentValues values, String columnName, String tableName, String name) {
        values.put(columnName, findOrCreateRecordId(tableName, name));
    }

    /**
     * Gets the count by running a full-table query and reading the cursor's row count.
     */
    public static int findRecordsCount(String tableName) {
        SQLiteDatabase databaseObj = SQLiteHelper.getInstance().getReadableDatabase();
        Cursor cursor = databaseObj.query(tableName, null, null, null, null, null, null);
        int recordsCount = cursor.getCount();
        cursor.close();
        SQLiteHelper.getInstance().closeDatabase();
        return recordsCount;
    }

    /**
     * Reads the id and name of every row, in whatever order the unordered query returns them.
     * getColumnIndexOrThrow throws IllegalArgumentException if the table lacks either column.
     */
    public static List<SelectionItem> findAllSelectionItems(String tableName) {
        SQLiteDatabase databaseObj = SQLiteHelper.getInstance().getReadableDatabase();
        Cursor cursor = databaseObj.query(tableName, null, null, null, null, null, null);
        List<SelectionItem> selectionItems = new ArrayList<SelectionItem>();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToNext();
            SelectionItem item = new SelectionItem();
            item.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            selectionItems.add(item);
        }
        cursor.close();
        SQLiteHelper.getInstance().closeDatabase();
        return selectionItems;
    }

    /**
     * Writes the numeric id directly into the SQL text, so no bind arguments are passed. Returns
     * null when no row has that id.
     */
    public static SelectionItem findSelectionItem(String tableName, long id) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * FROM ");
        sql.append(tableName);
        sql.append(" WHERE ");
        sql.append("id");
        sql.append(" = ");
        sql.append(id);
        sql.append(";");
        SQLiteDatabase databaseObj = SQLiteHelper.getInstance().getReadableDatabase();
        Cursor cursor = databaseObj.rawQuery(sql.toString(), null);
        SelectionItem item = null;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            item = new SelectionItem();
            item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        }
        cursor.close();
        SQLiteHelper.getInstance().closeDatabase();
        return item;
    }
}
