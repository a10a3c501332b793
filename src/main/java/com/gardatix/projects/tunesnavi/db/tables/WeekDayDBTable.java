/*
 * Describes the week day table with only the inherited id and name columns and one index statement
 * on id; the song log table points its week_day_id foreign key at this table's name, read through
 * the shared instance.
 */
package com.gardatix.projects.tunesnavi.db.tables;

import com.gardatix.projects.tunesnavi.utils.DBTableUtils;

import java.util.ArrayList;
import java.util.List;

public class WeekDayDBTable extends EntityDBTable {

    private static final String TABLE_NAME = "week_day";
    private static final DBTable instance;

    static {
        instance = new WeekDayDBTable();
    }

    public WeekDayDBTable() {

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
