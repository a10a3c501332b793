/*
 * Describes the album art table: after the inherited id and name come album and artist ids, the
 * artwork as a blob, its mime type and a url, in that column order. The album and artist ids are
 * foreign keys to the id columns of the album and artist tables. Two index statements are built,
 * one on id and one on the album and artist pair.
 */
package com.gardatix.projects.tunesnavi.db.tables;

import com.gardatix.projects.tunesnavi.constants.DBFieldTypes;
import com.gardatix.projects.tunesnavi.utils.DBTableUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumArtDBTable extends EntityDBTable {

    public static final String ART_WORK_URL_COL = "art_work_url";
    public static final String ART_WORK_MIME_TYPE_COL = "art_work_mime_type";
    public static final String ART_WORK_COL = "art_work";
    public static final String ALBUM_ID_COL = "album_id";
    public static final String ARTIST_ID_COL = "artist_id";

    private static final String TABLE_NAME = "album_art";
    private static final DBTable instance;

    static {
        instance = new AlbumArtDBTable();
    }

    public AlbumArtDBTable() {
        List<DBField> fields = getFields();
        fields.add(new DBField(ALBUM_ID_COL, DBFieldTypes.INTEGER));
        fields.add(new DBField(ARTIST_ID_COL, DBFieldTypes.INTEGER));
        fields.add(new DBField(ART_WORK_COL, DBFieldTypes.BLOB));
        fields.add(new DBField(ART_WORK_MIME_TYPE_COL, DBFieldTypes.TEXT));
        fields.add(new DBField(ART_WORK_URL_COL, DBFieldTypes.TEXT));

        List<DBForeignKey> foreignKeys = getForeignKeys();
        // Both getInstance calls force the album and artist table classes to initialize before
        // their names are read, so neither of those classes may need this one during its own
        // static initialization, or getInstance would still return null.
        foreignKeys.add(new DBForeignKey(ALBUM_ID_COL, AlbumDBTable.getInstance().getTableName(), ID_COL));
        foreignKeys.add(new DBForeignKey(ARTIST_ID_COL, ArtistDBTable.getInstance().getTableName(), ID_COL));
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public List<String> getIndexCreateSQLs() {
        List<String> sqlList = new ArrayList<>();
        sqlList.add(DBTableUtils.getCreateIndexSQL(TABLE_NAME, 1, new String[]{ID_COL}));
        sqlList.add(DBTableUtils.getCreateIndexSQL(TABLE_NAME, 2, new String[]{ALBUM_ID_COL, ARTIST_ID_COL}));
        return sqlList;
    }

    public static DBTable getInstance() {
        return instance;
    }
}
