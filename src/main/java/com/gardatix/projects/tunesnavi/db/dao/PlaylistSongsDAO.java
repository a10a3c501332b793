/*
 * Adds and removes rows in the playlist songs table, where each row pairs a playlist id with a
 * song id. Deletion can target every row of a playlist, every row of a song, or a single pair.
 * Each method takes a writable handle from SQLiteHelper, runs one statement, then calls
 * closeDatabase.
 */
package com.gardatix.projects.tunesnavi.db.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.gardatix.projects.tunesnavi.db.SQLiteHelper;
import com.gardatix.projects.tunesnavi.db.tables.PlaylistSongsDBTable;
import com.gardatix.projects.tunesnavi.utils.DBTableUtils;

public class PlaylistSongsDAO {

	/**
	 * deleteForPlaylistId.
	 * @param p_playlistId long
	 */
	public static void deleteForPlaylistId(long p_playlistId) {
		SQLiteDatabase l_sqliteDb = null;
		StringBuffer l_whereBuffer = null;

		// Removes every song link of the playlist: for example, playlist_id = 4 clears all of its
		// entries in this table.
		l_whereBuffer = new StringBuffer();
		l_whereBuffer.append("playlist_id");
		l_whereBuffer.append(" = ");
		l_whereBuffer.append(p_playlistId);
		l_sqliteDb = SQLiteHelper.getInstance().getWritableDatabase();
		l_sqliteDb.delete(PlaylistSongsDBTable.getInstance().getTableName(), l_whereBuffer.toString(), new String[] {});
		SQLiteHelper.getInstance().closeDatabase();
	}

	/**
	 * deleteForSongId.
	 * @param p_songId long
	 */
	public static void deleteForSongId(long p_songId) {
		SQLiteDatabase l_sqliteDb = null;
		StringBuffer l_whereBuffer = null;

		// Removes the song from every playlist that lists it, by deleting all rows with that
		// song_id.
		l_whereBuffer = new StringBuffer();
		l_whereBuffer.append("song_id");
		l_whereBuffer.append(" = ");
		l_whereBuffer.append(p_songId);
		l_sqliteDb = SQLiteHelper.getInstance().getWritableDatabase();
		l_sqliteDb.delete(PlaylistSongsDBTable.getInstance().getTableName(), l_whereBuffer.toString(), new String[] {});
		SQLiteHelper.getInstance().closeDatabase();
	}

	/**
	 * deletePlaylistSongRecord.
	 * @param p_playlistId long
	 * @param p_songId long
	 */
	public static void deletePlaylistSongRecord(long p_playlistId, long p_songId) {
		SQLiteDatabase l_sqliteDb = null;
		StringBuffer l_whereBuffer = null;

		// Both ids must match, so only rows linking that playlist to that song are removed,
		// including any repeated copies of that same pair.
		l_whereBuffer = new StringBuffer();
		l_whereBuffer.append("playlist_id");
		l_whereBuffer.append(" = ");
		l_whereBuffer.append(p_playlistId);
		l_whereBuffer.append(" AND ");
		l_whereBuffer.append("song_id");
		l_whereBuffer.append(" = ");
		l_whereBuffer.append(p_songId);

		l_sqliteDb = SQLiteHelper.getInstance().getWritableDatabase();
		l_sqliteDb.delete(PlaylistSongsDBTable.getInstance().getTableName(), l_whereBuffer.toString(), new String[] {});
		SQLiteHelper.getInstance().closeDatabase();
	}

	/**
	 * addPlaylistSongRecord.
	 * @param p_playlistId long
	 * @param p_songId long
	 */
	public static void addPlaylistSongRecord(long p_playlistId, long p_songId) {
		SQLiteDatabase l_sqliteDb = null;
		ContentValues l_contentValues = new ContentValues();

		// No lookup for an existing pair runs before the insert, and insert returns -1 on failure,
		// a result this method discards.
		l_contentValues.put("playlist_id", p_playlistId);
		l_contentValues.put("song_id", p_songId);
		l_sqliteDb = SQLiteHelper.getInstance().getWritableDatabase();
		l_sqliteDb.insert(PlaylistSongsDBTable.getInstance().getTableName(), DBTableUtils.NULL_OBJ, l_contentValues);
		SQLiteHelper.getInstance().closeDatabase();
	}
}
