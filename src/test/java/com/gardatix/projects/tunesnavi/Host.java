package com.gardatix.projects.tunesnavi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.db.SQLiteHelper;
import com.gardatix.projects.tunesnavi.views.CaptionImageButton;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.jaudiotagger.audio.AudioFileIO;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * What the device does for the app here: it starts the launcher activity, creates the services
 * that the app asks for, and reads the screen as a user would.
 */
public final class Host {

	private Host() {
	}

	/**
	 * Starts the manifest's launcher activity as Android does, with the storage mounted, then the
	 * services it asked for.
	 */
	public static DashboardActivity startApp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		registerMedia(Environment.getExternalStorageDirectory());
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		screens.clear();
		screens.add(Robolectric.buildActivity(DashboardActivity.class, launch).setup());
		startRequestedServices();
		idle();
		return (DashboardActivity) screens.get(0).get();
	}

	/** The task's activities, bottom first. */
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	/**
	 * Shows the screen that the app started last, as Android's task does for singleTop screens
	 * started with FLAG_ACTIVITY_CLEAR_TOP: a screen already in the task gets the intent and the
	 * screens above it close; any other is created on top.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<? extends Activity> previous = screens.get(screens.size() - 1);
		previous.pause();
		ActivityController<? extends Activity> target = null;
		for (ActivityController<? extends Activity> screen : screens) {
			if (screen.get().getClass().getName().equals(intent.getComponent().getClassName())) {
				target = screen;
			}
		}
		if (target == null) {
			try {
				target = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			screens.add(target);
			previous.stop();
		} else {
			target.restart().newIntent(intent).resume();
			while (screens.get(screens.size() - 1) != target) {
				screens.remove(screens.size() - 1).stop().destroy();
			}
		}
		idle();
		return (T) target.get();
	}

	/**
	 * Gives Robolectric's MediaPlayer each MP3 file under the folder, with its duration read from
	 * the file as a device would.
	 */
	public static void registerMedia(File folder) {
		File[] files = folder.listFiles();
		for (File file : files == null ? new File[0] : files) {
			if (file.isDirectory()) {
				registerMedia(file);
			} else if (file.getName().endsWith(".mp3")) {
				try {
					int millis = AudioFileIO.read(file).getAudioHeader().getTrackLength() * 1000;
					ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new MediaInfo(millis, 0));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/**
	 * Creates each service that was started by an intent since the last call, resolved through the
	 * manifest's intent filters.
	 */
	public static List<Service> startRequestedServices() {
		Application app = RuntimeEnvironment.getApplication();
		List<Service> started = new ArrayList<>();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
				ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
				services.add(service);
				started.add(service.get());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return started;
	}

	/**
	 * Destroys each running service that was stopped by an intent since the last call, as
	 * Android does.
	 */
	public static List<Intent> stopRequestedServices() {
		Application app = RuntimeEnvironment.getApplication();
		List<Intent> stopped = new ArrayList<>();
		Intent intent;
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
			for (ServiceController<? extends Service> service : new ArrayList<>(services)) {
				if (service.get().getClass().getName().equals(name)) {
					services.remove(service);
					service.destroy();
				}
			}
			stopped.add(intent);
		}
		return stopped;
	}

	private static final List<ServiceController<? extends Service>> services = new ArrayList<>();

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The caption a CaptionImageButton draws.
	 */
	public static String caption(View button) {
		try {
			Field field = CaptionImageButton.class.getDeclaredField("captionTitle");
			field.setAccessible(true);
			return (String) field.get(button);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Each row of a list as the adapter draws it: its texts joined by " | ".
	 */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				String text = texts(group.getChildAt(i));
				if (!text.isEmpty()) {
					out.append(out.length() > 0 ? " | " : "").append(text);
				}
			}
		}
		return out.toString();
	}

	/**
	 * The rows a query gives on the app's database, each row's columns joined by " | ".
	 */
	public static List<String> query(String sql, String... args) {
		SQLiteDatabase db = SQLiteHelper.getInstance().getReadableDatabase();
		List<String> rows = new ArrayList<>();
		try (Cursor cursor = db.rawQuery(sql, args)) {
			while (cursor.moveToNext()) {
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.append(i > 0 ? " | " : "").append(cursor.getString(i));
				}
				rows.add(row.toString());
			}
		} finally {
			SQLiteHelper.getInstance().closeDatabase();
		}
		return rows;
	}

	/**
	 * The dialog on top of the screen, or null.
	 */
	public static Dialog shownDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	/**
	 * A dialog's title and its message text.
	 */
	public static String dialogText(Dialog dialog) {
		TextView content = dialog.findViewById(R.id.info_content);
		return shadowOf(dialog).getTitle() + ": " + (content == null ? "" : content.getText());
	}
}
