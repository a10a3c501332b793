/*
 * Resets the bot selection weightage values held by SongLogDAO, first after one hour and then once
 * every hour (3,600 seconds).
 */
package com.gardatix.projects.tunesnavi.timedtasks.api;

import com.gardatix.projects.tunesnavi.db.dao.SongLogDAO;

public class FuzzyListSelectionWeightageUpdateTimedTaskImpl extends AbstractTimedTask {

    private static final long HOUR_LAPSE = 60 * 60;

    @Override
    public void run() {
        SongLogDAO.resetBotSelectionWeightageValues();
    }

    @Override
    public long getLapsePeriodInSeconds() {
        return HOUR_LAPSE;
    }

    @Override
    public long getInitialLapsePeriodInSeconds() {
        return HOUR_LAPSE;
    }
}
