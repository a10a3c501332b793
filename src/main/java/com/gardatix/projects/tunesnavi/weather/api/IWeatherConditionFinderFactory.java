/*
 * Hands out one Google-backed weather finder created when the class loads; every create call
 * returns that same instance.
 */
package com.gardatix.projects.tunesnavi.weather.api;

public class IWeatherConditionFinderFactory {
	
	private static final IWeatherConditionFinder googleWeatherFinder = new GoogleWeatherConditionFinderImpl();

	public static IWeatherConditionFinder create() {
		return googleWeatherFinder;
	}

	

}
