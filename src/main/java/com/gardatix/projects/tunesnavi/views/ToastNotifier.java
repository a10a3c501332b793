/*
 * Holds one Toast for the whole process and shows it only while EnvironmentEngine reports that the
 * screen is on. getInstance returns null until initialise is called. cleanUp clears the holder, so
 * isInitialised reports false until initialise runs again.
 */
package com.gardatix.projects.tunesnavi.views;

import android.content.Context;
import android.widget.Toast;

import com.gardatix.projects.tunesnavi.engines.EnvironmentEngine;

/**
 * <p>
 * Android :: TunesNavi
 * </p>
 *
 * <p>
 * Pop ups a short {@link Toast}
 * </p>
 *
 */
public class ToastNotifier {

    private static ToastNotifier instance;
    /**
     * Created once and reused, so each call replaces the text of the same Toast instead of making
     * a new one.
     */
    private final Toast toast;

    public static ToastNotifier getInstance() {
        return instance;
    }

    public static boolean isInitialised() {
        return instance != null;
    }

    /**
     * Replaces any existing instance, bound to the given context.
     */
    public static void initialise(Context context) {
        ToastNotifier.instance = new ToastNotifier(context);
    }

    private ToastNotifier(Context context) {
        this.toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public void showShortToast(String message) {
        // Messages sent while the screen is off are dropped, not saved for later.
        if (EnvironmentEngine.getInstance().isScreenOn()) {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void showShortToast(int messageResId) {
        if (EnvironmentEngine.getInstance().isScreenOn()) {
            // Toast.setText(int) looks up the string for this resource id.
            toast.setText(messageResId);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void cleanUp() {
        ToastNotifier.instance = null;
    }
}
