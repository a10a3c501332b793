/*
 * Describes the account type table, which has only the inherited id and name columns and one index
 * statement on id; the account table points its account_type_id foreign key here by reading this
 * table's name through the shared instance from getInstance.
 */
package com.gardatix.projects.tunesnavi.db.tables;

import com.gardatix.projects.tunesnavi.utils.DBTableUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountTypeDBTable extends EntityDBTable {

    private static final String TABLE_NAME = "account_type";
    private static final DBTable instance;

    static {
        instance = new AccountTypeDBTable();
    }

    public AccountTypeDBTable() {
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public List<String> getIndexCreateSQLs() {
        List<String> sqlList = new ArrayList<>();
        sqlList.add(DBTableUtils.getCreateIndexSQL(TABLE_NAME, new String[]{ID_COL}));
        return sqlList;
    }

    public static DBTable getInstance() {
        return instance;
    }
}
