/*
 * Manages playlists and looks up which playlists contain a given song. Creating and listing
 * playlists go through DBTableUtils on the playlist table, and renaming updates the name by id.
 * deletePlaylistById touches only the playlist table, so the links in the playlist songs table are
 * handled through PlaylistSongsDAO. findPlaylistsForSongId joins the two tables and returns id and
 * name pairs.
 */
package com.gardatix.projects.tunesnavi.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardatix.projects.tunesnavi.db.SQLiteHelper;
import com.gardatix.projects.tunesnavi.db.tables.PlaylistDBTable;
import com.gardatix.projects.tunesnavi.db.tables.PlaylistSongsDBTable;
import com.gardatix.projects.tunesnavi.objects.Playlist;
import com.gardatix.projects.tunesnavi.objects.SelectionItem;
import com.gardatix.projects.tunesnavi.utils.DBTableUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDAO {

	/**
	 * deletePlaylistById.
	 * @param p_playlistId long
	 */
	public static void deletePlaylistById(long p_playlistId) {

		SQLiteDatabase l_sqliteDb = null;
		StringBuffer l_whereBuffer = null;

		// The id is written into the where clause text itself, which is why the argument array
		// passed to delete is empty; an id with no row deletes nothing.
		l_whereBuffer = new StringBuffer();
		l_whereBuffer.append("id");
		l_whereBuffer.append(" = ");
		l_whereBuffer.append(p_playlistId);
		l_sqliteDb = SQLiteHelper.getInstance().getWritableDatabase();
		l_sqliteDb.delete(PlaylistDBTable.getInstance().getTableName(), l_whereBuffer.toString(), new String[] {});
		SQLiteHelper.getInstance().closeDatabase();
	}

	/**
	 * savePlaylistDetails.
	 * 
	 * @param p_playlistObj Playlist
	 */
	public static void savePlaylistDetails(Playlist p_playlistObj) {
		SQLiteDatabase l_sqliteDb = null;
		ContentValues l_contentValues = new ContentValues();

		// A null playlist is ignored. Only the name column is updated, matched on the object's id,
		// so an id with no row changes nothing.
		if (p_playlistObj != null) {
			l_contentValues.put("name", p_playlistObj.getName());
			l_sqliteDb = SQLiteHelper.getInstance().getWritableDatabase();
			l_sqliteDb.update(PlaylistDBTable.getInstance().getTableName(), l_contentValues, PlaylistDBTable.ID_COL + " = ?",
					new String[] { String.valueOf(p_playlistObj.getId()) });
			SQLiteHelper.getInstance().closeDatabase();
		}
	}

	/**
	 * createPlaylist.
	 * 
	 * @param p_playlistName String
	 */
	public static void createPlaylist(String p_playlistName) {
		// Uses find-or-create, so a name that already exists does not add a second playlist; the
		// resulting id is discarded.
		DBTableUtils.findOrCreateRecordId(PlaylistDBTable.getInstance().getTableName(), p_playlistName);
	}

	/**
	 * findAllPlaylists.
	 * 
	 * @return List<SelectionItem>
	 */
	public static List<SelectionItem> findAllPlaylists() {
		// Returns every row of the playlist table as SelectionItem entries, in whatever form and
		// order DBTableUtils builds them.
		return DBTableUtils.findAllSelectionItems(PlaylistDBTable.getInstance().getTableName());
	}

	/**
	 * findPlaylistsForSongId.
	 * @param p_songId long
	 * @return List<SelectionItem>
	 */
	public static List<SelectionItem> findPlaylistsForSongId(long p_songId) {
		SQLiteDatabase l_sqliteDb = null;
		Cursor l_cursor = null;
		// This list stays empty, because the song id is written into the SQL text; rawQuery
		// therefore receives an empty argument array.
		List<String> whereParams = new ArrayList<String>();
		SelectionItem l_item = null;
		List<SelectionItem> l_list = null;
		StringBuffer l_sqlBuffer = null;

		// For song 5 this builds: SELECT playlist.id AS id, playlist.name AS name FROM playlist
		// INNER JOIN playlist songs ON playlist_id = playlist.id WHERE song_id = 5. The aliases
		// let the plain column names id and name be found below.
		l_sqlBuffer = new StringBuffer();
		l_sqlBuffer.append("SELECT ");
		l_sqlBuffer.append(PlaylistDBTable.getInstance().getTableName());
		l_sqlBuffer.append(".");
		l_sqlBuffer.append("id");
		l_sqlBuffer.append(" AS ");
		l_sqlBuffer.append("id");
		l_sqlBuffer.append(", ");
		l_sqlBuffer.append(PlaylistDBTable.getInstance().getTableName());
		l_sqlBuffer.append(".");
		l_sqlBuffer.append("name");
		l_sqlBuffer.append(" AS ");
		l_sqlBuffer.append("name");
		l_sqlBuffer.append(" FROM ");
		l_sqlBuffer.append(PlaylistDBTable.getInstance().getTableName());
		l_sqlBuffer.append(" INNER JOIN ");
		l_sqlBuffer.append(PlaylistSongsDBTable.getInstance().getTableName());
		l_sqlBuffer.append(" ON ");
		l_sqlBuffer.append(PlaylistSongsDBTable.getInstance().getTableName());
		l_sqlBuffer.append(".");
		l_sqlBuffer.append("playlist_id");
		l_sqlBuffer.append(" = ");
		l_sqlBuffer.append(PlaylistDBTable.getInstance().getTableName());
		l_sqlBuffer.append(".");
		l_sqlBuffer.append("id");
		l_sqlBuffer.append(" WHERE ");
		l_sqlBuffer.append("song_id");
		l_sqlBuffer.append(" = ");
		l_sqlBuffer.append(p_songId);
		l_sqlBuffer.append(";");

		l_sqliteDb = SQLiteHelper.getInstance().getReadableDatabase();
		l_cursor = l_sqliteDb.rawQuery(l_sqlBuffer.toString(), whereParams.toArray(new String[] {}));

		// The list is never null and comes back empty when no playlist holds the song; a playlist
		// that is linked to the song by more than one row appears once per row.
		l_list = new ArrayList<SelectionItem>();
		while (l_cursor.moveToNext()) {
			l_item = new SelectionItem();
			l_item.setId(l_cursor.getLong(l_cursor.getColumnIndexOrThrow("id")));
			l_item.setName(l_cursor.getString(l_cursor.getColumnIndexOrThrow("name")));
			l_list.add(l_item);
		}

		l_cursor.close();
		SQLiteHelper.getInstance().closeDatabase();

		return l_list;
	}
}
