/*
 * Describes the genre table with only the inherited id and name columns and one index statement on
 * id; the song table points its genre_id foreign key at this table's name, read through the shared
 * instance from getInstance.
 */
package com.gardatix.projects.tunesnavi.db.tables;

import com.gardatix.projects.tunesnavi.utils.DBTableUtils;

import java.util.ArrayList;
import java.util.List;

public class GenreDBTable extends EntityDBTable {

    private static final String TABLE_NAME = "genre";
    private static final DBTable instance;

    static {
        instance = new GenreDBTable();
    }

    public GenreDBTable() {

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
