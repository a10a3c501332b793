/*
 * Reads and writes one account row per account type in the account table, using the shared
 * SQLiteHelper. save first calls findByAccountTypeId. If a row is found, save updates that row's
 * name and password by its id. Otherwise it inserts a new row that carries the type id. Each
 * method gets a handle from the helper and calls closeDatabase before it returns.
 */
package com.gardatix.projects.tunesnavi.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardatix.projects.tunesnavi.db.SQLiteHelper;
import com.gardatix.projects.tunesnavi.db.tables.AccountDBTable;
import com.gardatix.projects.tunesnavi.objects.Account;
import com.gardatix.projects.tunesnavi.utils.DBTableUtils;

public class AccountDAO {

    /**
     * Maps the first row whose account_type_id matches into an Account and returns it, or returns
     * null when no row has that type id; the loop breaks after one row, so any further rows for
     * the same type are ignored.
     */
    public static Account findByAccountTypeId(long p_accountTypeId) {
        SQLiteDatabase l_sqliteDb = null;
        Account l_account = null;
        Cursor l_cursor = null;

        l_sqliteDb = SQLiteHelper.getInstance().getReadableDatabase();
        l_cursor = l_sqliteDb.rawQuery("SELECT * FROM " + AccountDBTable.getInstance().getTableName() + " WHERE " + AccountDBTable.ACCOUNT_TYPE_ID_COL + " = "
                + p_accountTypeId, null);
        if (l_cursor.getCount() > 0) {
            while (l_cursor.moveToNext()) {
                l_account = new Account();
                // getColumnIndexOrThrow throws IllegalArgumentException if the named column is
                // absent from the result.
                l_account.setId(l_cursor.getLong(l_cursor.getColumnIndexOrThrow("id")));
                l_account.setName(l_cursor.getString(l_cursor.getColumnIndexOrThrow("name")));
                l_account.setPassword(l_cursor.getString(l_cursor.getColumnIndexOrThrow("password")));
                l_account.setAccountTypeId(l_cursor.getLong(l_cursor.getColumnIndexOrThrow("account_type_id")));
                break;
            }
        }
        l_cursor.close();
        SQLiteHelper.getInstance().closeDatabase();
        return l_account;
    }

    /**
     * Acts as an upsert keyed by account type: if type 3 is already stored as row id 7, only name
     * and password on id 7 are rewritten; if it is not stored, a new row with type 3 is inserted.
     */
    public static void save(long p_accountTypeId, String p_name, String p_password) {
        SQLiteDatabase l_sqliteDb = null;
        ContentValues l_contentValues = new ContentValues();
        Account l_account = null;

        l_contentValues.put("name", p_name);
        l_contentValues.put("password", p_password);
        // The lookup runs before the writable handle is fetched, because findByAccountTypeId calls
        // closeDatabase itself before returning.
        l_account = findByAccountTypeId(p_accountTypeId);
        if (l_account != null) {
            l_sqliteDb = SQLiteHelper.getInstance().getWritableDatabase();
            l_sqliteDb.update(AccountDBTable.getInstance().getTableName(), l_contentValues, AccountDBTable.ID_COL + " = ?",
                    new String[] { String.valueOf(l_account.getId()) });
            SQLiteHelper.getInstance().closeDatabase();
        } else {
            // account_type_id is put only on insert, so an update leaves the existing row's type
            // unchanged.
            l_contentValues.put("account_type_id", p_accountTypeId);
            l_sqliteDb = SQLiteHelper.getInstance().getWritableDatabase();
            l_sqliteDb.insert(AccountDBTable.getInstance().getTableName(), DBTableUtils.NULL_OBJ, l_contentValues);
            SQLiteHelper.getInstance().closeDatabase();
        }
    }
}
