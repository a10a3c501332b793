/*
 * Runs the kernel engine's app-update check, first 60 seconds after scheduling and then once every
 * 86,400 seconds, which is one day.
 */
package com.gardatix.projects.tunesnavi.timedtasks.api;

import com.gardatix.projects.tunesnavi.engines.KernelEngine;

public class CheckForLatestAppUpdatesTimedTaskImpl extends AbstractTimedTask {

    /**
     * 60 * 60 * 24 = 86,400 seconds.
     */
    private static final long DAY_LAPSE = 60 * 60 * 24;
    private static final long MINUTE_LAPSE = 60;

    @Override
    public void run() {
        KernelEngine.getInstance().checkForLatestAppUpdates();
    }

    @Override
    public long getLapsePeriodInSeconds() {
        return DAY_LAPSE;
    }

    @Override
    public long getInitialLapsePeriodInSeconds() {
        return MINUTE_LAPSE;
    }
}
