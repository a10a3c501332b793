/*
 * Stores songs in the app's SQLite library database, records each play, and builds the lists of
 * selectable items shown while browsing the library and playlists. Inserting a song turns its
 * album, artist, composer and genre names into row ids, and may store album art for the album and
 * artist pair. Marking a song played updates the song's own counters, then increments or creates
 * one log row keyed by city, weather, hour, weekday and month. The list queries walk a filter
 * group in order: a filter with a chosen item becomes an equality condition, and the first filter
 * without an item becomes the level being browsed, optionally narrowed by a LIKE search.
 * Navigation entries such as move-up, shuffle-all and clear-search are then pushed onto the front
 * of the lists, and each method that queries directly asks the shared helper to close the database
 * before returning.
 */
package com.gardatix.projects.tunesnavi.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardatix.projects.tunesnavi.constants.SelectionItemConstants;
import com.gardatix.projects.tunesnavi.db.SQLiteHelper;
import com.gardatix.projects.tunesnavi.db.tables.AlbumDBTable;
import com.gardatix.projects.tunesnavi.db.tables.ArtistDBTable;
import com.gardatix.projects.tunesnavi.db.tables.ComposerDBTable;
import com.gardatix.projects.tunesnavi.db.tables.GenreDBTable;
import com.gardatix.projects.tunesnavi.db.tables.HourDBTable;
import com.gardatix.projects.tunesnavi.db.tables.MonthDBTable;
import com.gardatix.projects.tunesnavi.db.tables.PlaylistDBTable;
import com.gardatix.projects.tunesnavi.db.tables.PlaylistSongsDBTable;
import com.gardatix.projects.tunesnavi.db.tables.SongDBTable;
import com.gardatix.projects.tunesnavi.db.tables.SongLogDBTable;
import com.gardatix.projects.tunesnavi.db.tables.WeatherConditionDBTable;
import com.gardatix.projects.tunesnavi.db.tables.WeekDayDBTable;
import com.gardatix.projects.tunesnavi.engines.LibraryEngine;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.objects.AlbumArt;
import com.gardatix.projects.tunesnavi.objects.Media;
import com.gardatix.projects.tunesnavi.objects.Presence;
import com.gardatix.projects.tunesnavi.objects.SelectionItem;
import com.gardatix.projects.tunesnavi.objects.Song;
import com.gardatix.projects.tunesnavi.objects.SongLog;
import com.gardatix.projects.tunesnavi.selectionfilter.SelectionFilter;
import com.gardatix.projects.tunesnavi.selectionfilter.SelectionFilterGroup;
import com.gardatix.projects.tunesnavi.utils.DBTableUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SongDAO {
    /**
     * Column alias for the per-row song count in the playlist list query. The song-level branch
     * sets it to a constant 1 and the grouped branch to a COUNT, so that one read loop can sum it
     * into playlistSongsCount.
     */
    private static final String PLAYLIST_SONGS_COUNT = "Playlist_Songs_Count";

    /**
     * Inserts one song row built from the media's tags. The album and artist ids are resolved
     * first, because they are needed both for the row and as the key of the album art record. The
     * play statistics start at zero, which findMedia treats as never played.
     */
    public static void createSongRecord(Media media){
        ContentValues cv = new ContentValues();

        // Name fallback: the title, then the file name, then the unknown placeholder. A
        // whitespace-only value counts as missing because of the trim, so a title of "  " with the
        // file name "track01.mp3" stores "track01.mp3".
        String theValue = media.getTitle();
        if ((theValue==null) || (theValue.trim().length()==0)){
            theValue = media.getFileName();
            if ((theValue==null) || (theValue.trim().length()==0)){
                theValue = StringTable.unknown_name;
            }
        }
        cv.put("name", theValue);

        // ContentValues keeps only the last value put for a key, so the album_id and artist_id
        // that the insert stores are the ids put further down.
        DBTableUtils.addToContentValues(cv, "album_id", AlbumDBTable.getInstance().getTableName(), media.getAlbum());
        DBTableUtils.addToContentValues(cv, "artist_id", ArtistDBTable.getInstance().getTableName(), media.getArtist());

        // findOrCreateRecordId returns the existing row id for the name or inserts a new row.
        // Resolving both ids before the art step lets the art be keyed by the same album and
        // artist pair that findMedia later looks up.
        long albumId = DBTableUtils.findOrCreateRecordId(AlbumDBTable.getInstance().getTableName(), media.getAlbum());
        long artistId = DBTableUtils.findOrCreateRecordId(ArtistDBTable.getInstance().getTableName(), media.getArtist());

        // Art is stored only when the media carries artwork data or an artwork URL; otherwise no
        // art record is touched for this album and artist.
        if ((media.getArtwork() != null) || (media.getArtwork() != null) || (media.getArtworkUrl() != null)) {
            AlbumArtDAO.findOrCreateAlbumArtRecordId(albumId, artistId, media.getArtwork(), media.getArtworkMimeType(), media.getArtworkUrl());
        }

        DBTableUtils.addToContentValues(cv, "composer_id", ComposerDBTable.getInstance().getTableName(), media.getComposer());
        DBTableUtils.addToContentValues(cv, "genre_id", GenreDBTable.getInstance().getTableName(), media.getGenre());

        cv.put("album_id", albumId);
        cv.put("artist_id", artistId);

        cv.put("track_count", media.getTrackCount());
        cv.put("track_number", media.getTrackNumber());
        cv.put("file_location", media.getFileLocation());
        cv.put("lyrics", media.getLyrics());
        // Both counters start at 0. findMedia produces a last-played string only when the
        // timestamp is above 0, and clearPlayedInfo skips rows whose play_count is still 0.
        cv.put("play_count", 0);
        cv.put("played_timestamp", 0);

        //insert a record to database
        SQLiteDatabase db = SQLiteHelper.getInstance().getWritableDatabase();
        // The second argument of SQLiteDatabase.insert is the null-column hack, which only matters
        // when the values are empty. That never happens here, because "name" is always put.
        db.insert(SongDBTable.getInstance().getTableName(), DBTableUtils.NULL_OBJ, cv);

        //close database
        SQLiteHelper.getInstance().closeDatabase();
    }

    /**
     * Returns the song with the given id, or null when no row matches. Only the first row of the
     * cursor is read, so duplicate ids would never surface past the first.
     */
    public static Song findSong(long songId){
        Song song = null;

        SQLiteDatabase db = SQLiteHelper.getInstance().getReadableDatabase();
        // The id is a long concatenated into the SQL text, so no bind arguments are passed.
        String sqlString = "SELECT * FROM " + SongDBTable.getInstance().getTableName() + " WHERE id = " + songId;
        Cursor cursor = db.rawQuery(sqlString, null);
        if (cursor.getCount()>0) {
            // A fresh cursor sits before the first row, and this single moveToNext lands on it.
            // The count check above guarantees that the row exists.
            cursor.moveToNext();

            song = new Song();
            song.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            song.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            song.setAlbumId(cursor.getLong(cursor.getColumnIndexOrThrow("album_id")));
            song.setArtistId(cursor.getLong(cursor.getColumnIndexOrThrow("artist_id")));
            song.setComposerId(cursor.getLong(cursor.getColumnIndexOrThrow("composer_id")));
            song.setGenreId(cursor.getLong(cursor.getColumnIndexOrThrow("genre_id")));
            song.setTrackCount(cursor.getInt(cursor.getColumnIndexOrThrow("track_count")));
            song.setTrackNumber(cursor.getInt(cursor.getColumnIndexOrThrow("track_number")));
            // createSongRecord never writes duration_seconds. A row whose duration was never set
            // therefore holds NULL, and CursorWindow.getInt returns 0 for a NULL field.
            song.setDurationInSeconds(cursor.getInt(cursor.getColumnIndexOrThrow("duration_seconds")));
            song.setFileLocation(cursor.getString(cursor.getColumnIndexOrThrow("file_location")));
            song.setLyrics(cursor.getString(cursor.getColumnIndexOrThrow("lyrics")));
            song.setPlayedCount(cursor.getLong(cursor.getColumnIndexOrThrow("play_count")));
            song.setLastPlayedTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("played_timestamp")));
        }
        cursor.close();

        SQLiteHelper.getInstance().closeDatabase();

        return song;
    }

    /**
     * Records one play in two stages. First it writes the song's new play count, timestamp and
     * duration to its row, then it updates the per-context log. The new count is the song object's
     * playedCount plus one, not a value read back from the database, so the object passed in must
     * reflect the current row.
     */
    public static void markSongAsPlayed(Song song, Presence presence){
        //update the song played count
        long songId = song.getId();

        // One Date is taken per call, so the song's timestamp reflects the moment this method
        // started.
        Date now = new Date();

        ContentValues cv = new ContentValues();
        cv.put("played_timestamp", DBTableUtils.formatDateTimeString(now));
        cv.put("play_count", song.getPlayedCount()+1L);
        // The song object's current duration is written back with the counters, so a duration set
        // on the object before this call reaches the row.
        cv.put("duration_seconds", song.getDurationInSeconds());

        SQLiteDatabase db = SQLiteHelper.getInstance().getWritableDatabase();
        // WHERE_ID_CLAUSE is completed by the single bound argument, the song id as text.
        db.update(SongDBTable.getInstance().getTableName(), cv, DBTableUtils.WHERE_ID_CLAUSE, new String[] { String.valueOf(songId) });
        SQLiteHelper.getInstance().closeDatabase();

        //update the specific song presence count
        String city, country;

        // City and country are replaced together. If either one is missing, both become the
        // unknown placeholder, so a real city is never stored against an unknown country, or the
        // reverse. For example, city "Paris" with a null country logs as unknown, unknown.
        if ((presence.getCity()==null) || (presence.getCountry()==null)){
            city = StringTable.unknown_name;
            country = StringTable.unknown_name;
        } else {
            city = presence.getCity();
            country = presence.getCountry();
        }

        String weatherCondition;
        if (presence.getWeatherCondition()==null){
            weatherCondition = StringTable.unknown_name;
        } else {
            weatherCondition = presence.getWeatherCondition();
        }

        // Each context value is looked up or inserted in its own table, so the log row refers only
        // to ids. The hour is stored as its decimal text, such as "7".
        long hourId = DBTableUtils.findOrCreateRecordId(HourDBTable.getInstance().getTableName(), String.valueOf(presence.getHour()));
        long monthId = DBTableUtils.findOrCreateRecordId(MonthDBTable.getInstance().getTableName(), presence.getMonth());
        long weekDayId = DBTableUtils.findOrCreateRecordId(WeekDayDBTable.getInstance().getTableName(), presence.getWeekDay());
        long weatherConditionId = DBTableUtils.findOrCreateRecordId(WeatherConditionDBTable.getInstance().getTableName(), weatherCondition);
        // The city row is keyed by both city and country, so the same city name in two countries
        // gets two ids.
        long cityId = CityDAO.findOrCreateCityRecordId(city, country);

        // The six ids together pick out one log row. A match has its play_count incremented;
        // otherwise a new row is inserted with a count of 1.
        SongLog songLog = SongLogDAO.findSongLog(cityId, weatherConditionId, songId, monthId, weekDayId, hourId);
        // The ContentValues still holds the song-table columns from the first update. Clearing it
        // keeps played_timestamp and duration_seconds out of the log-table write.
        cv.clear();
        if (songLog != null){
            cv.put("play_count", songLog.getPlayCount()+1L);
            db = SQLiteHelper.getInstance().getWritableDatabase();
            // The log row is updated by its own id, not by the six keys, so only the row found
            // above changes.
            db.update(SongLogDBTable.getInstance().getTableName(), cv, DBTableUtils.WHERE_ID_CLAUSE, new String[] { String.valueOf(songLog.getId()) });
            SQLiteHelper.getInstance().closeDatabase();
        } else {
            cv.clear();
            cv.put("city_id", cityId);
            cv.put("weather_condition_id", weatherConditionId);
            cv.put("hour_id", hourId);
            cv.put("week_day_id", weekDayId);
            cv.put("month_id", monthId);
            cv.put("song_id", songId);
            cv.put("play_count", 1);
            db = SQLiteHelper.getInstance().getWritableDatabase();
            db.insert(SongLogDBTable.getInstance().getTableName(), DBTableUtils.NULL_OBJ, cv);
            SQLiteHelper.getInstance().closeDatabase();
        }
    }

    /**
     * Builds a Media for display from the song row, the names of its album, artist, genre and
     * composer, and its album art. Callers must pass the id of an existing song, because the
     * result of findSong is used without a null check.
     */
    public static Media findMedia(long songId){
        Media media= new Media();

        Song song = findSong(songId);

        media.setTitle(song.getName());
        media.setTrackCount(song.getTrackCount());
        media.setTrackNumber(song.getTrackNumber());
        media.setFileLocation(song.getFileLocation());
        media.setLyrics(song.getLyrics());
        media.setPlayCount(song.getPlayedCount());
        media.setDurationInSeconds(song.getDurationInSeconds());

        // A timestamp of 0 means never played (see createSongRecord), and in that case the media's
        // last-played field is left unset rather than given a formatted date.
        if (song.getLastPlayedTimestamp() > 0) {
            media.setLastPlayedTimestamp(DBTableUtils.getDateTimeString(song.getLastPlayedTimestamp()));
        }

        // Each id is resolved to its name row. When a lookup returns null, that Media field simply
        // stays unset.
        SelectionItem albumItem = DBTableUtils.findSelectionItem(AlbumDBTable.getInstance().getTableName(), song.getAlbumId());
        SelectionItem artistItem = DBTableUtils.findSelectionItem(ArtistDBTable.getInstance().getTableName(), song.getArtistId());
        SelectionItem genreItem = DBTableUtils.findSelectionItem(GenreDBTable.getInstance().getTableName(), song.getGenreId());
        SelectionItem composerItem = DBTableUtils.findSelectionItem(ComposerDBTable.getInstance().getTableName(), song.getComposerId());

        if (albumItem != null){
            media.setAlbum(albumItem.getName());
        }
        if (artistItem != null){
            media.setArtist(artistItem.getName());
        }
        if (genreItem != null){
            media.setGenre(genreItem.getName());
        }
        if (composerItem != null){
            media.setComposer(composerItem.getName());
        }

        // Art is found by the same album and artist pair that createSongRecord used when storing
        // it, so songs sharing that pair share one artwork.
        AlbumArt albumArt = AlbumArtDAO.findAlbumArt(song.getAlbumId(), song.getArtistId());
        if (albumArt != null){
            media.setArtworkUrl(albumArt.getArtworkUrl());
            media.setArtwork(albumArt.getArtwork());
            media.setArtworkMimeType(albumArt.getArtworkMimeType());
        }

        return media;
    }

    /**
     * Returns the rows for the current browse level, with navigation entries pushed onto the
     * front. When the selected filter is a non-song table, each row is one item of that table,
     * carrying its songs' total plays and latest play. Otherwise each row is a song. The search
     * text, when non-empty, narrows the selected level by name.
     */
    public static List<SelectionItem> findSelectionItems(SelectionFilterGroup selectionFilterGroup, String searchString){
        List<SelectionItem> ret = new ArrayList<>();

        //build up the SQL statement
        StringBuffer whereClause_tmp = new StringBuffer();
        SelectionFilter tempFilter;
        SelectionItem tempItem;
        SelectionFilter selectedFilter = null;
        boolean showMoveUpItem = false;
        List<String> whereClauseValues = new ArrayList<>();
        // Walk example: filters A (item id 7), B (no item) and C (no item) with the search "love"
        // give " A-column = 7 AND B-table.name LIKE ?" bound to "%love%". B becomes the selected
        // filter and C is ignored. A filter whose item has an id of 0 or below adds no condition
        // at all.
        for (int i=0; i < selectionFilterGroup.getSelectionFilters().size(); i++){
            tempFilter = selectionFilterGroup.getSelectionFilters().get(i);
            tempItem = tempFilter.getSelectionItem();
            if (tempItem != null){
                if (tempItem.getId() > 0) {
                    // Once any filter carries a chosen item, the list gets a move-up entry,
                    // because the user is below the top level.
                    if (!showMoveUpItem) {
                        showMoveUpItem = true;
                    }

                    // Every condition starts with a space, and the ones after the first are
                    // preceded by " AND". This spacing lets the buffer be appended directly after
                    // " WHERE".
                    if (whereClause_tmp.length() > 0) {
                        whereClause_tmp.append(" AND");
                    }

                    whereClause_tmp.append(" ");
                    whereClause_tmp.append(tempFilter.getSongFilterColumnName());
                    whereClause_tmp.append(" = ");
                    whereClause_tmp.append(tempItem.getId());
                }
            } else if (selectedFilter == null){
                //get the selected filter
                if ((searchString != null) && (searchString.length() > 0)){
                    //add the clause to filter by the search string
                    if (whereClause_tmp.length() > 0) {
                        whereClause_tmp.append(" AND");
                    }

                    whereClause_tmp.append(" ");
                    whereClause_tmp.append(tempFilter.getTableName());
                    whereClause_tmp.append(".");
                    whereClause_tmp.append("name");
                    whereClause_tmp.append(" LIKE ?");
                    // The search text is bound as a parameter and wrapped in % wildcards, so it
                    // matches anywhere in the name. A % or _ typed by the user also acts as a
                    // wildcard, and SQLite's LIKE ignores ASCII case by default.
                    whereClauseValues.add("%" + searchString + "%");
                }

                selectedFilter = tempFilter;
            }
        }

        StringBuffer sqlString = new StringBuffer();
        // The grouped branch runs only when a selected filter exists and it is not the song table.
        // If every filter already has a chosen item, selectedFilter stays null and the plain song
        // list below is used.
        if ((selectedFilter != null) && (!selectedFilter.getTableName().equalsIgnoreCase(SongDBTable.getInstance().getTableName()))) {
            //show all items of the selected filter, then allow selection
            sqlString.append("SELECT ");
            sqlString.append(selectedFilter.getTableName());
            sqlString.append(".");
            sqlString.append("id");
            sqlString.append(" AS ");
            sqlString.append("id");
            sqlString.append(", ");
            sqlString.append(selectedFilter.getTableName());
            sqlString.append(".");
            sqlString.append("name");
            sqlString.append(" AS ");
            sqlString.append("name");
            sqlString.append(", MAX(");
            sqlString.append("played_timestamp");
            sqlString.append(") AS ");
            sqlString.append("played_timestamp");
            sqlString.append(", SUM(");
            sqlString.append("play_count");
            sqlString.append(") AS ");
            sqlString.append("play_count");
            sqlString.append(" FROM ");
            sqlString.append(SongDBTable.getInstance().getTableName());
            // With an INNER JOIN, items that no song refers to never appear in the grouped list.
            sqlString.append(" INNER JOIN ");
            sqlString.append(selectedFilter.getTableName());
            sqlString.append(" ON ");
            sqlString.append(selectedFilter.getTableName());
            sqlString.append(".");
            sqlString.append("id");
            sqlString.append(" = ");
            sqlString.append(SongDBTable.getInstance().getTableName());
            sqlString.append(".");
            sqlString.append(selectedFilter.getSongFilterColumnName());

            // The filter conditions apply to song rows before grouping, so the totals count only
            // the songs that meet the chosen items.
            if (whereClause_tmp.length() > 0){
                sqlString.append(" WHERE");
                sqlString.append(whereClause_tmp.toString());
            }

            // One output row per item of the selected table. MAX gives the item's most recent play
            // and SUM its total plays across the joined songs.
            sqlString.append(" GROUP BY ");
            sqlString.append(selectedFilter.getTableName());
            sqlString.append(".");
            sqlString.append("id");
            sqlString.append(", ");
            sqlString.append(selectedFilter.getTableName());
            sqlString.append(".");
            sqlString.append("name");
        } else {
            //show all the songs, allowing selection of one song
            sqlString.append("SELECT ");
            // This branch lists individual songs, narrowed by any chosen-item conditions and the
            // search clause.
            sqlString.append("id");
            sqlString.append(", ");
            sqlString.append("name");
            sqlString.append(", ");
            sqlString.append("played_timestamp");
            sqlString.append(", ");
            sqlString.append("play_count");
            sqlString.append(" FROM ");
            sqlString.append(SongDBTable.getInstance().getTableName());
            if (whereClause_tmp.length() > 0){
                sqlString.append(" WHERE");
                sqlString.append(whereClause_tmp.toString());
            }
        }

        // Only the search values are bound. The ids are already in the text, so the bind array is
        // empty when there is no search.
        sqlString.append(";");

        SQLiteDatabase db = SQLiteHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.rawQuery(sqlString.toString(), whereClauseValues.toArray(new String[0]));
        SelectionItem tempSelectionItem;
        // The loop runs exactly getCount times, and each moveToNext advances from before the first
        // row to the next one.
        for (int i=0; i < cursor.getCount(); i++) {
            cursor.moveToNext();

            tempSelectionItem = new SelectionItem();

            tempSelectionItem.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            tempSelectionItem.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));

            tempSelectionItem.setPlayedCount(cursor.getLong(cursor.getColumnIndexOrThrow("play_count")));
            tempSelectionItem.setLastPlayedTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("played_timestamp")));

            ret.add(tempSelectionItem);
        }

        cursor.close();

        SQLiteHelper.getInstance().closeDatabase();

        //show the SELECTION_ALL items and SELECTION_SHUFFLE_ALL
        if ((selectedFilter != null) && (ret.size()>0)) {
            // At the song level, shuffle-all needs at least two songs. At a grouped level, the all
            // entry needs at least two rows and no search, while shuffle-all is added below even
            // for a single row.
            if (ret.size() > 1) {
                if (selectedFilter.getTableName().equalsIgnoreCase(SongDBTable.getInstance().getTableName())){
                    ret.add(0, SelectionItemConstants.SELECTION_SHUFFLE_ALL);
                } else {
                    if ((searchString == null) || (searchString.length() == 0)) {
                        ret.add(0, SelectionItemConstants.SELECTION_ALL);
                        // SELECTION_ALL is a shared constant, so this relabels the same object in
                        // every list that holds it. Setting the name after the add still shows in
                        // this list, because the list holds that object and not a copy.
                        SelectionItemConstants.SELECTION_ALL.setName(selectedFilter.getItemsTitle());
                    }
                }
            }
            if (!selectedFilter.getTableName().equalsIgnoreCase(SongDBTable.getInstance().getTableName())){
                ret.add(0, SelectionItemConstants.SELECTION_SHUFFLE_ALL);
            }
        }

        //show the SELECTION_CLEAR_SEARCH item, if necessary
        if ((searchString != null) && (searchString.length() > 0)) {
            // The clear-search entry appears whenever a search is active, even when nothing
            // matched.
            ret.add(0, SelectionItemConstants.SELECTION_CLEAR_SEARCH);
        }

        if (showMoveUpItem){
            ret.add(0, SelectionItemConstants.SELECTION_MOVE_UP);
        }

        return ret;
    }

    /**
     * Playlist version of findSelectionItems, built on the same filter walk. At a grouped level it
     * lists playlists with their song counts. Otherwise it lists each song that is on a playlist
     * matching the chosen conditions. The playlist management entries depend on the library
     * engine's previous selection filter.
     */
    public static List<SelectionItem> findPlaylistSelectionItems(SelectionFilterGroup selectionFilterGroup, String searchString){
        List<SelectionItem> ret = new ArrayList<>();

        //build up the SQL statement
        StringBuffer whereClause_tmp = new StringBuffer();
        SelectionFilter tempFilter;
        SelectionItem tempItem;
        SelectionFilter selectedFilter = null;
        List<String> whereClauseValues = new ArrayList<>();
        for (int i=0; i < selectionFilterGroup.getSelectionFilters().size(); i++){
            tempFilter = selectionFilterGroup.getSelectionFilters().get(i);
            tempItem = tempFilter.getSelectionItem();
            if (tempItem!=null){
                if (tempItem.getId() > 0) {
                    if (whereClause_tmp.length() > 0) {
                        whereClause_tmp.append(" AND");
                    }

                    whereClause_tmp.append(" ");
                    whereClause_tmp.append(tempFilter.getSongFilterColumnName());
                    whereClause_tmp.append(" = ");
                    whereClause_tmp.append(tempItem.getId());
                }
            } else if (selectedFilter == null){
                //get the selected filter
                if ((searchString != null) && (searchString.length() > 0)){
                    //add the clause to filter by the search string
                    if (whereClause_tmp.length() > 0) {
                        whereClause_tmp.append(" AND");
                    }

                    whereClause_tmp.append(" ");
                    whereClause_tmp.append(tempFilter.getTableName());
                    whereClause_tmp.append(".");
                    whereClause_tmp.append("name");
                    whereClause_tmp.append(" LIKE ?");
                    whereClauseValues.add("%" + searchString + "%");
                }

                selectedFilter = tempFilter;
            }
        }

        StringBuffer sqlString = new StringBuffer();
        if ((selectedFilter != null) && (!selectedFilter.getTableName().equalsIgnoreCase(SongDBTable.getInstance().getTableName()))) {
            //show all items of the selected filter, then allow selection
            sqlString.append("SELECT ");
            sqlString.append(selectedFilter.getTableName());
            sqlString.append(".");
            sqlString.append("id");
            sqlString.append(" AS ");
            sqlString.append("id");
            sqlString.append(", ");
            sqlString.append(selectedFilter.getTableName());
            sqlString.append(".");
            sqlString.append("name");
            sqlString.append(" AS ");
            sqlString.append("name");
            sqlString.append(", MAX(");
            sqlString.append("played_timestamp");
            sqlString.append(") AS ");
            sqlString.append("played_timestamp");
            sqlString.append(", SUM(");
            sqlString.append("play_count");
            sqlString.append(") AS ");
            sqlString.append("play_count");
            // COUNT over the song id skips the NULLs produced by the outer joins, so a playlist
            // with no songs counts 0 instead of 1.
            sqlString.append(", COUNT(");
            sqlString.append(SongDBTable.getInstance().getTableName());
            sqlString.append(".");
            sqlString.append("id");
            sqlString.append(") AS ");
            sqlString.append(PLAYLIST_SONGS_COUNT);
            sqlString.append(" FROM ");
            sqlString.append(PlaylistDBTable.getInstance().getTableName());
            // LEFT JOINs keep playlists that have no member rows. Their SUM is then NULL, which
            // getLong reads as 0.
            sqlString.append(" LEFT JOIN ");
            sqlString.append(PlaylistSongsDBTable.getInstance().getTableName());
            sqlString.append(" ON ");
            sqlString.append(PlaylistSongsDBTable.getInstance().getTableName());
            sqlString.append(".");
            sqlString.append("playlist_id");
            sqlString.append(" = ");
            sqlString.append(PlaylistDBTable.getInstance().getTableName());
            sqlString.append(".");
            sqlString.append("id");
            sqlString.append(" LEFT JOIN ");
            sqlString.append(SongDBTable.getInstance().getTableName());
            sqlString.append(" ON ");
            sqlString.append(SongDBTable.getInstance().getTableName());
            sqlString.append(".");
            sqlString.append("id");
            sqlString.append(" = ");
            sqlString.append(PlaylistSongsDBTable.getInstance().getTableName());
            sqlString.append(".");
            sqlString.append("song_id");

            if (whereClause_tmp.length() > 0){
                sqlString.append(" WHERE");
                sqlString.append(whereClause_tmp.toString());
            }

            // Grouping by the playlist id and name gives one row per playlist, with the song
            // aggregates gathered from its member rows.
            sqlString.append(" GROUP BY ");
            sqlString.append(PlaylistDBTable.getInstance().getTableName());
            sqlString.append(".");
            sqlString.append("id");
            sqlString.append(", ");
            sqlString.append(PlaylistDBTable.getInstance().getTableName());
            sqlString.append(".");
            sqlString.append("name");
        } else {
            //show all the songs that belong to a playlist
            sqlString.append("SELECT ");
            sqlString.append("id");
            sqlString.append(", ");
            sqlString.append("name");
            sqlString.append(", ");
            sqlString.append("played_timestamp");
            sqlString.append(", ");
            sqlString.append("play_count");
            // A constant 1 per song lets the shared read loop sum this column into the number of
            // songs listed.
            sqlString.append(", 1 AS ");
            sqlString.append(PLAYLIST_SONGS_COUNT);
            sqlString.append(" FROM ");
            sqlString.append(SongDBTable.getInstance().getTableName());
            // IN collapses duplicates, so a song that sits on several matching playlists is listed
            // once.
            sqlString.append(" WHERE ");
            sqlString.append("id");
            sqlString.append(" IN ");
            sqlString.append(" (SELECT ");
            sqlString.append("song_id");
            sqlString.append(" FROM ");
            sqlString.append(PlaylistSongsDBTable.getInstance().getTableName());
            // Here the conditions go inside the subquery, so their columns are resolved against
            // the playlist membership table rather than the song table.
            if (whereClause_tmp.length() > 0){
                sqlString.append(" WHERE");
                sqlString.append(whereClause_tmp.toString());
            }
            sqlString.append(")");
        }

        sqlString.append(";");

        SQLiteDatabase db = SQLiteHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.rawQuery(sqlString.toString(), whereClauseValues.toArray(new String[0]));
        SelectionItem tempSelectionItem;
        // Total songs across all rows. At the playlist level it decides shuffle-all: for example,
        // two playlists holding 0 and 1 songs give a total of 1, so no shuffle entry is added.
        long playlistSongsCount=0;
        for (int i=0; i < cursor.getCount(); i++) {
            cursor.moveToNext();

            tempSelectionItem = new SelectionItem();

            tempSelectionItem.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            tempSelectionItem.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));

            tempSelectionItem.setPlayedCount(cursor.getLong(cursor.getColumnIndexOrThrow("play_count")));
            tempSelectionItem.setLastPlayedTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("played_timestamp")));

            playlistSongsCount += cursor.getLong(cursor.getColumnIndexOrThrow(PLAYLIST_SONGS_COUNT));

            ret.add(tempSelectionItem);
        }

        cursor.close();

        SQLiteHelper.getInstance().closeDatabase();

        //show the SELECTION_ALL item and SELECTION_SHUFFLE_ALL
        SelectionFilter previousSelectionFilter = LibraryEngine.getInstance().getPreviousSelectionFilter();
        if (selectedFilter != null) {
            if (ret.size() > 0) {
                if (ret.size() > 1) {
                    if (selectedFilter.getTableName().equalsIgnoreCase(SongDBTable.getInstance().getTableName())){
                        ret.add(0, SelectionItemConstants.SELECTION_SHUFFLE_ALL);
                    } else {
                        if ((searchString == null) || (searchString.length() == 0)) {
                            ret.add(0, SelectionItemConstants.SELECTION_ALL);
                            SelectionItemConstants.SELECTION_ALL.setName(selectedFilter.getItemsTitle());
                        }
                    }
                }
                // Shuffle-all at the playlist level requires more than one song in total, not more
                // than one playlist.
                if ((playlistSongsCount > 1) && (!selectedFilter.getTableName().equalsIgnoreCase(SongDBTable.getInstance().getTableName()))) {
                    ret.add(0, SelectionItemConstants.SELECTION_SHUFFLE_ALL);
                }
            }
            // The new-playlist entry appears even when no playlist rows were found, as long as a
            // selected filter exists.
            if (previousSelectionFilter == null) {
                ret.add(0, SelectionItemConstants.SELECTION_NEW_PLAYLIST);
            }
        }

        //show the SELECTION_CLEAR_SEARCH item, if necessary
        if ((searchString != null) && (searchString.length() > 0)) {
            ret.add(0, SelectionItemConstants.SELECTION_CLEAR_SEARCH);
        }
        // After all the front insertions, the order is MOVE_UP, DELETE, EDIT, CLEAR_SEARCH,
        // NEW_PLAYLIST, SHUFFLE_ALL, ALL, then the rows. Delete is added after edit so that it
        // ends up above it.
        if ((previousSelectionFilter != null) && (previousSelectionFilter.getSelectionItem().getId()>0)) {
            ret.add(0, SelectionItemConstants.SELECTION_EDIT_PLAYLIST);
            ret.add(0, SelectionItemConstants.SELECTION_DELETE_PLAYLIST);
        }
        if (previousSelectionFilter != null) {
            ret.add(0, SelectionItemConstants.SELECTION_MOVE_UP);
        }

        return ret;
    }

    /**
     * Always returns song rows and never grouped items or navigation entries. The search matches
     * the selected filter's table names through a subquery, rather than the join used by
     * findSelectionItems.
     */
    public static List<SelectionItem> findSongItems(SelectionFilterGroup selectionFilterGroup, String searchString){
        List<SelectionItem> ret = new ArrayList<>();

        //build up the SQL statement
        StringBuffer whereClause_tmp = new StringBuffer();
        SelectionFilter tempFilter;
        SelectionItem tempItem;
        SelectionFilter selectedFilter = null;
        List<String> whereClauseValues = new ArrayList<>();
        for (int i=0; i < selectionFilterGroup.getSelectionFilters().size(); i++){
            tempFilter = selectionFilterGroup.getSelectionFilters().get(i);
            tempItem = tempFilter.getSelectionItem();
            if (tempItem != null){
                if (tempItem.getId() > 0) {
                    if (whereClause_tmp.length() > 0) {
                        whereClause_tmp.append(" AND");
                    }

                    whereClause_tmp.append(" ");
                    whereClause_tmp.append(tempFilter.getSongFilterColumnName());
                    whereClause_tmp.append(" = ");
                    whereClause_tmp.append(tempItem.getId());
                }
            } else if (selectedFilter == null){
                //get the selected filter
                if ((searchString != null) && (searchString.length() > 0)){
                    //add the clause to filter by the search string
                    if (whereClause_tmp.length() > 0) {
                        whereClause_tmp.append(" AND");
                    }

                    whereClause_tmp.append(" ");
                    // For the search "rock" on a genre-like filter this gives "column IN (SELECT
                    // id FROM table WHERE name LIKE ?)" bound to "%rock%". That keeps every song
                    // whose referenced row's name contains the text.
                    whereClause_tmp.append(tempFilter.getSongFilterColumnName());
                    whereClause_tmp.append(" IN ");
                    whereClause_tmp.append(" (SELECT ");
                    whereClause_tmp.append("id");
                    whereClause_tmp.append(" FROM ");
                    whereClause_tmp.append(tempFilter.getTableName());
                    whereClause_tmp.append(" WHERE ");
                    whereClause_tmp.append("name");
                    whereClause_tmp.append(" LIKE ?)");
                    whereClauseValues.add("%" + searchString + "%");
                }

                selectedFilter = tempFilter;
            }
        }

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append("id");
        sqlString.append(", ");
        sqlString.append("name");
        sqlString.append(", ");
        sqlString.append("played_timestamp");
        sqlString.append(", ");
        sqlString.append("play_count");
        sqlString.append(" FROM ");
        sqlString.append(SongDBTable.getInstance().getTableName());
        if (whereClause_tmp.length() > 0){
            sqlString.append(" WHERE");
            sqlString.append(whereClause_tmp.toString());
        }

        // When no filter has a chosen item and there is no search, the query has no WHERE and
        // returns every song.
        sqlString.append(";");

        SQLiteDatabase db = SQLiteHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.rawQuery(sqlString.toString(), whereClauseValues.toArray(new String[0]));
        SelectionItem tempSelectionItem;
        for (int i=0; i < cursor.getCount(); i++) {
            cursor.moveToNext();

            tempSelectionItem = new SelectionItem();

            tempSelectionItem.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            tempSelectionItem.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));

            tempSelectionItem.setPlayedCount(cursor.getLong(cursor.getColumnIndexOrThrow("play_count")));
            tempSelectionItem.setLastPlayedTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("played_timestamp")));

            ret.add(tempSelectionItem);
        }

        cursor.close();

        SQLiteHelper.getInstance().closeDatabase();

        return ret;
    }

    /**
     * Returns the songs listed on any playlist membership row that meets the conditions, such as a
     * chosen playlist's id. A song that appears on several matching rows is returned once, because
     * of the IN. No navigation entries are added.
     */
    public static List<SelectionItem> findPlaylistSongItems(SelectionFilterGroup selectionFilterGroup, String searchString){
        List<SelectionItem> ret = new ArrayList<>();

        //build up the SQL statement
        StringBuffer whereClause_tmp = new StringBuffer();
        SelectionFilter tempFilter;
        SelectionItem tempItem;
        SelectionFilter selectedFilter = null;
        List<String> whereClauseValues = new ArrayList<>();
        for (int i=0; i < selectionFilterGroup.getSelectionFilters().size(); i++){
            tempFilter = selectionFilterGroup.getSelectionFilters().get(i);
            tempItem = tempFilter.getSelectionItem();
            if (tempItem != null){
                if (tempItem.getId() > 0) {
                    if (whereClause_tmp.length() > 0) {
                        whereClause_tmp.append(" AND");
                    }

                    whereClause_tmp.append(" ");
                    whereClause_tmp.append(tempFilter.getSongFilterColumnName());
                    whereClause_tmp.append(" = ");
                    whereClause_tmp.append(tempItem.getId());
                }
            } else if (selectedFilter == null){
                //get the selected filter
                if ((searchString != null) && (searchString.length() > 0)){
                    //add the clause to filter by the search string
                    if (whereClause_tmp.length() > 0) {
                        whereClause_tmp.append(" AND");
                    }

                    whereClause_tmp.append(" ");
                    // Inside the playlist songs subquery a song is named by song_id, as "id" is
                    // that table's own id.
                    whereClause_tmp.append(tempFilter.getTableName().equalsIgnoreCase(SongDBTable.getInstance().getTableName())
                            ? "song_id" : tempFilter.getSongFilterColumnName());
                    whereClause_tmp.append(" IN ");
                    whereClause_tmp.append(" (SELECT ");
                    whereClause_tmp.append("id");
                    whereClause_tmp.append(" FROM ");
                    whereClause_tmp.append(tempFilter.getTableName());
                    whereClause_tmp.append(" WHERE ");
                    whereClause_tmp.append("name");
                    whereClause_tmp.append(" LIKE ?)");
                    // The search value is bound in the subquery, just as in findSongItems, so it
                    // works the same way whichever clause comes first.
                    whereClauseValues.add("%" + searchString + "%");
                }

                selectedFilter = tempFilter;
            }
        }

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append("id");
        sqlString.append(", ");
        sqlString.append("name");
        sqlString.append(", ");
        sqlString.append("played_timestamp");
        sqlString.append(", ");
        sqlString.append("play_count");
        sqlString.append(" FROM ");
        sqlString.append(SongDBTable.getInstance().getTableName());
        sqlString.append(" WHERE ");
        sqlString.append("id");
        sqlString.append(" IN ");
        sqlString.append(" (SELECT ");
        sqlString.append("song_id");
        sqlString.append(" FROM ");
        sqlString.append(PlaylistSongsDBTable.getInstance().getTableName());
        if (whereClause_tmp.length() > 0){
            sqlString.append(" WHERE");
            sqlString.append(whereClause_tmp.toString());
        }
        // The closing parenthesis ends the membership subquery, and the terminator follows it.
        sqlString.append(");");

        SQLiteDatabase db = SQLiteHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.rawQuery(sqlString.toString(), whereClauseValues.toArray(new String[0]));
        SelectionItem tempSelectionItem;
        for (int i=0; i < cursor.getCount(); i++) {
            cursor.moveToNext();

            tempSelectionItem = new SelectionItem();

            tempSelectionItem.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            tempSelectionItem.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));

            tempSelectionItem.setPlayedCount(cursor.getLong(cursor.getColumnIndexOrThrow("play_count")));
            tempSelectionItem.setLastPlayedTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("played_timestamp")));

            ret.add(tempSelectionItem);
        }

        cursor.close();

        SQLiteHelper.getInstance().closeDatabase();

        return ret;
    }

    /**
     * Returns the songs whose album and artist ids both match, such as the tracks sharing one
     * stored artwork. A shuffle-all entry is added in front only when there are at least two
     * songs.
     */
    public static List<SelectionItem> findAlbumSongsForAlbumAndArtistIds(long albumId, long artistId){
        List<SelectionItem> ret = new ArrayList<>();

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append("id");
        sqlString.append(", ");
        sqlString.append("name");
        sqlString.append(", ");
        sqlString.append("played_timestamp");
        sqlString.append(", ");
        sqlString.append("play_count");
        sqlString.append(" FROM ");
        sqlString.append(SongDBTable.getInstance().getTableName());
        sqlString.append(" WHERE ");
        sqlString.append("album_id");
        sqlString.append(" = ");
        // Both ids are numbers appended to the SQL text, so the query has no bind arguments.
        sqlString.append(albumId);
        sqlString.append(" AND ");
        sqlString.append("artist_id");
        sqlString.append(" = ");
        sqlString.append(artistId);
        sqlString.append(";");

        SQLiteDatabase db = SQLiteHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.rawQuery(sqlString.toString(), null);
        SelectionItem tempSelectionItem;
        for (int i=0; i < cursor.getCount(); i++) {
            cursor.moveToNext();

            tempSelectionItem = new SelectionItem();

            tempSelectionItem.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            tempSelectionItem.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));

            tempSelectionItem.setPlayedCount(cursor.getLong(cursor.getColumnIndexOrThrow("play_count")));
            tempSelectionItem.setLastPlayedTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("played_timestamp")));

            ret.add(tempSelectionItem);
        }

        cursor.close();

        SQLiteHelper.getInstance().closeDatabase();

        //show the SELECTION_SHUFFLE_ALL item
        if (ret.size() > 1) {
            ret.add(0, SelectionItemConstants.SELECTION_SHUFFLE_ALL);
        }

        return ret;
    }

    /**
     * Resets the played timestamp and the count on every song that has been played. Rows with a
     * count of 0 are left untouched. The per-context log rows written by markSongAsPlayed are not
     * changed by this method.
     */
    public static void clearPlayedInfo(){
        //clear the last played timestamp, and the play count
        StringBuffer whereClause = new StringBuffer();
        whereClause.append("play_count");
        whereClause.append(" > 0;");

        ContentValues cv = new ContentValues();
        cv.put("played_timestamp", DBTableUtils.NULL_OBJ);
        cv.put("play_count", 0);

        SQLiteDatabase db = SQLiteHelper.getInstance().getWritableDatabase();
        // The condition is complete in the text, so the empty argument array supplies no bindings.
        db.update(SongDBTable.getInstance().getTableName(), cv, whereClause.toString(), new String []{});

        SQLiteHelper.getInstance().closeDatabase();

    }

    /**
     * Writes only the lyrics column of the song's row, leaving all other columns as they are. If
     * no row has that id, the update changes nothing and raises no error.
     */
    public static void updateSongLyricsDetails(Song song){
        StringBuffer whereClause = new StringBuffer();
        whereClause.append("id");
        whereClause.append(" = ");
        whereClause.append(song.getId());

        ContentValues cv = new ContentValues();
        cv.put("lyrics", song.getLyrics());

        SQLiteDatabase db = SQLiteHelper.getInstance().getWritableDatabase();
        db.update(SongDBTable.getInstance().getTableName(), cv, whereClause.toString(), new String []{});

        SQLiteHelper.getInstance().closeDatabase();
    }

    /**
     * Writes only duration_seconds for the song's row. A song object with an unset duration would
     * store whatever its getter returns.
     */
    public static void updateSongDurationDetails(Song song){
        StringBuffer whereClause = new StringBuffer();
        whereClause.append("id");
        whereClause.append(" = ");
        whereClause.append(song.getId());

        ContentValues cv = new ContentValues();
        cv.put("duration_seconds", song.getDurationInSeconds());

        SQLiteDatabase db = SQLiteHelper.getInstance().getWritableDatabase();
        db.update(SongDBTable.getInstance().getTableName(), cv, whereClause.toString(), new String []{});

        SQLiteHelper.getInstance().closeDatabase();
    }

    /**
     * Deletes only the song row with this id. This method issues no deletes against the log or
     * playlist membership tables that refer to the song.
     */
    public static void deleteSong(long songId){
        StringBuffer whereClause = new StringBuffer();
        whereClause.append("id");
        whereClause.append(" = ");
        whereClause.append(songId);

        SQLiteDatabase db = SQLiteHelper.getInstance().getWritableDatabase();
        db.delete(SongDBTable.getInstance().getTableName(), whereClause.toString(), new String[] {});

        SQLiteHelper.getInstance().closeDatabase();
    }
}
