/*
 * Describes the song table: after the inherited id and name come four integer references (album,
 * artist, composer, genre), text file location and lyrics, and integer track count, track number,
 * duration, play count and last-played columns. Each of the four reference columns is a foreign
 * key to the id of its table. The index statements cover id, then album_id, then composite column
 * lists.
 */
package com.gardatix.projects.tunesnavi.db.tables;

import com.gardatix.projects.tunesnavi.constants.DBFieldTypes;
import com.gardatix.projects.tunesnavi.utils.DBTableUtils;

import java.util.ArrayList;
import java.util.List;

public class SongDBTable extends EntityDBTable {

    public static final String ALBUM_ID_COL = "album_id";
    public static final String ARTIST_ID_COL = "artist_id";
    public static final String COMPOSER_ID_COL = "composer_id";
    public static final String GENRE_ID_COL = "genre_id";
    public static final String FILE_LOCATION_COL = "file_location";
    public static final String LYRICS_COL = "lyrics";
    public static final String TRACK_COUNT_COL = "track_count";
    public static final String TRACK_NUMBER_COL = "track_number";
    public static final String DURATION_SECONDS_COL = "duration_seconds";
    public static final String PLAY_COUNT_COL = "play_count";
    /**
     * The column this constant names is played_timestamp, which differs from the constant's own
     * name, so SQL built from the constant uses played_timestamp.
     */
    public static final String LAST_PLAYED_TIMESTAMP_COL = "played_timestamp";

    private static final String TABLE_NAME = "song";
    private static final DBTable instance;

    static {
        instance = new SongDBTable();
    }

    public SongDBTable() {
        List<DBField> fields = getFields();
        fields.add(new DBField(ALBUM_ID_COL, DBFieldTypes.INTEGER));
        fields.add(new DBField(ARTIST_ID_COL, DBFieldTypes.INTEGER));
        fields.add(new DBField(COMPOSER_ID_COL, DBFieldTypes.INTEGER));
        fields.add(new DBField(GENRE_ID_COL, DBFieldTypes.INTEGER));
        fields.add(new DBField(FILE_LOCATION_COL, DBFieldTypes.TEXT));
        fields.add(new DBField(LYRICS_COL, DBFieldTypes.TEXT));
        fields.add(new DBField(TRACK_COUNT_COL, DBFieldTypes.INTEGER));
        fields.add(new DBField(TRACK_NUMBER_COL, DBFieldTypes.INTEGER));
        fields.add(new DBField(DURATION_SECONDS_COL, DBFieldTypes.INTEGER));
        fields.add(new DBField(PLAY_COUNT_COL, DBFieldTypes.INTEGER));
        fields.add(new DBField(LAST_PLAYED_TIMESTAMP_COL, DBFieldTypes.INTEGER));

        List<DBForeignKey> foreignKeys = getForeignKeys();
        // These four getInstance calls initialize the album, artist, composer and genre table
        // classes if needed; the playlist songs and song log tables in turn reference this table
        // by name.
        foreignKeys.add(new DBForeignKey(ALBUM_ID_COL, AlbumDBTable.getInstance().getTableName(), ID_COL));
        foreignKeys.add(new DBForeignKey(ARTIST_ID_COL, ArtistDBTable.getInstance().getTableName(), ID_COL));
        foreignKeys.add(new DBForeignKey(COMPOSER_ID_COL, ComposerDBTable.getInstance().getTableName(), ID_COL));
        foreignKeys.add(new DBForeignKey(GENRE_ID_COL, GenreDBTable.getInstance().getTableName(), ID_COL));
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public List<String> getIndexCreateSQLs() {
        List<String> sqlList = new ArrayList<>();
        sqlList.add(DBTableUtils.getCreateIndexSQL(TABLE_NAME, 1, new String[]{ID_COL}));
        sqlList.add(DBTableUtils.getCreateIndexSQL(TABLE_NAME, 2, new String[]{ALBUM_ID_COL}));
        // Indexes 3, 4 and 5 each repeat the previous index's columns in the same order and add
        // more: album_id and artist_id, then composer_id, then genre_id and played_timestamp.
        sqlList.add(DBTableUtils.getCreateIndexSQL(TABLE_NAME, 3, new String[]{ALBUM_ID_COL, ARTIST_ID_COL}));
        sqlList.add(DBTableUtils.getCreateIndexSQL(TABLE_NAME, 4, new String[]{ALBUM_ID_COL, ARTIST_ID_COL, COMPOSER_ID_COL}));
        sqlList.add(DBTableUtils.getCreateIndexSQL(TABLE_NAME, 5, new String[]{ALBUM_ID_COL, ARTIST_ID_COL, COMPOSER_ID_COL, GENRE_ID_COL, LAST_PLAYED_TIMESTAMP_COL}));
        return sqlList;
    }

    public static DBTable getInstance() {
        return instance;
    }
}
