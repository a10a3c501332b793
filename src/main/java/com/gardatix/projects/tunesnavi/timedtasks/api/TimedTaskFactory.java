/*
 * Maps a TimedTaskEnum constant to one of three task instances that are created once when the
 * class loads. Repeated calls with the same constant return the same shared object, not a new one.
 */
package com.gardatix.projects.tunesnavi.timedtasks.api;

import com.gardatix.projects.tunesnavi.enums.TimedTaskEnum;

public class TimedTaskFactory {

    private static final AbstractTimedTask WEATHER_CONDITION_UPDATE_TIMED_TASK = new WeatherUpdateTimedTaskImpl();
    private static final AbstractTimedTask BOT_SELECTION_WEIGHTAGE_UPDATE_TIMED_TASK = new FuzzyListSelectionWeightageUpdateTimedTaskImpl();
    private static final AbstractTimedTask CHECK_FOR_LATEST_APP_UPDATES_TIMED_TASK = new CheckForLatestAppUpdatesTimedTaskImpl();

    /**
     * Returns null for any constant not matched below. A null argument throws NullPointerException
     * because equals is called on it.
     */
    public static AbstractTimedTask create(TimedTaskEnum timedTaskEnum) {
        AbstractTimedTask timedTask = null;
        if (timedTaskEnum.equals(TimedTaskEnum.WEATHER_UPDATE_TIMED_TASK)) {
            timedTask = WEATHER_CONDITION_UPDATE_TIMED_TASK;
        } else if (timedTaskEnum.equals(TimedTaskEnum.BOT_SELECTION_WEIGHTAGE_UPDATE_TIMED_TASK)) {
            timedTask = BOT_SELECTION_WEIGHTAGE_UPDATE_TIMED_TASK;
        } else if (timedTaskEnum.equals(TimedTaskEnum.CHECK_FOR_LATEST_APP_UPDATES_TIMED_TASK)) {
            timedTask = CHECK_FOR_LATEST_APP_UPDATES_TIMED_TASK;
        }
        return  timedTask;
    }
}
