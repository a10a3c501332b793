/*
 * Reads and maintains per-context song play logs in SQLite, and ranks songs for the current
 * context from them. findSelectionItemsFromLogs loads every log that shares at least one of city,
 * weather, hour, month or week day with a Presence. It then resolves those Presence values to
 * lookup ids, scores and sorts the logs with one shared SongLogComparator, and fetches the
 * matching songs in that ranked order behind a shuffle-all entry. The comparator keeps its random
 * weights between calls until resetBotSelectionWeightageValues redraws them. Each method that
 * touches the database gets it from the SQLiteHelper singleton and calls closeDatabase when done,
 * after closing any cursor.
 */
package com.gardatix.projects.tunesnavi.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardatix.projects.tunesnavi.constants.SelectionItemConstants;
import com.gardatix.projects.tunesnavi.db.SQLiteHelper;
import com.gardatix.projects.tunesnavi.db.tables.CityDBTable;
import com.gardatix.projects.tunesnavi.db.tables.CountryDBTable;
import com.gardatix.projects.tunesnavi.db.tables.HourDBTable;
import com.gardatix.projects.tunesnavi.db.tables.MonthDBTable;
import com.gardatix.projects.tunesnavi.db.tables.SongDBTable;
import com.gardatix.projects.tunesnavi.db.tables.SongLogDBTable;
import com.gardatix.projects.tunesnavi.db.tables.WeatherConditionDBTable;
import com.gardatix.projects.tunesnavi.db.tables.WeekDayDBTable;
import com.gardatix.projects.tunesnavi.objects.Presence;
import com.gardatix.projects.tunesnavi.objects.SelectionItem;
import com.gardatix.projects.tunesnavi.objects.SongLog;
import com.gardatix.projects.tunesnavi.utils.DBTableUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class SongLogDAO {

	/**
	 * Six placeholders in the order city, weather condition, month, week day, song, hour; bind
	 * arrays must follow exactly this order, which differs from the parameter order of
	 * findSongLog.
	 */
	public static final String WHERE_CITY_WEATHER_CONDITION_MONTH_WEEK_DAY_SONG_HOUR_ID_CLAUSE = "city_id = ? AND weather_condition_id = ? AND month_id = ? AND week_day_id = ? AND song_id = ? AND hour_id = ?";
	
	

	/**
	 * This method will find a record for combination of the arguments.
	 * 
	 * @param cityId
	 * @param weatherCondId
	 * @param songId
	 * @param monthId
	 * @param weekDayId
	 * @param hourId
	 * @return
	 */
	public static SongLog findSongLog(long cityId, long weatherCondId, long songId, long monthId, long weekDayId, long hourId) {
		// The bind array below reorders the parameters to match the clause, so songId goes fifth
		// and hourId sixth; passing them in parameter order would match the wrong rows.
		SQLiteDatabase database = SQLiteHelper.getInstance().getReadableDatabase();		
		Cursor cursor = database.query(SongLogDBTable.getInstance().getTableName(), null, WHERE_CITY_WEATHER_CONDITION_MONTH_WEEK_DAY_SONG_HOUR_ID_CLAUSE,
				new String[]{String.valueOf(cityId),String.valueOf(weatherCondId),String.valueOf(monthId),String.valueOf(weekDayId),String.valueOf(songId),String.valueOf(hourId)}, null, null, null);

		SongLog songLog = null;
		// Returns null when no row matches; if several rows share the same six ids, only the first
		// row the cursor yields is read.
		if(cursor.getCount()>0){
			cursor.moveToNext();
			songLog = new SongLog();
			// Columns are looked up by name with getColumnIndexOrThrow, so a renamed or missing
			// column raises an exception instead of reading a wrong index.
			songLog.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
			songLog.setCityId(cursor.getLong(cursor.getColumnIndexOrThrow("city_id")));
			songLog.setWeatherConditionId(cursor.getLong(cursor.getColumnIndexOrThrow("weather_condition_id")));
			songLog.setMonthId(cursor.getLong(cursor.getColumnIndexOrThrow("month_id")));
			songLog.setSongId(cursor.getLong(cursor.getColumnIndexOrThrow("song_id")));
			songLog.setWeekDayId(cursor.getLong(cursor.getColumnIndexOrThrow("week_day_id")));
			songLog.setHourId(cursor.getLong(cursor.getColumnIndexOrThrow("hour_id")));
			songLog.setWeatherConditionId(cursor.getLong(cursor.getColumnIndexOrThrow("weather_condition_id")));
			songLog.setPlayCount(cursor.getLong(cursor.getColumnIndexOrThrow("play_count")));
		}
		cursor.close();		
		SQLiteHelper.getInstance().closeDatabase();
		return songLog;
	}
	
	/**
	 * This method will find song logs for the environment data and pick a songs list for given environment. 
	 * 
	 * @param presence
	 * @return
	 */
	public static List<SelectionItem> findSelectionItemsFromLogs(Presence presence) {
		List<SongLog> songLogs = new ArrayList<SongLog>();
		List<String> selectionArgs = new ArrayList<String>();
		// The WHERE clause is a chain of OR terms, so a log is returned when any one dimension
		// matches the presence; each term maps a name to ids through a subquery on its lookup
		// table.
		StringBuffer sqlCriteria = new StringBuffer();
		sqlCriteria.append("SELECT * FROM ");
		sqlCriteria.append(SongLogDBTable.getInstance().getTableName());
		sqlCriteria.append(" WHERE ");
		// The weather term is nested inside the city check, so with no city the weather condition
		// is not used to select logs, though it still feeds the scoring below.
		if(presence.getCity() != null) {
			sqlCriteria.append("city_id");
			sqlCriteria.append(" IN (");
			sqlCriteria.append("SELECT ");
			sqlCriteria.append("id");
			sqlCriteria.append(" FROM ");
			sqlCriteria.append(CityDBTable.getInstance().getTableName());
			sqlCriteria.append(" WHERE ");
			sqlCriteria.append("name");
			sqlCriteria.append(" = ");
			sqlCriteria.append("?");
			// Each '?' gets its value added to selectionArgs at the same point, so the list order
			// (city, weather, month, week day) tracks the text order; adding a term without its
			// argument would shift every later binding.
			selectionArgs.add(String.valueOf(presence.getCity()));
			sqlCriteria.append(") OR ");
			
			if(presence.getWeatherCondition() != null) {
				sqlCriteria.append("weather_condition_id");
				sqlCriteria.append(" IN (");
				sqlCriteria.append("SELECT ");
				sqlCriteria.append("id");
				sqlCriteria.append(" FROM ");
				sqlCriteria.append(WeatherConditionDBTable.getInstance().getTableName());
				sqlCriteria.append(" WHERE ");
				sqlCriteria.append("name");
				sqlCriteria.append(" = ");
				sqlCriteria.append("?");
				selectionArgs.add(String.valueOf(presence.getWeatherCondition()));
				sqlCriteria.append(") OR ");
			}
		}
		
		
		
		// The hour, month and week day terms are always present, so the trailing " OR " of each
		// optional term is always followed by another term. The hour value is written into the SQL
		// text rather than bound, so it adds no entry to selectionArgs.
		sqlCriteria.append("hour_id");
		sqlCriteria.append(" IN (");
		sqlCriteria.append("SELECT ");
		sqlCriteria.append("id");
		sqlCriteria.append(" FROM ");
		sqlCriteria.append(HourDBTable.getInstance().getTableName());
		sqlCriteria.append(" WHERE ");
		sqlCriteria.append("name");
		sqlCriteria.append(" = ");
		sqlCriteria.append(presence.getHour());
		sqlCriteria.append(") OR ");		
		
		sqlCriteria.append("month_id");
		sqlCriteria.append(" IN (");
		sqlCriteria.append("SELECT ");
		sqlCriteria.append("id");
		sqlCriteria.append(" FROM ");
		sqlCriteria.append(MonthDBTable.getInstance().getTableName());
		sqlCriteria.append(" WHERE ");
		sqlCriteria.append("name");
		sqlCriteria.append(" = ");
		sqlCriteria.append("?");
		selectionArgs.add(String.valueOf(presence.getMonth()));
		sqlCriteria.append(") OR ");
		
		sqlCriteria.append("week_day_id");
		sqlCriteria.append(" IN (");
		sqlCriteria.append("SELECT ");
		sqlCriteria.append("id");
		sqlCriteria.append(" FROM ");
		sqlCriteria.append(WeekDayDBTable.getInstance().getTableName());
		sqlCriteria.append(" WHERE ");
		sqlCriteria.append("name");
		sqlCriteria.append(" = ");
		sqlCriteria.append("?");
		selectionArgs.add(String.valueOf(presence.getWeekDay()));
		// The last term ends with ");" and no OR, closing the statement.
		sqlCriteria.append(");");
		
		
		SQLiteDatabase database = SQLiteHelper.getInstance().getReadableDatabase();		
		Cursor cursor = database.rawQuery(sqlCriteria.toString(), selectionArgs.toArray(new String[selectionArgs.size()]));
		for(int counter=0;counter<cursor.getCount();counter++){
			cursor.moveToNext();
			
			SongLog songLog = new SongLog();
			songLog.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
			songLog.setCityId(cursor.getLong(cursor.getColumnIndexOrThrow("city_id")));
			
			songLog.setSongId(cursor.getLong(cursor.getColumnIndexOrThrow("song_id")));
			songLog.setWeekDayId(cursor.getLong(cursor.getColumnIndexOrThrow("week_day_id")));
			songLog.setMonthId(cursor.getLong(cursor.getColumnIndexOrThrow("month_id")));
			songLog.setHourId(cursor.getLong(cursor.getColumnIndexOrThrow("hour_id")));
			songLog.setWeatherConditionId(cursor.getLong(cursor.getColumnIndexOrThrow("weather_condition_id")));
			songLog.setPlayCount(cursor.getLong(cursor.getColumnIndexOrThrow("play_count")));
			
			songLogs.add(songLog);

		}		
		cursor.close();		
		SQLiteHelper.getInstance().closeDatabase();

		
		// These lookups use findOrCreate, so building a selection can insert new hour, week day,
		// month, city or weather rows for values not seen before; ids are needed because the logs
		// store ids, not names.
		long hourId = DBTableUtils.findOrCreateRecordId(HourDBTable.getInstance().getTableName(), String.valueOf(presence.getHour()));
		long weekDayId = DBTableUtils.findOrCreateRecordId(WeekDayDBTable.getInstance().getTableName(), String.valueOf(presence.getWeekDay()));
		long monthId = DBTableUtils.findOrCreateRecordId(MonthDBTable.getInstance().getTableName(), String.valueOf(presence.getMonth()));
		// City and weather stay -1 when their presence values are missing; the comparator then
		// adds their weight only to a log whose stored id equals -1.
		long cityId = -1;
		if(presence.getCity() != null && presence.getCountry() != null){
			cityId = CityDAO.findOrCreateCityRecordId(presence.getCity(), presence.getCountry());
		}
		long weatherConditionId = -1;
		if(presence.getWeatherCondition() != null){
			weatherConditionId = WeatherConditionDAO.findOrCreateWeatherConditionId(presence.getWeatherCondition());
		}
		
		// The comparator is a single static instance, so its context ids and lowest play count
		// must be set here before sorting, or values from the previous call would be used.
		songLogComparator.setHourId(hourId);
		songLogComparator.setCityId(cityId);
		songLogComparator.setWeekDayId(weekDayId);
		songLogComparator.setMonthId(monthId);
		songLogComparator.setWeatherConditionId(weatherConditionId);
		// Each log's play count is judged against the lowest count among the logs, so a log scores
		// the same in every comparison and the order stays consistent.
		long lowestPlayCount = Long.MAX_VALUE;
		for(SongLog songLog : songLogs) {
			lowestPlayCount = Math.min(lowestPlayCount, songLog.getPlayCount());
		}
		songLogComparator.setLowestPlayCount(lowestPlayCount);
		
		// Collections.sort is stable, so logs with equal weight keep the order the query returned
		// them in.
		Collections.sort(songLogs, songLogComparator);
		

		// Keeps each song id once, at the position of its best-ranked log; for example, sorted
		// song ids 7, 3, 7, 9 give [7, 3, 9].
		List<Long> songIds = new ArrayList<Long>();
		for(SongLog songLog : songLogs) {
			Long songId = songLog.getSongId();
			if(!songIds.contains(songId)) {
				songIds.add(songId);
			}
		}
		// Joins the ids with commas, e.g. "7,3,9", producing "id IN (7,3,9)" below; the ids are
		// longs, so they go into the text without binding.
		StringBuffer songIdsBuffer = new StringBuffer();
		for(Long songId : songIds) {
			if(songIdsBuffer.length() > 0) {
				songIdsBuffer.append(",");
			}
			songIdsBuffer.append(songId);
		}

		StringBuffer sql = new StringBuffer();		
		sql.append("SELECT * FROM ");
		sql.append(SongDBTable.getInstance().getTableName());
		sql.append(" WHERE ");
		sql.append("id");
		sql.append(" IN (");
		sql.append(songIdsBuffer.toString());
		sql.append(")");
		sql.append(";");
		
		// The database is fetched again because closeDatabase was called after the first query.
		database = SQLiteHelper.getInstance().getReadableDatabase();
		cursor = database.rawQuery(sql.toString(), null);

		
		List<SelectionItem> listOfSongs = new ArrayList<SelectionItem>();
		// The shuffle-all entry always comes first, ahead of the ranked songs.
		listOfSongs.add(SelectionItemConstants.SELECTION_SHUFFLE_ALL);
		// The rows come back in storage order, so each one is put back at its song's rank.
		SelectionItem[] rankedItems = new SelectionItem[songIds.size()];
		for(int counter=0;counter<cursor.getCount();counter++){
			cursor.moveToNext();
			SelectionItem selectionItem = new SelectionItem();
			selectionItem.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
			selectionItem.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
			selectionItem.setPlayedCount(cursor.getLong(cursor.getColumnIndexOrThrow("play_count")));
			selectionItem.setLastPlayedTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("played_timestamp")));
			// Example: songIds [7, 3, 9] with rows returned as 3, 7, 9 stores them at slots 1, 0,
			// 2. A slot stays null when its id has no row in the song table, and such slots are
			// skipped below.
			rankedItems[songIds.indexOf(selectionItem.getId())] = selectionItem;
		}
		cursor.close();		
		SQLiteHelper.getInstance().closeDatabase();
		for(SelectionItem selectionItem : rankedItems) {
			if(selectionItem != null) {
				listOfSongs.add(selectionItem);
			}
		}
		return listOfSongs;
	}
	
	
	/**
	 * Create songLog comparator instance.
	 */
	private static final SongLogComparator songLogComparator = new SongLogComparator();
	
	/**
	 * Scores a log by adding a random weight for each dimension it shares with the current
	 * presence. It adds one more weight when the log's play count beats the lowest one.
	 */
	static class SongLogComparator implements Comparator<SongLog>{
		
		/**
		 * One Random shared by every comparator instance draws all the weights.
		 */
		private static final Random RANDOM = new Random();

		/**
		 * Per-dimension weights, each between 1 and 6 after resetWeightageValues; they stay fixed
		 * between resets, so scores cannot change during a sort.
		 */
		private int WEEK_DAY_WEIGHTAGE;
		private int MONTH_WEIGHTAGE;
		private int HOUR_WEIGHTAGE;
		private int CITY_WEIGHTAGE;
		private int WEATHER_CONDITION_WEIGHTAGE;
		private int PLAY_COUNT_WEIGHTAGE;

		/**
		 * nextInt(6)+1 yields 1 to 6 inclusive. The constructor calls this, so the first ranking
		 * already has weights.
		 */
		public void resetWeightageValues(){
			WEEK_DAY_WEIGHTAGE = RANDOM.nextInt(6)+1;
			MONTH_WEIGHTAGE = RANDOM.nextInt(6)+1;
			HOUR_WEIGHTAGE = RANDOM.nextInt(6)+1;
			CITY_WEIGHTAGE = RANDOM.nextInt(6)+1;
			WEATHER_CONDITION_WEIGHTAGE = RANDOM.nextInt(6)+1;
			PLAY_COUNT_WEIGHTAGE = RANDOM.nextInt(6)+1;

		}
		
		public SongLogComparator(){
			resetWeightageValues();
		}

		/**
		 * Example: with HOUR_WEIGHTAGE 3, MONTH_WEIGHTAGE 5 and PLAY_COUNT_WEIGHTAGE 2, a log
		 * matching only hour and month whose play count is above the lowest scores 3 + 5 + 2 = 10;
		 * the highest possible score is 36, six weights of 6.
		 */
		private int getWeightage(SongLog songLog, long playCount) {
			int weightage = 0;
			if(songLog.getCityId() == cityId) {
				weightage += CITY_WEIGHTAGE;
			}
			if(songLog.getWeekDayId() == weekDayId) {
				weightage +=WEEK_DAY_WEIGHTAGE;
			}
			if(songLog.getHourId() == hourId) {			
				weightage +=HOUR_WEIGHTAGE;
			}
			if(songLog.getMonthId() == monthId) {			
				weightage +=MONTH_WEIGHTAGE;
			}
			if(songLog.getWeatherConditionId() == weatherConditionId) {			
				weightage +=WEATHER_CONDITION_WEIGHTAGE;
			}
			// Only a strictly higher count adds the weight, so the least played logs never get it.
			if(songLog.getPlayCount() > playCount) {
				weightage += PLAY_COUNT_WEIGHTAGE;
			}

			return weightage;
			
		}

		@Override
		public int compare(SongLog songLog1, SongLog songLog2) {
			int weightage1 = getWeightage(songLog1, lowestPlayCount);
			int weightage2 = getWeightage(songLog2, lowestPlayCount);
			
			
			// Higher weightage sorts first
			return  weightage1 < weightage2 ? 1 : weightage1 > weightage2 ? -1 : 0;
		}

		/**
		 * Context ids the logs are matched against, plus the lowest play count in the current log
		 * set; findSelectionItemsFromLogs sets all of them before each sort.
		 */
		private long weekDayId;
		private long hourId;
		private long cityId;
		private long weatherConditionId;
		private long monthId;
		private long lowestPlayCount;

		public long getWeekDayId() {
			return weekDayId;
		}
		public void setWeekDayId(long weekDayId) {
			this.weekDayId = weekDayId;
		}
		public long getHourId() {
			return hourId;
		}
		public void setHourId(long hourId) {
			this.hourId = hourId;
		}
		public long getCityId() {
			return cityId;
		}
		public void setCityId(long cityId) {
			this.cityId = cityId;
		}
		public long getWeatherConditionId() {
			return weatherConditionId;
		}
		public void setWeatherConditionId(long weatherConditionId) {
			this.weatherConditionId = weatherConditionId;
		}
		public long getMonthId() {
			return monthId;
		}
		public void setMonthId(long monthId) {
			this.monthId = monthId;
		} 
		public void setLowestPlayCount(long lowestPlayCount) {
			this.lowestPlayCount = lowestPlayCount;
		}
		
	};

	/**
	 * Redraws the shared comparator's weights; the new weights apply from the next
	 * findSelectionItemsFromLogs call onward.
	 */
	public static void resetBotSelectionWeightageValues() {
		songLogComparator.resetWeightageValues();
	}

	/**
	 * Clears all logged data.
	 */
	public static void clearLogData() {
		// Drops the log table first, then the lookup tables its id columns refer to, and recreates
		// them in reverse order with the log table last; the song table is not dropped, so the
		// songs themselves remain.
		SQLiteDatabase writableSQLiteDatabase = SQLiteHelper.getInstance().getWritableDatabase();
		writableSQLiteDatabase.execSQL(SongLogDBTable.getInstance().getTableDropSQL());
		writableSQLiteDatabase.execSQL(CityDBTable.getInstance().getTableDropSQL());
		writableSQLiteDatabase.execSQL(CountryDBTable.getInstance().getTableDropSQL());
		writableSQLiteDatabase.execSQL(WeatherConditionDBTable.getInstance().getTableDropSQL());
		writableSQLiteDatabase.execSQL(MonthDBTable.getInstance().getTableDropSQL());
		writableSQLiteDatabase.execSQL(WeekDayDBTable.getInstance().getTableDropSQL());
		writableSQLiteDatabase.execSQL(HourDBTable.getInstance().getTableDropSQL());

		writableSQLiteDatabase.execSQL(HourDBTable.getInstance().getTableCreateSQL());
		writableSQLiteDatabase.execSQL(WeekDayDBTable.getInstance().getTableCreateSQL());
		writableSQLiteDatabase.execSQL(MonthDBTable.getInstance().getTableCreateSQL());
		writableSQLiteDatabase.execSQL(WeatherConditionDBTable.getInstance().getTableCreateSQL());
		writableSQLiteDatabase.execSQL(CountryDBTable.getInstance().getTableCreateSQL());
		writableSQLiteDatabase.execSQL(CityDBTable.getInstance().getTableCreateSQL());
		writableSQLiteDatabase.execSQL(SongLogDBTable.getInstance().getTableCreateSQL());

		// Indexes are created only after every table exists again, since dropping a table also
		// removes its indexes.
		DBTableUtils.execSQL(writableSQLiteDatabase,HourDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(writableSQLiteDatabase,WeekDayDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(writableSQLiteDatabase,MonthDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(writableSQLiteDatabase,WeatherConditionDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(writableSQLiteDatabase,CountryDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(writableSQLiteDatabase,CityDBTable.getInstance().getIndexCreateSQLs());
		DBTableUtils.execSQL(writableSQLiteDatabase,SongLogDBTable.getInstance().getIndexCreateSQLs());

		SQLiteHelper.getInstance().closeDatabase();
	}

	/**
	 * Deletes logs for given song id.
	 * 
	 * @param songId
	 */
	public static void deleteLogsForSongId(long songId) {
		// songId is a long, so writing it straight into the clause gives e.g. "song_id = 42", and
		// the empty array matches the absence of placeholders.
		StringBuffer sqlWhere = new StringBuffer();
		sqlWhere.append("song_id");
		sqlWhere.append(" = ");
		sqlWhere.append(songId);

		SQLiteDatabase writableSQLiteDatabase = SQLiteHelper.getInstance().getWritableDatabase();
		// Removes every log row for that song across all contexts; the song row itself is left
		// alone here.
		writableSQLiteDatabase.delete(SongLogDBTable.getInstance().getTableName(), sqlWhere.toString(), new String[0]);
		SQLiteHelper.getInstance().closeDatabase();
	}

	/**
	 * Finds number of songs played till now.
	 * 
	 * @return
	 */
	public static int findSongsCount() {
		StringBuffer sql = new StringBuffer();		
		sql.append("SELECT ");
		sql.append("song_id");
		sql.append(" FROM ");
		sql.append(SongLogDBTable.getInstance().getTableName());
		// GROUP BY yields one row per distinct song id, so the row count is the number of
		// different songs logged, not the total plays; an empty log table gives 0.
		sql.append(" GROUP BY ");
		sql.append("song_id");
		sql.append(";");

		SQLiteDatabase database = SQLiteHelper.getInstance().getReadableDatabase();
		Cursor playedSongsCursor = database.rawQuery(sql.toString(), null);
		int playedSongsCount = playedSongsCursor.getCount();
		playedSongsCursor.close();
		SQLiteHelper.getInstance().closeDatabase();
		return playedSongsCount;
	}

}
