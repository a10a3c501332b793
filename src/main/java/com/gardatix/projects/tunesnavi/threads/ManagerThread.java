/*
 * A singleton background loop that wakes about once a second to poll the player and screen state,
 * drive UI updates and launch background jobs. Other components talk to it only through volatile
 * flags set by the notify and setShowing methods. The loop reads those flags each cycle and posts
 * empty messages to Handlers that update the seek bar, blink the paused time, scroll text and show
 * toasts. It also hands one pending job per cycle (song-info download, account notifications or
 * location update) to a cached thread pool. The timed tasks run on a scheduled pool between start
 * and stop. setPlayerViewUIComponents must come before the seek-bar methods, because they use
 * those views without null checks.
 */
package com.gardatix.projects.tunesnavi.threads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.engines.EnvironmentEngine;
import com.gardatix.projects.tunesnavi.engines.PlayerEngine;
import com.gardatix.projects.tunesnavi.enums.TimedTaskEnum;
import com.gardatix.projects.tunesnavi.player.api.IPlayer;
import com.gardatix.projects.tunesnavi.timedtasks.api.AbstractTimedTask;
import com.gardatix.projects.tunesnavi.timedtasks.api.TimedTaskFactory;
import com.gardatix.projects.tunesnavi.utils.PlayerEngineUtils;
import com.gardatix.projects.tunesnavi.utils.TextViewUtils;
import com.gardatix.projects.tunesnavi.views.ToastNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ManagerThread implements Runnable {

	/**
	 * Sleep per loop cycle in milliseconds, so the counters here, such as waitDelayForTextScroll,
	 * count cycles of about one second.
	 */
	private static final int THREAD_DELAY = 1000;
	/**
	 * Every message uses this single code, which lets removeMessages clear a handler's whole
	 * queue.
	 */
	private static final int MESSAGE_CODE = 0;

	private static final String TOAST_NOTIFY_HANDLER_MESSAGE_RESOURCE_ID_KEY = "toast_notify_handler_message_resource_id_key";
	private static final String TOAST_NOTIFY_HANDLER_MESSAGE_TEXT_KEY = "toast_notify_handler_message_text_key";

	/**
	 * Created at the end of the static block and cleared by terminate, after which getInstance
	 * returns null.
	 */
	private static ManagerThread instance;

	/**
	 * Filled in the static block before the instance exists, because the instance's scheduled pool
	 * is sized from this list.
	 */
	private static final List<AbstractTimedTask> timedTaskList = new ArrayList<AbstractTimedTask>();

	/**
	 * These flags are written from other threads and read by the loop thread, and volatile makes
	 * each write visible on the loop's next cycle.
	 */
	private volatile boolean locationChanged;
	private volatile boolean mediaStoppedPlaying;
	private volatile boolean screenShowing;
	private volatile boolean mediaFinishedPlaying;
	private volatile boolean toDownloadSongInfo;
	private volatile boolean songPaused;
	private volatile boolean toScrollDashboardTitle;
	private volatile boolean notifiedMediaStartedPlaying;
	private volatile boolean markedAsPlayed;

	private volatile boolean seekbarUpdateEnabled;

	/**
	 * Last player position in milliseconds. The loop, notifyMediaChangedFromPlayerView and
	 * enableSeekbarUpdate write it, and the progress handler reads it on the handler's thread.
	 */
	private volatile int progressValue;

	private TextView dashboardTitleTextView;
	private SeekBar seekBar;
	private TextView mediaDurationTextView;
	private TextView playedDurationTextView;
	private TextView songInfoTextView;
	private Thread thread;

	/**
	 * Counts down one per cycle before text scrolling starts. The default of 3 gives about three
	 * seconds of still text after a media or title change.
	 */
	private volatile int waitDelayForTextScroll = 3;

	private volatile boolean showingPlayerView = false;
	private volatile boolean showingDashboardView = false;
	private volatile boolean showingAlbumView = false;

	/**
	 * Reads the resource-id key before the text key, so a bundle carrying both shows only the
	 * resource toast, and toasts are dropped while the screen is off.
	 */
	private final Handler toastNotifyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle.containsKey(TOAST_NOTIFY_HANDLER_MESSAGE_RESOURCE_ID_KEY)) {
				int componentResourceId = bundle.getInt(TOAST_NOTIFY_HANDLER_MESSAGE_RESOURCE_ID_KEY);
				if (screenShowing) {
					// The flag is checked again under the lock because the loop thread may have
					// changed it after the first check.
					synchronized (toastNotifyHandler) {
						if (screenShowing) {
							ToastNotifier.getInstance().showShortToast(componentResourceId);
						}
					}
				}
			} else if (bundle.containsKey(TOAST_NOTIFY_HANDLER_MESSAGE_TEXT_KEY)) {
				String componentText = bundle.getString(TOAST_NOTIFY_HANDLER_MESSAGE_TEXT_KEY);
				if (screenShowing) {
					synchronized (toastNotifyHandler) {
						if (screenShowing) {
							ToastNotifier.getInstance().showShortToast(componentText);
						}
					}
				}
			}
		}

	};

	/**
	 * Each job runnable calls one PlayerEngine method on a cached-pool thread, so slow network or
	 * account work never holds up the loop.
	 */
	private final Runnable downloadSongInfoRunnable = new Runnable() {

		@Override
		public void run() {
			PlayerEngine.getInstance().downloadSongInfo();
			Thread.yield();
		}

	};

	private final Runnable locationUpdateRunnable = new Runnable() {

		@Override
		public void run() {
			PlayerEngine.getInstance().updatePresenceLocation();
			Thread.yield();
		}
	};

	private final Runnable mediaFinishedPlayingHandlerRunnable = new Runnable() {

		@Override
		public void run() {
			PlayerEngine.getInstance().notifyAccountsThatSongFinishedPlaying();
			Thread.yield();
		}
	};

	private final Runnable mediaStoppedPlayingHandlerRunnable = new Runnable() {

		@Override
		public void run() {
			PlayerEngine.getInstance().notifyAccountsThatSongStoppedPlaying();
			Thread.yield();
		}
	};

	private final Runnable mediaStartedPlayingHandlerRunnable = new Runnable() {

		@Override
		public void run() {
			PlayerEngine.getInstance().notifyAccountsThatSongHasStartedPlaying();
			Thread.yield();
		}
	};

	private final Runnable markPlayedRunnable = new Runnable() {

		@Override
		public void run() {
			PlayerEngine.getInstance().markAsPlayed();
			Thread.yield();
		}
	};

	/**
	 * Draws the value stored in progressValue rather than asking the player again, and makes the
	 * time visible again if blinking left it hidden.
	 */
	private final Handler songPlayProgressUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (screenShowing && showingPlayerView && !songPaused && seekbarUpdateEnabled) {
				// The loop takes this same lock while posting, so posting and the rechecked
				// drawing never overlap.
				synchronized (songPlayProgressUIHandler) {
					if (screenShowing && showingPlayerView && !songPaused && seekbarUpdateEnabled) {
						int progress = progressValue;
						seekBar.setProgress(progress);
						playedDurationTextView.setText(PlayerEngineUtils.getTimeString(progress));
						if (playedDurationTextView.getVisibility() == View.GONE) {
							playedDurationTextView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}

	};

	// Blinks the played duration while the song is paused
	private final Handler blinkTextUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (screenShowing && showingPlayerView && songPaused) {
				synchronized (blinkTextUIHandler) {
					if (screenShowing && showingPlayerView && songPaused) {
						// One toggle per cycle gives about one second visible, then one second
						// hidden, while paused.
						if (playedDurationTextView.getVisibility() == View.VISIBLE) {
							playedDurationTextView.setVisibility(View.GONE);
						} else {
							playedDurationTextView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}

	};

	/**
	 * The player view takes precedence over the dashboard, and the dashboard title scrolls only
	 * while toScrollDashboardTitle is set.
	 */
	private final Handler textScrollUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (screenShowing) {
				synchronized (textScrollUIHandler) {
					if (screenShowing) {
						if (showingPlayerView && songInfoTextView != null) {
							TextViewUtils.rotateText(songInfoTextView);
						} else if (showingDashboardView && toScrollDashboardTitle && dashboardTitleTextView != null) {
							TextViewUtils.rotateText(dashboardTitleTextView);
						}
					}
				}
			}
		}

	};

	/**
	 * Set by start and cleared by stop, and the loop runs only while it is true.
	 */
	private boolean toRunManagerThread = false;

	private ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

	/**
	 * The instance is built at the end of the static block, after three tasks are added, so this
	 * pool starts with three core threads.
	 */
	private ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool(timedTaskList.size());

	static {
		// The tasks must be added before the instance is created, because creating it sizes the
		// scheduled pool from this list.
		timedTaskList.add(TimedTaskFactory.create(TimedTaskEnum.BOT_SELECTION_WEIGHTAGE_UPDATE_TIMED_TASK));
		timedTaskList.add(TimedTaskFactory.create(TimedTaskEnum.WEATHER_UPDATE_TIMED_TASK));
		timedTaskList.add(TimedTaskFactory.create(TimedTaskEnum.CHECK_FOR_LATEST_APP_UPDATES_TIMED_TASK));
		instance = new ManagerThread();
	}

	/**
	 * Starts as true so UI updates are allowed before the loop first reads the real screen state.
	 */
	private ManagerThread() {
		screenShowing = true;
	}

	public static ManagerThread getInstance() {
		return instance;
	}

	/**
	 * These views must be set before notifyMediaChangedFromPlayerView, notifySongStopped or
	 * enableSeekbarUpdate is called, since those use them directly.
	 */
	public void setPlayerViewUIComponents(SeekBar seekBar, TextView playedDurationTextView, TextView mediaDurationTextView,
			TextView songInfoTextView) {
		this.seekBar = seekBar;
		this.playedDurationTextView = playedDurationTextView;
		this.mediaDurationTextView = mediaDurationTextView;
		this.songInfoTextView = songInfoTextView;
	}

	public void start() {

		// Restarting stops the previous loop and its pools first, and shut pools are made anew.
		if (toRunManagerThread) {
			stop();
		}
		// stop shuts both pools together, so checking one shows whether both must be made anew.
		if (scheduledThreadPool.isShutdown()) {
			cachedThreadPool = Executors.newCachedThreadPool();
			scheduledThreadPool = Executors.newScheduledThreadPool(timedTaskList.size());
		}

		for (final AbstractTimedTask timedTask : timedTaskList) {
			// Each task runs at its own initial delay and then repeats at its own period. For
			// example, a 60-second delay with a 3600-second period runs at 60 s, 3660 s and so on.
			scheduledThreadPool.scheduleAtFixedRate(timedTask, timedTask.getInitialLapsePeriodInSeconds(),
					timedTask.getLapsePeriodInSeconds(), TimeUnit.SECONDS);
		}

		// The flag is set before the thread starts so the loop's first check passes.
		toRunManagerThread = true;
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Turns seek-bar updates off while the new maximum and position are applied, so the loop does
	 * not post a half-updated progress, then turns them back on.
	 */
	public void notifyMediaChangedFromPlayerView() {
		waitDelayForTextScroll = 3;
		seekbarUpdateEnabled = false;

		IPlayer iPlayer = PlayerEngine.getInstance().getPlayer();
		int durationInMillis = iPlayer.getDurationInMillis();
		progressValue = iPlayer.getCurrentPositionInMillis();

		seekBar.setMax(durationInMillis);
		seekBar.setProgress(progressValue);
		mediaDurationTextView.setText(PlayerEngineUtils.getTimeString(durationInMillis));
		playedDurationTextView.setText(PlayerEngineUtils.getTimeString(progressValue));

		seekbarUpdateEnabled = true;
	}

	/**
	 * Scrolling resumes only after the three-cycle delay, so the new title is shown still first.
	 */
	public void notifyDashboardTitleChanged() {
		waitDelayForTextScroll = 3;
		toScrollDashboardTitle = true;
	}

	/**
	 * Stops dashboard scrolling while the title is being replaced, until
	 * notifyDashboardTitleChanged is called.
	 */
	public void notifyDashboardTitleToBeChanged() {
		toScrollDashboardTitle = false;
	}

	/**
	 * Updates stay off until enableSeekbarUpdate or notifyMediaChangedFromPlayerView turns them on
	 * again.
	 */
	public void notifySongStopped() {
		seekbarUpdateEnabled = false;
		progressValue = 0;
		seekBar.setProgress(0);
		playedDurationTextView.setText(PlayerEngineUtils.getTimeString(0));
	}

	public void disableSeekbarUpdate() {
		seekbarUpdateEnabled = false;
	}

	/**
	 * Takes the position from the seek bar, for example after the user drags it, so the first
	 * handler update does not jump back.
	 */
	public void enableSeekbarUpdate() {
		progressValue = seekBar.getProgress();
		seekbarUpdateEnabled = true;
	}

	public void notifySongPaused() {
		songPaused = true;
	}

	public void notifySongResumed() {
		songPaused = false;
	}

	/**
	 * The interrupt cuts the loop's sleep short, and join then waits for the current cycle to
	 * finish. After this returns, no loop code is still running.
	 */
	public void stop() {
		toRunManagerThread = false;
		thread.interrupt();
		stopAllCreatedThreads();
		removeAllUIHandlerMessages();
		try {
			thread.join();
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Pending job flags are cleared so a later start does not replay them. shutdownNow interrupts
	 * running jobs and drops queued and scheduled ones.
	 */
	private void stopAllCreatedThreads() {
		locationChanged = false;
		mediaFinishedPlaying = false;
		mediaStoppedPlaying = false;
		toDownloadSongInfo = false;

		cachedThreadPool.shutdownNow();

		scheduledThreadPool.shutdownNow();
	}

	private void removeAllUIHandlerMessages() {
		removeDashboardAndPlayerViewUIHandlerMessages();
	}

	private void removePlayerViewUIHandlerMessages() {
		songPlayProgressUIHandler.removeMessages(MESSAGE_CODE);
		blinkTextUIHandler.removeMessages(MESSAGE_CODE);
	}

	private void removeDashboardAndPlayerViewUIHandlerMessages() {
		removePlayerViewUIHandlerMessages();
		textScrollUIHandler.removeMessages(MESSAGE_CODE);
	}

	/**
	 * Removing before sending keeps at most one pending message per handler, so a slow UI thread
	 * draws the newest state instead of a backlog.
	 */
	private void sendEmptyMessage(Handler handler) {
		handler.removeMessages(MESSAGE_CODE);
		handler.sendEmptyMessage(MESSAGE_CODE);
	}

	private void executeUsingCachedThreads(Runnable handlerRunnable) {
		cachedThreadPool.execute(handlerRunnable);
		Thread.yield();
	}

	/**
	 * After this call getInstance returns null.
	 */
	public void terminate() {
		if (toRunManagerThread) {
			stop();
		}
		thread = null;
		instance = null;
	}

	@Override
	public void run() {

		while (toRunManagerThread) {

			boolean isScreenOn = EnvironmentEngine.getInstance().isScreenOn();
			IPlayer iPlayer = PlayerEngine.getInstance().getPlayer();

			// Drop pending UI updates once the screen turns off
			if (screenShowing != isScreenOn) {
				screenShowing = isScreenOn;

				// Messages posted while the screen is off are also blocked by the checks on the
				// screen flags.
				if (!screenShowing) {
					removeAllUIHandlerMessages();
				}
			}

			// All three views come from setPlayerViewUIComponents, and without them no seek-bar or
			// blink message is posted.
			if (iPlayer != null && seekBar != null && mediaDurationTextView != null && playedDurationTextView != null) {

				if (!songPaused) {

					if (seekbarUpdateEnabled) {
						// The position is stored even with the screen off, so progressValue is
						// current when the player view is shown again.
						progressValue = iPlayer.getCurrentPositionInMillis();

						if (isScreenOn && showingPlayerView) {
							synchronized (songPlayProgressUIHandler) {
								if (isScreenOn && showingPlayerView && seekbarUpdateEnabled) {
									sendEmptyMessage(songPlayProgressUIHandler);
								}
							}
						}
					}

				} else if (isScreenOn && showingPlayerView && songPaused) {
					synchronized (blinkTextUIHandler) {
						if (isScreenOn && showingPlayerView && songPaused) {
							sendEmptyMessage(blinkTextUIHandler);
						}
					}
				}
			}

			if (iPlayer != null && iPlayer.isPlaying()) {
				int maxSongPositionInMillis = iPlayer.getDurationInMillis();
				int currentSongPositionInMillis = iPlayer.getCurrentPositionInMillis();

				// A song counts as played once half of it has been played
				if (!markedAsPlayed && currentSongPositionInMillis >= (maxSongPositionInMillis / 2)) {
					// For example, with a 240000 ms song this fires once the position reaches
					// 120000 ms. It fires once per media until notifyMediaChanged resets the flag.
					executeUsingCachedThreads(markPlayedRunnable);
					markedAsPlayed = true;
				}

				// Fires once per media after more than 10000 ms (10 seconds) of play.
				if (!notifiedMediaStartedPlaying && currentSongPositionInMillis > 10000) {
					executeUsingCachedThreads(mediaStartedPlayingHandlerRunnable);
					notifiedMediaStartedPlaying = true;
				}
			}

			// Once the counter reaches 0, a scroll step is posted every cycle while a scrolling
			// view is shown.
			if (waitDelayForTextScroll > 0) {
				waitDelayForTextScroll--;
			} else if (isScreenOn && (showingPlayerView || (showingDashboardView && toScrollDashboardTitle))) {
				synchronized (textScrollUIHandler) {
					if (isScreenOn && (showingPlayerView || (showingDashboardView && toScrollDashboardTitle))) {
						sendEmptyMessage(textScrollUIHandler);
					}
				}
			}

			// Only one pending background job is started per cycle
			if (toDownloadSongInfo) {
				// Priority is download, then finished, then stopped, then location. Flags not
				// taken stay set for later cycles, so with download and finished both set,
				// finished starts about a second after download.
				executeUsingCachedThreads(downloadSongInfoRunnable);
				toDownloadSongInfo = false;
			} else if (mediaFinishedPlaying) {
				executeUsingCachedThreads(mediaFinishedPlayingHandlerRunnable);
				mediaFinishedPlaying = false;
			} else if (mediaStoppedPlaying) {
				executeUsingCachedThreads(mediaStoppedPlayingHandlerRunnable);
				mediaStoppedPlaying = false;
			} else if (locationChanged) {
				executeUsingCachedThreads(locationUpdateRunnable);
				locationChanged = false;
			}

			// An interrupt from stop ends the sleep early, and the while check then sees the
			// cleared flag.
			try {
				Thread.sleep(THREAD_DELAY);
			} catch (InterruptedException e) {

			}

			Thread.yield();
		}
	}

	/**
	 * Replaces any toast not yet shown, and holds the handler's lock so the handler's rechecked
	 * display and this replacement do not overlap.
	 */
	public void showShortToast(String toastMessage) {
		Message message = toastNotifyHandler.obtainMessage(MESSAGE_CODE);
		Bundle bundle = new Bundle();
		bundle.putString(TOAST_NOTIFY_HANDLER_MESSAGE_TEXT_KEY, toastMessage);
		message.setData(bundle);
		synchronized (toastNotifyHandler) {
			toastNotifyHandler.removeMessages(MESSAGE_CODE);
			toastNotifyHandler.sendMessage(message);
		}
	}

	public void setDashboardTitleTextView(TextView dashboardTitleTextView) {
		this.dashboardTitleTextView = dashboardTitleTextView;
	}

	public boolean isSongPaused() {
		return songPaused;
	}

	public boolean isSeekbarUpdateEnabled() {
		return seekbarUpdateEnabled;
	}

	public boolean isShowingPlayerView() {
		return showingPlayerView;
	}

	public void setShowingPlayerView(boolean showingPlayerView) {
		this.showingPlayerView = showingPlayerView;
	}

	public boolean isShowingDashboardView() {
		return showingDashboardView;
	}

	/**
	 * Switching to the dashboard drops pending seek-bar and blink messages, while text scrolling
	 * may continue for the dashboard title.
	 */
	public void setShowingDashboardView(boolean showingDashboardView) {
		this.showingDashboardView = showingDashboardView;

		if (showingDashboardView) {
			removePlayerViewUIHandlerMessages();
		}
	}

	public boolean isShowingAlbumView() {
		return showingAlbumView;
	}

	/**
	 * The album view uses none of the loop's UI updates, so every pending UI message is dropped.
	 */
	public void setShowingAlbumView(boolean showingAlbumView) {
		this.showingAlbumView = showingAlbumView;

		if (showingAlbumView) {
			removeDashboardAndPlayerViewUIHandlerMessages();
		}
	}

	public void notifyMediaStoppedPlaying() {
		mediaStoppedPlaying = true;
	}

	public void notifyMediaFinishedPlaying() {
		mediaFinishedPlaying = true;
	}

	/**
	 * Resets the once-per-media flags so the new media gets its own played mark and started
	 * notification.
	 */
	public void notifyMediaChanged() {
		markedAsPlayed = false;
		notifiedMediaStartedPlaying = false;
	}

	public void notifyLocationChanged() {
		locationChanged = true;
	}

	public void notifyToDownloadSongInfo() {
		toDownloadSongInfo = true;
	}

	/**
	 * True when any one of the three view flags is set.
	 */
	public boolean isAppShowing() {
		return showingDashboardView || showingAlbumView || showingPlayerView;
	}

}
