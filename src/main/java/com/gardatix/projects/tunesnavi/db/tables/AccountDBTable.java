/*
 * Describes the account table: the inherited id and name columns followed by a text password
 * column and an integer account type column, with a foreign key from that column to the id of the
 * account type table. It also supplies index statements on id and on account_type_id, and
 * getInstance returns a single shared instance built when the class is initialized.
 */
package com.gardatix.projects.tunesnavi.db.tables;

import com.gardatix.projects.tunesnavi.constants.DBFieldTypes;
import com.gardatix.projects.tunesnavi.utils.DBTableUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountDBTable extends EntityDBTable {

    public static final String PASSWORD_COL = "password";
    public static final String ACCOUNT_TYPE_ID_COL = "account_type_id";

    private static final String TABLE_NAME = "account";
    private static final DBTable instance;

    static {
        instance = new AccountDBTable();
    }

    public AccountDBTable() {
        List<DBField> fields = getFields();
        fields.add(new DBField(PASSWORD_COL, DBFieldTypes.TEXT));
        fields.add(new DBField(ACCOUNT_TYPE_ID_COL, DBFieldTypes.INTEGER));

        List<DBForeignKey> foreignKeys = getForeignKeys();
        // AccountTypeDBTable.getInstance() initializes that class first if it has not been loaded;
        // only its table name is read here.
        foreignKeys.add(new DBForeignKey(ACCOUNT_TYPE_ID_COL, AccountTypeDBTable.getInstance().getTableName(), ID_COL));
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public List<String> getIndexCreateSQLs() {
        List<String> sqlList = new ArrayList<>();
        sqlList.add(DBTableUtils.getCreateIndexSQL(TABLE_NAME, 1, new String[]{ID_COL}));
        sqlList.add(DBTableUtils.getCreateIndexSQL(TABLE_NAME, 2, new String[]{ACCOUNT_TYPE_ID_COL}));
        return sqlList;
    }

    public static DBTable getInstance() {
        return instance;
    }
}
