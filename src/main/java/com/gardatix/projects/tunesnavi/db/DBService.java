/*
 * Gives the rest of the app one static entry point to the SQLite store. It builds or tears down
 * the schema on a database handed in by its caller, and otherwise passes lookups and writes on to
 * the DAO classes, DBTableUtils and TextUtils. No state is kept here: the shared connection lives
 * in the SQLiteHelper singleton, which resetSongTables and cleanUp fetch through
 * SQLiteHelper.getInstance, so SQLiteHelper.initialise must have run first. Deletes that touch
 * several tables make their DAO calls in a fixed order, removing link and log rows before the row
 * they refer to.
 */
package com.gardatix.projects.tunesnavi.db;

import android.database.sqlite.SQLiteDatabase;

import com.gardatix.projects.tunesnavi.db.dao.AccountDAO;
import com.gardatix.projects.tunesnavi.db.dao.AccountTypeDAO;
import com.gardatix.projects.tunesnavi.db.dao.PlaylistDAO;
import com.gardatix.projects.tunesnavi.db.dao.PlaylistSongsDAO;
import com.gardatix.projects.tunesnavi.db.dao.SongDAO;
import com.gardatix.projects.tunesnavi.db.dao.SongLogDAO;
import com.gardatix.projects.tunesnavi.db.tables.AccountDBTable;
import com.gardatix.projects.tunesnavi.db.tables.AccountTypeDBTable;
import com.gardatix.projects.tunesnavi.db.tables.AlbumArtDBTable;
import com.gardatix.projects.tunesnavi.db.tables.AlbumDBTable;
import com.gardatix.projects.tunesnavi.db.tables.ArtistDBTable;
import com.gardatix.projects.tunesnavi.db.tables.CityDBTable;
import com.gardatix.projects.tunesnavi.db.tables.ComposerDBTable;
import com.gardatix.projects.tunesnavi.db.tables.CountryDBTable;
import com.gardatix.projects.tunesnavi.db.tables.GenreDBTable;
import com.gardatix.projects.tunesnavi.db.tables.HourDBTable;
import com.gardatix.projects.tunesnavi.db.tables.MonthDBTable;
import com.gardatix.projects.tunesnavi.db.tables.PlaylistDBTable;
import com.gardatix.projects.tunesnavi.db.tables.PlaylistSongsDBTable;
import com.gardatix.projects.tunesnavi.db.tables.SongDBTable;
import com.gardatix.projects.tunesnavi.db.tables.SongLogDBTable;
import com.gardatix.projects.tunesnavi.db.tables.WeatherConditionDBTable;
import com.gardatix.projects.tunesnavi.db.tables.WeekDayDBTable;
import com.gardatix.projects.tunesnavi.objects.Account;
import com.gardatix.projects.tunesnavi.objects.AccountType;
import com.gardatix.projects.tunesnavi.objects.Media;
import com.gardatix.projects.tunesnavi.objects.Playlist;
import com.gardatix.projects.tunesnavi.objects.Presence;
import com.gardatix.projects.tunesnavi.objects.SelectionItem;
import com.gardatix.projects.tunesnavi.objects.Song;
import com.gardatix.projects.tunesnavi.selectionfilter.SelectionFilterGroup;
import com.gardatix.projects.tunesnavi.utils.DBTableUtils;
import com.gardatix.projects.tunesnavi.utils.TextUtils;

import java.util.List;

public class DBService
{
	/**
	 * Builds the full schema of 17 tables on the given database; SQLiteHelper.onCreate calls it
	 * right after dropTables. Every CREATE TABLE runs before any index statement, so each index is
	 * made on a table that already exists. The album, artist, composer, genre and album art tables
	 * come ahead of the song table, and the log and account tables come last.
	 */
	public static void createTables(SQLiteDatabase sqLiteDatabase)
	{
		sqLiteDatabase.execSQL(AlbumDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(ArtistDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(ComposerDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(GenreDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(AlbumArtDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(PlaylistDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(SongDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(PlaylistSongsDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(HourDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(WeekDayDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(MonthDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(WeatherConditionDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(CountryDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(CityDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(SongLogDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(AccountTypeDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(AccountDBTable.getInstance().getTableCreateSQL());

		// Each table hands back its index statements as a group, which DBTableUtils.execSQL runs
		// against the same database.
		DBTableUtils.execSQL(sqLiteDatabase, AlbumDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, ArtistDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, ComposerDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, GenreDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, AlbumArtDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, PlaylistDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, SongDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, PlaylistSongsDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, HourDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, WeekDayDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, MonthDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, WeatherConditionDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, CountryDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, CityDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, SongLogDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, AccountTypeDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, AccountDBTable.getInstance().getIndexCreateSQLs());
	}

	/**
	 * Drops the same 17 tables in close to the opposite order, from the account and log tables
	 * back to playlists, album art and the album, artist, composer and genre tables. SQLite
	 * removes a table's indexes along with it, so no separate index drops are needed.
	 */
	public static void dropTables(SQLiteDatabase sqLiteDatabase)
	{
		sqLiteDatabase.execSQL(AccountDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(AccountTypeDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(SongLogDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(CityDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(CountryDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(WeatherConditionDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(MonthDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(WeekDayDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(HourDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(PlaylistSongsDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(SongDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(PlaylistDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(AlbumArtDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(AlbumDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(ArtistDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(ComposerDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(GenreDBTable.getInstance().getTableDropSQL());
	}

	/**
	 * Same steps as createTables for 14 of the 17 tables: the playlist, account type and account
	 * tables are left out, while the playlist songs link table is kept in. Run after
	 * dropSongTables, this empties playlist memberships but leaves the playlists themselves and
	 * saved accounts in place.
	 */
	public static void createSongTables(SQLiteDatabase sqLiteDatabase)
	{
		sqLiteDatabase.execSQL(AlbumDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(ArtistDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(ComposerDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(GenreDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(AlbumArtDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(SongDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(PlaylistSongsDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(HourDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(WeekDayDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(MonthDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(WeatherConditionDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(CountryDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(CityDBTable.getInstance().getTableCreateSQL());
		sqLiteDatabase.execSQL(SongLogDBTable.getInstance().getTableCreateSQL());

		DBTableUtils.execSQL(sqLiteDatabase, AlbumDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, ArtistDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, ComposerDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, GenreDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, AlbumArtDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, SongDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, PlaylistSongsDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, HourDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, WeekDayDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, MonthDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, WeatherConditionDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, CountryDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, CityDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(sqLiteDatabase, SongLogDBTable.getInstance().getIndexCreateSQLs());
	}

	/**
	 * Drops exactly the tables that createSongTables creates, leaving the playlist, account type
	 * and account tables untouched.
	 */
	public static void dropSongTables(SQLiteDatabase sqLiteDatabase)
	{
		sqLiteDatabase.execSQL(SongLogDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(CityDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(CountryDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(WeatherConditionDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(MonthDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(WeekDayDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(HourDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(PlaylistSongsDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(SongDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(AlbumArtDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(AlbumDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(ArtistDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(ComposerDBTable.getInstance().getTableDropSQL());
		sqLiteDatabase.execSQL(GenreDBTable.getInstance().getTableDropSQL());
	}

	/**
	 * Opens through SQLiteHelper's reference-counted getWritableDatabase so the drop and create
	 * run on the shared connection. closeDatabase then lowers the count, and the connection only
	 * closes if no other caller still holds it.
	 */
	public static void resetSongTables()
	{
		SQLiteDatabase sqLiteDatabase = SQLiteHelper.getInstance().getWritableDatabase();
		dropSongTables(sqLiteDatabase);
		createSongTables(sqLiteDatabase);
		SQLiteHelper.getInstance().closeDatabase();
	}

	/**
	 * Album and artist lookups go through the generic DBTableUtils.findSelectionItem by table name
	 * and id instead of through a DAO class.
	 */
	public static SelectionItem findAlbum(long id)
	{
		return DBTableUtils.findSelectionItem(AlbumDBTable.getInstance().getTableName(), id);
	}

	public static SelectionItem findArtist(long id)
	{
		return DBTableUtils.findSelectionItem(ArtistDBTable.getInstance().getTableName(), id);
	}

	public static Song findSong(long id)
	{
		return SongDAO.findSong(id);
	}

	public static void markAsPlayed(Song song, Presence presence)
	{
		SongDAO.markSongAsPlayed(song, presence);
	}

	public static Media findMedia(long songId)
	{
		return SongDAO.findMedia(songId);
	}

	/**
	 * Unlike the other finders, this one reads its items from the song log via SongLogDAO, keyed
	 * by the given Presence, not from the song table.
	 */
	public static List<SelectionItem> findFuzzySelectionItems(Presence presence)
	{
		return SongLogDAO.findSelectionItemsFromLogs(presence);
	}

	public static void createSongRecord(Media media)
	{
		SongDAO.createSongRecord(media);
	}

	/**
	 * The four search finders below share one pattern: the raw search text passes through
	 * TextUtils.formatSearchString before SongDAO sees it, so callers pass text as typed. They
	 * differ only in the SongDAO method called, which chooses between general or playlist items
	 * and between group rows or song rows.
	 */
	public static List<SelectionItem> findSelectionItems(SelectionFilterGroup group, String searchText)
	{
		return SongDAO.findSelectionItems(group, TextUtils.formatSearchString(searchText));
	}

	public static List<SelectionItem> findPlaylistSelectionItems(SelectionFilterGroup group, String searchText)
	{
		return SongDAO.findPlaylistSelectionItems(group, TextUtils.formatSearchString(searchText));
	}

	public static List<SelectionItem> findSongItems(SelectionFilterGroup group, String searchText)
	{
		return SongDAO.findSongItems(group, TextUtils.formatSearchString(searchText));
	}

	public static List<SelectionItem> findPlaylistSongItems(SelectionFilterGroup group, String searchText)
	{
		return SongDAO.findPlaylistSongItems(group, TextUtils.formatSearchString(searchText));
	}

	/**
	 * Takes plain ids with no search text, so no formatting step applies here.
	 */
	public static List<SelectionItem> findAlbumSongsForAlbumAndArtistIds(long albumId, long artistId)
	{
		return SongDAO.findAlbumSongsForAlbumAndArtistIds(albumId, artistId);
	}

	/**
	 * Private helper behind the six table count methods at the end of the class, each of which
	 * only supplies its table name.
	 */
	private static int findRecordsCount(String tableName)
	{
		return DBTableUtils.findRecordsCount(tableName);
	}

	public static List<SelectionItem> findAllPlaylists()
	{
		return PlaylistDAO.findAllPlaylists();
	}

	public static List<SelectionItem> findPlaylistsForSongId(long songId)
	{
		return PlaylistDAO.findPlaylistsForSongId(songId);
	}

	/**
	 * Counts from the log data through SongLogDAO, a separate figure from findSongsCount, which
	 * counts rows of the song table.
	 */
	public static int findSongsCountFromLogs()
	{
		return SongLogDAO.findSongsCount();
	}

	/**
	 * Clears both places that hold play history: the log rows and the played info stored on the
	 * song records. Dropping either call would leave the two out of step.
	 */
	public static void clearSongLogsData()
	{
		SongLogDAO.clearLogData();
		SongDAO.clearPlayedInfo();
	}

	public static void updateSongLyricsDetails(Song song)
	{
		SongDAO.updateSongLyricsDetails(song);
	}

	/**
	 * Removes the song's playlist links and log rows before the song row itself, so no playlist or
	 * log entry is left pointing at a song id that no longer exists.
	 */
	public static void deleteSong(long songId)
	{
		PlaylistSongsDAO.deleteForSongId(songId);
		SongLogDAO.deleteLogsForSongId(songId);
		SongDAO.deleteSong(songId);
	}

	/**
	 * Same order as deleteSong: the playlist's song links go first, then the playlist row; the
	 * songs themselves are kept.
	 */
	public static void deletePlaylist(long playlistId)
	{
		PlaylistSongsDAO.deleteForPlaylistId(playlistId);
		PlaylistDAO.deletePlaylistById(playlistId);
	}

	public static void savePlaylistDetails(Playlist playlist)
	{
		PlaylistDAO.savePlaylistDetails(playlist);
	}

	/**
	 * Takes only a name and returns nothing, so a caller that needs the new playlist must look it
	 * up again, for example through findAllPlaylists.
	 */
	public static void createPlaylist(String playlistName)
	{
		PlaylistDAO.createPlaylist(playlistName);
	}

	public static void deletePlaylistSongRecord(long playlistId, long songId)
	{
		PlaylistSongsDAO.deletePlaylistSongRecord(playlistId, songId);
	}

	public static void addPlaylistSongRecord(long playlistId, long songId)
	{
		PlaylistSongsDAO.addPlaylistSongRecord(playlistId, songId);
	}

	/**
	 * Account types are looked up and created by name, such as the LAST_FM constant in
	 * AccountTypes; unlike createPlaylist, creation hands back the new AccountType.
	 */
	public static AccountType findAccountType(String accountTypeName)
	{
		return AccountTypeDAO.findAccountType(accountTypeName);
	}

	public static AccountType createAccountType(String accountTypeName)
	{
		return AccountTypeDAO.createAccountType(accountTypeName);
	}

	/**
	 * The lookup returns a single Account for a given account type id rather than searching by
	 * user name.
	 */
	public static Account findAccountByAccountTypeId(long accountTypeId)
	{
		return AccountDAO.findByAccountTypeId(accountTypeId);
	}

	/**
	 * User name and password are passed through to AccountDAO.save as given; nothing here formats
	 * or checks them.
	 */
	public static void saveAccountDetails(long accountTypeId, String userName, String password)
	{
		AccountDAO.save(accountTypeId, userName, password);
	}

	public static int findSongsCount()
	{
		return findRecordsCount(SongDBTable.getInstance().getTableName());
	}

	public static int findPlaylistsCount()
	{
		return findRecordsCount(PlaylistDBTable.getInstance().getTableName());
	}

	public static int findAlbumsCount()
	{
		return findRecordsCount(AlbumDBTable.getInstance().getTableName());
	}

	public static int findGenresCount()
	{
		return findRecordsCount(GenreDBTable.getInstance().getTableName());
	}

	public static int findComposersCount()
	{
		return findRecordsCount(ComposerDBTable.getInstance().getTableName());
	}

	public static int findArtistsCount()
	{
		return findRecordsCount(ArtistDBTable.getInstance().getTableName());
	}

	/**
	 * Closes through SQLiteOpenHelper.close rather than closeDatabase, so it does not go through
	 * openConnectionsCount and shuts the open database whatever the count is.
	 */
	public static void cleanUp()
	{
		SQLiteHelper.getInstance().close();
	}

	/**
	 * All other members are static, so this only runs if a DBService object is created and later
	 * collected; the garbage collector decides when, or whether, finalize is called.
	 */
	@Override
	public void finalize()
	{
		cleanUp();
	}
}
