/*
 * Base for periodic Runnables that report their repeat delay and first-run delay, both in seconds.
 */
package com.gardatix.projects.tunesnavi.timedtasks.api;

public abstract class AbstractTimedTask implements Runnable {
    public abstract long getLapsePeriodInSeconds();
    public abstract long getInitialLapsePeriodInSeconds();
}
