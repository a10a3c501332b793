/*
 * Names the kinds of timed task the app can run, as plain constants.
 */
package com.gardatix.projects.tunesnavi.enums;

public enum TimedTaskEnum {
	BOT_SELECTION_WEIGHTAGE_UPDATE_TIMED_TASK,
	WEATHER_UPDATE_TIMED_TASK,
	CHECK_FOR_LATEST_APP_UPDATES_TIMED_TASK
}
