/*
 * Resolves a city name within a country to a city row id, creating the country row and the city
 * row when they are missing. The country goes through DBTableUtils.findOrCreateRecordId first. Its
 * id then joins the name as the key for the city lookup.
 */
package com.gardatix.projects.tunesnavi.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardatix.projects.tunesnavi.db.SQLiteHelper;
import com.gardatix.projects.tunesnavi.db.tables.CityDBTable;
import com.gardatix.projects.tunesnavi.db.tables.CountryDBTable;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.utils.DBTableUtils;

public class CityDAO {
	/**
	 * Binds the city name and the country id as strings, in that order.
	 */
	public static final String WHERE_CITY_COUNTRY_ID_CLAUSE = "name = ? AND country_id = ?";

	public static long findOrCreateCityRecordId(String p_city, String p_country) {

		long l_countryId = 0;
		long l_cityId = 0;
		SQLiteDatabase l_sqliteDb = null;
		ContentValues l_contentValues = new ContentValues();
		Cursor l_cursor = null;

		l_countryId = DBTableUtils.findOrCreateRecordId(CountryDBTable.getInstance().getTableName(), p_country);
		// A null or empty city is stored under StringTable.unknown_name, so blank cities in the
		// same country resolve to one shared row.
		p_city = p_city == null || p_city.length() == 0 ? StringTable.unknown_name : p_city;
		l_sqliteDb = SQLiteHelper.getInstance().getReadableDatabase();
		l_cursor = l_sqliteDb.query(CityDBTable.getInstance().getTableName(), new String[] { "id" }, WHERE_CITY_COUNTRY_ID_CLAUSE,
				new String[] { p_city, String.valueOf(l_countryId) }, null, null, null);

		if (l_cursor.getCount() > 0) {
			while (l_cursor.moveToNext()) {
				l_cityId = l_cursor.getLong(0);
				break;
			}
		} else {
			l_contentValues.put("name", p_city);
			l_contentValues.put("country_id", l_countryId);
			l_sqliteDb = SQLiteHelper.getInstance().getWritableDatabase();
			// insert returns the new row id, or -1 if the insert fails.
			l_cityId = l_sqliteDb.insert(CityDBTable.getInstance().getTableName(), DBTableUtils.NULL_OBJ, l_contentValues);
			SQLiteHelper.getInstance().closeDatabase();
		}
		l_cursor.close();
		SQLiteHelper.getInstance().closeDatabase();
		return l_cityId;
	}

}
