/*
 * Resolves a weather condition name to its row id in the weather table, creating that row when the
 * name is new.
 */
package com.gardatix.projects.tunesnavi.db.dao;

import com.gardatix.projects.tunesnavi.db.tables.WeatherConditionDBTable;
import com.gardatix.projects.tunesnavi.utils.DBTableUtils;

public class WeatherConditionDAO {

	public static long findOrCreateWeatherConditionId(String weatherCondName) {
		return DBTableUtils.findOrCreateRecordId(WeatherConditionDBTable.getInstance().getTableName(),weatherCondName);
	}

}
