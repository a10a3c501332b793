/*
 * After start, reads the manager thread's scheduled queue by reflection to check the three task
 * delays. It then runs each timed task once against the server StandIn starts and checks the
 * effect on the presence, the alerts engine and the song-log comparator. field opens the private
 * fields this needs.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardatix.projects.tunesnavi.db.dao.SongLogDAO;
import com.gardatix.projects.tunesnavi.engines.AlertsEngine;
import com.gardatix.projects.tunesnavi.engines.PlayerEngine;
import com.gardatix.projects.tunesnavi.enums.TimedTaskEnum;
import com.gardatix.projects.tunesnavi.threads.ManagerThread;
import com.gardatix.projects.tunesnavi.timedtasks.api.TimedTaskFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimedTasksTest {

	@Test
	public void theThreeTasksAreScheduledAndEachRunReachesItsEngine() throws Exception {
		try (StandIn server = new StandIn("--weather", "Paris=Sunny", "--latest", "2", "2.0")) {
			Host.startApp();
			List<Long> delays = new ArrayList<>();
			for (Runnable task : ((ScheduledThreadPoolExecutor) field(ManagerThread.class, "scheduledThreadPool").get(ManagerThread.getInstance())).getQueue()) {
				// Rounds each delay to the nearest minute with integer division: 3598 seconds
				// gives (3598 + 30) / 60 = 60, times 60 = 3600.
				delays.add((((Delayed) task).getDelay(TimeUnit.SECONDS) + 30) / 60 * 60);
			}
			// Sorting makes the check independent of queue order.
			delays.sort(null);
			assertEquals(List.of(60L, 3600L, 21600L), delays);

			PlayerEngine.getInstance().getPresence().setCity("Paris");
			TimedTaskFactory.create(TimedTaskEnum.WEATHER_UPDATE_TIMED_TASK).run();
			assertEquals("Sunny", PlayerEngine.getInstance().getPresence().getWeatherCondition());

			TimedTaskFactory.create(TimedTaskEnum.CHECK_FOR_LATEST_APP_UPDATES_TIMED_TASK).run();
			assertEquals(2, AlertsEngine.getInstance().getNewAppVersionAvailable().getVersionCode());

			Object comparator = field(SongLogDAO.class, "songLogComparator").get(null);
			Field hourWeightage = field(comparator.getClass(), "HOUR_WEIGHTAGE");
			// Zeroing the weightage first means a value of at least 1 afterwards can only come
			// from the update task.
			hourWeightage.setInt(comparator, 0);
			TimedTaskFactory.create(TimedTaskEnum.BOT_SELECTION_WEIGHTAGE_UPDATE_TIMED_TASK).run();
			assertTrue(hourWeightage.getInt(comparator) >= 1);
		}
	}

	/**
	 * getDeclaredField sees only fields declared on that exact class, not inherited ones.
	 */
	static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
