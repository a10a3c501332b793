/*
 * Stores and reads artwork keyed by an album and artist id pair in the album art table.
 * findOrCreateAlbumArtRecordId queries by the pair. If a row exists, it returns that row's id;
 * otherwise it inserts the artwork bytes, MIME type and URL and returns the new id. findAlbumArt
 * reads a whole row back into an AlbumArt. Both methods go through the shared SQLiteHelper and
 * call closeDatabase before returning.
 */
package com.gardatix.projects.tunesnavi.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardatix.projects.tunesnavi.db.SQLiteHelper;
import com.gardatix.projects.tunesnavi.db.tables.AlbumArtDBTable;
import com.gardatix.projects.tunesnavi.objects.AlbumArt;
import com.gardatix.projects.tunesnavi.utils.DBTableUtils;

public class AlbumArtDAO {

	/**
	 * The album id and the artist id are bound as strings, in that order.
	 */
	private static final String WHERE_ALBUM_ARTIST_ID_CLAUSE = "album_id = ? AND artist_id = ?";

	/**
	 * Returns the id of the first row for the pair, or else the result of the insert, which
	 * SQLiteDatabase.insert gives as -1 on failure. The artwork arguments are written only when no
	 * row exists, so a later call with new artwork leaves the stored artwork as it was.
	 */
	public static long findOrCreateAlbumArtRecordId(long p_albumId, long p_artistId, byte[] p_artworkImageBytes, String p_artworkMimeType, String p_artworkUrl) {

		SQLiteDatabase l_sqliteDb = null;
		ContentValues l_contentValues = new ContentValues();
		Cursor l_cursor = null;
		long l_albumArtId = 0l;

		l_sqliteDb = SQLiteHelper.getInstance().getReadableDatabase();
		l_cursor = l_sqliteDb.query(AlbumArtDBTable.getInstance().getTableName(), new String[] { "id" }, WHERE_ALBUM_ARTIST_ID_CLAUSE,
				new String[] { Long.toString(p_albumId), Long.toString(p_artistId) }, null, null, null);

		if (l_cursor.getCount() > 0) {
			while (l_cursor.moveToNext()) {
				l_albumArtId = l_cursor.getLong(0);
				break;
			}
		} else {
			l_contentValues.put("album_id", p_albumId);
			l_contentValues.put("artist_id", p_artistId);
			l_contentValues.put("art_work", p_artworkImageBytes);
			l_contentValues.put("art_work_mime_type", p_artworkMimeType);
			l_contentValues.put("art_work_url", p_artworkUrl);

			// The writable handle is taken for the insert while the read cursor is still open;
			// that cursor is closed only after the if/else.
			l_sqliteDb = SQLiteHelper.getInstance().getWritableDatabase();
			l_albumArtId = l_sqliteDb.insert(AlbumArtDBTable.getInstance().getTableName(), DBTableUtils.NULL_OBJ, l_contentValues);
			SQLiteHelper.getInstance().closeDatabase();
		}
		l_cursor.close();
		SQLiteHelper.getInstance().closeDatabase();
		return l_albumArtId;
	}

	/**
	 * Returns the first matching row's id, artwork blob, MIME type and URL. Returns null when no
	 * row matches the pair, or when reading any of those columns throws.
	 */
	public static AlbumArt findAlbumArt(long p_albumId, long p_artistId) {

		SQLiteDatabase l_sqliteDb = null;
		Cursor l_cursor = null;
		StringBuffer l_sqlBuffer = null;
		AlbumArt l_albumArt = null;

		l_sqlBuffer = new StringBuffer();
		l_sqlBuffer.append("SELECT * FROM ");
		l_sqlBuffer.append(AlbumArtDBTable.getInstance().getTableName());
		l_sqlBuffer.append(" WHERE ");
		l_sqlBuffer.append("album_id");
		l_sqlBuffer.append(" = ");
		l_sqlBuffer.append(p_albumId);
		l_sqlBuffer.append(" AND ");
		l_sqlBuffer.append("artist_id");
		l_sqlBuffer.append(" = ");
		l_sqlBuffer.append(p_artistId);
		l_sqlBuffer.append(";");

		l_sqliteDb = SQLiteHelper.getInstance().getReadableDatabase();
		l_cursor = l_sqliteDb.rawQuery(l_sqlBuffer.toString(), null);
		if (l_cursor.getCount() > 0) {
			while (l_cursor.moveToNext()) {
				l_albumArt = new AlbumArt();
				try {
					l_albumArt.setId(l_cursor.getLong(l_cursor.getColumnIndexOrThrow("id")));
					l_albumArt.setArtwork(l_cursor.getBlob(l_cursor.getColumnIndexOrThrow("art_work")));
					l_albumArt.setArtworkMimeType(l_cursor.getString(l_cursor.getColumnIndexOrThrow("art_work_mime_type")));
					l_albumArt.setArtworkUrl(l_cursor.getString(l_cursor.getColumnIndexOrThrow("art_work_url")));
					break;
				} catch (Exception l_sqlException) {
					l_cursor.close();
					SQLiteHelper.getInstance().closeDatabase();
					return null;
				}
			}
		}
		l_cursor.close();
		SQLiteHelper.getInstance().closeDatabase();
		return l_albumArt;
	}

}
