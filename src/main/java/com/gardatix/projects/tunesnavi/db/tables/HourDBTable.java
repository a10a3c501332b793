/*
 * Describes the hour table, which extends DBTable directly and declares its own id and name
 * columns. Its name column is an integer rather than text and is written as a literal. One index
 * statement is built on id, and the song log table's hour_id refers to this table.
 */
package com.gardatix.projects.tunesnavi.db.tables;

import com.gardatix.projects.tunesnavi.constants.DBFieldTypes;
import com.gardatix.projects.tunesnavi.utils.DBTableUtils;

import java.util.ArrayList;
import java.util.List;

public class HourDBTable extends DBTable {

    private static final String TABLE_NAME = "hour";
    private static final DBTable instance;

    static {
        instance = new HourDBTable();
    }

    public HourDBTable() {
        List<DBField> fields = getFields();
        fields.add(new DBField(ID_COL, DBFieldTypes.INTEGER));
        fields.add(new DBField("name", DBFieldTypes.INTEGER));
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
