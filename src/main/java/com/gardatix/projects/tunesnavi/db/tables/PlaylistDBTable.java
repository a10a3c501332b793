/*
 * Describes the playlist table with only the inherited id and name columns and one index statement
 * on id; the playlist songs table points its playlist_id foreign key at this table's name, read
 * through the shared instance.
 */
package com.gardatix.projects.tunesnavi.db.tables;

import com.gardatix.projects.tunesnavi.utils.DBTableUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDBTable extends EntityDBTable {

    private static final String TABLE_NAME = "playlist";
    private static final DBTable instance;

    static {
        instance = new PlaylistDBTable();
    }

    public PlaylistDBTable() {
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
