/*
 * Mutable record of a song id together with city, hour, weekday, month and weather condition ids
 * and a play count, each with a getter and setter. All values are longs that start at zero and are
 * stored exactly as given, with no range or consistency checks.
 */
package com.gardatix.projects.tunesnavi.objects;

public class SongLog {
	
	private long id;
	private long songId;
	private long cityId;
	private long hourId;
	private long weekDayId;
	/**
	 * Stored as set; nothing in this class increments it.
	 */
	private long playCount;
	private long weatherConditionId;
	private long monthId;
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public long getCityId() {
		return cityId;
	}
	
	public void setCityId(long cityId) {
		this.cityId = cityId;
	}
	
	public long getSongId() {
		return songId;
	}
	
	public void setSongId(long songId) {
		this.songId = songId;
	}
	
	public long getHourId() {
		return hourId;
	}
	
	public void setHourId(long hourId) {
		this.hourId = hourId;
	}
	
	public long getWeekDayId() {
		return weekDayId;
	}
	
	public void setWeekDayId(long weekDayId) {
		this.weekDayId = weekDayId;
	}
	
	public long getPlayCount() {
		return playCount;
	}
	
	public void setPlayCount(long playCount) {
		this.playCount = playCount;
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
	
}
