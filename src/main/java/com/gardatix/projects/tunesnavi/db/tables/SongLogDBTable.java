/*
 * Describes the song log table, which holds a play_count next to week day, weather condition,
 * city, month and hour ids and a song id, each a foreign key to the id of the matching table. It
 * extends DBTable directly, so it has its own id and no name column.
 */
package com.gardatix.projects.tunesnavi.db.tables;

import com.gardatix.projects.tunesnavi.constants.DBFieldTypes;
import com.gardatix.projects.tunesnavi.utils.DBTableUtils;

import java.util.ArrayList;
import java.util.List;

public class SongLogDBTable extends DBTable {

    public static final String WEEK_DAY_ID_COL = "week_day_id";
    public static final String WEATHER_CONDITION_ID_COL = "weather_condition_id";
    public static final String CITY_ID_COL = "city_id";
    public static final String MONTH_ID_COL = "month_id";
    public static final String HOUR_ID_COL = "hour_id";
    public static final String SONG_ID_COL = "song_id";
    public static final String PLAY_COUNT_COL = "play_count";

    private static final String TABLE_NAME = "song_log";
    private static final DBTable instance;

    static {
        instance = new SongLogDBTable();
    }

    public SongLogDBTable() {
        List<DBField> fields = getFields();
        fields.add(new DBField(ID_COL, DBFieldTypes.INTEGER));
        fields.add(new DBField(WEEK_DAY_ID_COL, DBFieldTypes.INTEGER));
        fields.add(new DBField(WEATHER_CONDITION_ID_COL, DBFieldTypes.INTEGER));
        fields.add(new DBField(CITY_ID_COL, DBFieldTypes.INTEGER));
        fields.add(new DBField(MONTH_ID_COL, DBFieldTypes.INTEGER));
        fields.add(new DBField(HOUR_ID_COL, DBFieldTypes.INTEGER));
        fields.add(new DBField(SONG_ID_COL, DBFieldTypes.INTEGER));
        fields.add(new DBField(PLAY_COUNT_COL, DBFieldTypes.INTEGER));

        List<DBForeignKey> foreignKeys = getForeignKeys();
        // The six getInstance calls initialize the week day, weather condition, city, month, hour
        // and song table classes if they are not yet loaded; city in turn loads country, and song
        // loads album, artist, composer and genre.
        foreignKeys.add(new DBForeignKey(WEEK_DAY_ID_COL, WeekDayDBTable.getInstance().getTableName(), ID_COL));
        foreignKeys.add(new DBForeignKey(WEATHER_CONDITION_ID_COL, WeatherConditionDBTable.getInstance().getTableName(), ID_COL));
        foreignKeys.add(new DBForeignKey(CITY_ID_COL, CityDBTable.getInstance().getTableName(), ID_COL));
        foreignKeys.add(new DBForeignKey(MONTH_ID_COL, MonthDBTable.getInstance().getTableName(), ID_COL));
        foreignKeys.add(new DBForeignKey(HOUR_ID_COL, HourDBTable.getInstance().getTableName(), ID_COL));
        foreignKeys.add(new DBForeignKey(SONG_ID_COL, SongDBTable.getInstance().getTableName(), ID_COL));
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public List<String> getIndexCreateSQLs() {
        List<String> sqlList = new ArrayList<>();
        // Indexes 1 to 3 share the leading columns month_id, week_day_id and hour_id, and each
        // adds one more: city_id, then weather_condition_id. Index 4 puts song_id ahead of all
        // five of those columns, index 5 holds song_id alone, and no index statement names id or
        // play_count.
        sqlList.add(DBTableUtils.getCreateIndexSQL(TABLE_NAME, 1, new String[]{MONTH_ID_COL, WEEK_DAY_ID_COL, HOUR_ID_COL}));
        sqlList.add(DBTableUtils.getCreateIndexSQL(TABLE_NAME, 2, new String[]{MONTH_ID_COL, WEEK_DAY_ID_COL, HOUR_ID_COL, CITY_ID_COL}));
        sqlList.add(DBTableUtils.getCreateIndexSQL(TABLE_NAME, 3, new String[]{MONTH_ID_COL, WEEK_DAY_ID_COL, HOUR_ID_COL, CITY_ID_COL, WEATHER_CONDITION_ID_COL}));
        sqlList.add(DBTableUtils.getCreateIndexSQL(TABLE_NAME, 4, new String[]{SONG_ID_COL, MONTH_ID_COL, WEEK_DAY_ID_COL, HOUR_ID_COL, CITY_ID_COL, WEATHER_CONDITION_ID_COL}));
        sqlList.add(DBTableUtils.getCreateIndexSQL(TABLE_NAME, 5, new String[]{SONG_ID_COL}));
        return sqlList;
    }

    public static DBTable getInstance() {
        return instance;
    }
}
