/*
 * Asks the player engine to update the presence weather condition, first after six hours and then
 * every six hours (6 * 60 * 60 = 21,600 seconds).
 */
package com.gardatix.projects.tunesnavi.timedtasks.api;

import com.gardatix.projects.tunesnavi.engines.PlayerEngine;

public class WeatherUpdateTimedTaskImpl extends AbstractTimedTask {

    private static final long SIX_HOUR_LAPSE = 6 * 60 * 60;

    @Override
    public void run() {
        PlayerEngine.getInstance().updatePresenceWeatherCondition();
    }

    @Override
    public long getLapsePeriodInSeconds() {
        return SIX_HOUR_LAPSE;
    }

    @Override
    public long getInitialLapsePeriodInSeconds() {
        return SIX_HOUR_LAPSE;
    }
}
