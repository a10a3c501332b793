/*
 * Describes the link table between playlists and songs: its own id plus playlist_id and song_id,
 * each a foreign key to the id of the playlist or song table. Because it extends DBTable directly
 * it has no name column. Separate index statements are built for playlist_id and for song_id, and
 * none for id.
 */
package com.gardatix.projects.tunesnavi.db.tables;

import com.gardatix.projects.tunesnavi.constants.DBFieldTypes;
import com.gardatix.projects.tunesnavi.utils.DBTableUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaylistSongsDBTable extends DBTable {

    public static final String PLAYLIST_ID_COL = "playlist_id";
    public static final String SONG_ID_COL = "song_id";

    private static final String TABLE_NAME = "playlist_songs";
    private static final DBTable instance;

    static {
        instance = new PlaylistSongsDBTable();
    }

    public PlaylistSongsDBTable() {
        List<DBField> fields = getFields();
        fields.add(new DBField(ID_COL, DBFieldTypes.INTEGER));
        fields.add(new DBField(PLAYLIST_ID_COL, DBFieldTypes.INTEGER));
        fields.add(new DBField(SONG_ID_COL, DBFieldTypes.INTEGER));

        List<DBForeignKey> foreignKeys = getForeignKeys();
        // Both referenced table classes are initialized through getInstance before their names are
        // read; loading the song table in turn loads the album, artist, composer and genre tables.
        foreignKeys.add(new DBForeignKey(PLAYLIST_ID_COL, PlaylistDBTable.getInstance().getTableName(), ID_COL));
        foreignKeys.add(new DBForeignKey(SONG_ID_COL, SongDBTable.getInstance().getTableName(), ID_COL));
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public List<String> getIndexCreateSQLs() {
        List<String> sqlList = new ArrayList<>();
        sqlList.add(DBTableUtils.getCreateIndexSQL(TABLE_NAME, 1, new String[]{PLAYLIST_ID_COL}));
        sqlList.add(DBTableUtils.getCreateIndexSQL(TABLE_NAME, 2, new String[]{SONG_ID_COL}));
        return sqlList;
    }

    public static DBTable getInstance() {
        return instance;
    }
}
