/*
 * Contract for looking up a current weather condition by locality name.
 */
package com.gardatix.projects.tunesnavi.weather.api;

public interface IWeatherConditionFinder {

	public String fetchWeatherCondition(String locality);
	
}
