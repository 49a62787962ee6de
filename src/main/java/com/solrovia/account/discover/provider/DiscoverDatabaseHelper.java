/*
 * Opens the single SQLite database behind the discover tabs and keeps the schema of
 * discover_tab_table current. getInstance hands out one shared helper until closeDbHelper clears
 * it. The framework then calls onCreate on a fresh database, or onUpgrade when the stored version
 * is below 5, and both paths run the same steps: create the table, then add each missing column.
 * addColumn and checkColumnExists are static building blocks that work on any table, and both
 * swallow SQL failures instead of throwing.
 */
package com.solrovia.account.discover.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrovia.account.discover.business.DiscoverTabBusiness;

/**
 * 发现页SQLiteOpenHelper
 */
public class DiscoverDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared instance. It is null until the first getInstance call and again after closeDbHelper,
     * so the next getInstance builds a new helper with that call's context.
     */
    private static DiscoverDatabaseHelper dbHelper = null;
    private final static String TAG = "DiscoverDatabaseHelper";

    public final static String PANDASPACE_DATABASE = "discoverDB";
    /**
     * Raising this makes the framework call onUpgrade on existing installs, which re-runs
     * onCreate. A new column therefore needs its check-and-add pair in onCreate to reach both
     * fresh and upgraded databases.
     */
    private static final int DATABASE_VERSION = 5;

    private DiscoverDatabaseHelper(Context context) {
        super(context, PANDASPACE_DATABASE, null, DATABASE_VERSION);
    }

    /**
     * Double-checked creation. The unsynchronized test skips locking once the helper exists, and
     * the second test inside the lock stops two first callers from each building one. Only the
     * context from the call that creates the helper is kept.
     */
    public static DiscoverDatabaseHelper getInstance(Context context) {
        if (dbHelper == null) {
            synchronized (DiscoverDatabaseHelper.class) {
                if (dbHelper == null) {
                    dbHelper = new DiscoverDatabaseHelper(context);
                }
            }
        }

        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade run this on a database that already has the table. Each
        // later column is added only when the check reports it absent, because ALTER TABLE ADD
        // COLUMN fails on a duplicate name.
        db.execSQL("CREATE TABLE IF NOT EXISTS discover_tab_table(_ID VARCHAR PRIMARY KEY,id INTEGER,name VARCHAR,icon VARCHAR,type INTEGER ,url VARCHAR)");
        if (!checkColumnExists(db, "discover_tab_table", DiscoverTabBusiness.FLAG)) {
            addColumn(db, "discover_tab_table", DiscoverTabBusiness.FLAG, "VARCHAR", null);
        }
        if (!checkColumnExists(db, "discover_tab_table", DiscoverTabBusiness.ALIAS)) {
            addColumn(db, "discover_tab_table", DiscoverTabBusiness.ALIAS, "VARCHAR", null);
        }
        if (!checkColumnExists(db, "discover_tab_table", DiscoverTabBusiness.EDIT)) {
            addColumn(db, "discover_tab_table", DiscoverTabBusiness.EDIT, "INTEGER", null);
        }
        if (!checkColumnExists(db, "discover_tab_table", DiscoverTabBusiness.HISTORY)) {
            addColumn(db, "discover_tab_table", DiscoverTabBusiness.HISTORY, "INTEGER", null);
        }
        if (!checkColumnExists(db, "discover_tab_table", DiscoverTabBusiness.PLACEID)) {
            addColumn(db, "discover_tab_table", DiscoverTabBusiness.PLACEID, "INTEGER", null);
        }
        if (!checkColumnExists(db, "discover_tab_table", DiscoverTabBusiness.ISNEW)) {
            addColumn(db, "discover_tab_table", DiscoverTabBusiness.ISNEW, "INTEGER", null);
        }
        if (!checkColumnExists(db, "discover_tab_table", DiscoverTabBusiness.ISWECHAT)) {
            addColumn(db, "discover_tab_table", DiscoverTabBusiness.ISWECHAT, "INTEGER", null);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading only adds to the schema: existing rows stay, and only columns missing from the
        // table are appended.
        onCreate(db);
    }

    /**
     * The base SQLiteOpenHelper throws on a version downgrade; this empty override leaves the
     * newer schema and its data as they are.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public SQLiteDatabase getDB() {
        return getWritableDatabase();
    }


    /**
     * Closes the shared static instance rather than necessarily this object, and clears the static
     * so the next getInstance opens a fresh helper.
     */
    public void closeDbHelper() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }

    }

    /**
     * 修改表增加字段
     */
    public static void addColumn(SQLiteDatabase db, String tabName, String columnName, String typeString, Object defaultValue) {
        try {
            // For table t, column c, type INTEGER and an Integer default of 5, this builds ALTER
            // TABLE t ADD COLUMN c INTEGER DEFAULT 5. A String default x becomes DEFAULT 'x', and
            // a null default adds no DEFAULT clause.
            StringBuilder buffer = new StringBuilder();
            buffer.append("ALTER TABLE ").append(tabName).append(" ADD COLUMN ").append(columnName).append(" ").append(typeString);
            if (defaultValue != null) {
                buffer.append(" DEFAULT ");
                if (defaultValue instanceof Integer) {
                    buffer.append(defaultValue);
                } else if (defaultValue instanceof String) {
                    buffer.append("'" + defaultValue.toString() + "'");
                }
            }
            db.execSQL(buffer.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查相应表的字段是否存在
     */
    public static boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;

        try {
            // Finds the table's row in sqlite_master and tests its stored CREATE text with LIKE
            // '%column%'. Columns added later by ALTER TABLE are found too, because SQLite
            // rewrites that stored statement.
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"});
            // True only when a matching row exists. Any exception leaves false, so onCreate would
            // then try to add the column.
            result = null != cursor && cursor.moveToFirst();

        } catch (Exception e) {
            e.getMessage();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
