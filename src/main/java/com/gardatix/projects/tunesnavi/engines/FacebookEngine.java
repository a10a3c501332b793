/*
 * Publishes a wall post when a track starts playing and deletes the previous post when playback
 * stops or finishes or a new track starts, keeping the id of the last post in lastPostedMessageId.
 * Login and logout go through the Facebook dialog and SessionEvents, and the inner listeners save
 * or clear the stored session and notify registered FacebookSessionListeners. Requests run through
 * AsyncFacebookRunner, whose callbacks update lastPostedMessageId, and that id is saved to and
 * restored from PreferencesEngine across runs. PlayerEngine and PreferencesEngine must be
 * initialised first, because the constructor registers with the player and reads the saved id.
 */
package com.gardatix.projects.tunesnavi.engines;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.gardatix.projects.tunesnavi.facebook.api.AsyncFacebookRunner;
import com.gardatix.projects.tunesnavi.facebook.api.BaseRequestListener;
import com.gardatix.projects.tunesnavi.facebook.api.DialogError;
import com.gardatix.projects.tunesnavi.facebook.api.Facebook;
import com.gardatix.projects.tunesnavi.facebook.api.FacebookError;
import com.gardatix.projects.tunesnavi.facebook.api.FacebookSessionListener;
import com.gardatix.projects.tunesnavi.facebook.api.SessionEvents;
import com.gardatix.projects.tunesnavi.facebook.api.SessionStore;
import com.gardatix.projects.tunesnavi.listeners.IMediaPlayedListener;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.objects.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook Engine.
 * This engine is responsible for all the Facebook interactions like LogIn, LogOut, Posting wall items etc.
 * 
 */

public class FacebookEngine implements IMediaPlayedListener{

	private final Facebook facebook;
    private static final String APPLICATION_ID = "YOUR_FACEBOOK_APP_ID";
    
    /**
     * Permissions requested in the authorise dialog.
     */
    private static final String[] PERMISSIONS = { "publish_stream", "offline_access" };
    
    private static final String FACEBOOK_WALL_MESSAGE_DELETE_ACTION = "DELETE";
    private static final String FACEBOOK_WALL_MESSAGE_POST_ACTION = "POST";
    
    private final Context context;
    
    private final AsyncFacebookRunner asyncFacebookRunner;
    
    /**
     * Null means there is no post to delete; MessagePostListener sets it, MessageDeleteListener
     * clears it, and the constructor loads the saved value.
     */
    private String lastPostedMessageId = null;
    
    private final MessagePostListener messagePostListener;
    private final MessageDeleteListener messageDeleteListener;
    
    private final LogoutRequestListener logoutRequestListener;
    
    /**
     * A Handler created with no arguments binds to the constructing thread's Looper, so
     * LogoutRequestListener can post onLogoutFinish back to that thread.
     */
    private final Handler handler;
    
    /**
     * Notified on auth success and logout finish; cleanUp empties the list.
     */
    private final List<FacebookSessionListener> facebookSessionListeners = new ArrayList<FacebookSessionListener>();
    
    private final LoginDialogListener loginDialogListener = new LoginDialogListener();
    
    private static final String BUNDLE_METHOD_KEY = "method";
    private static final String BUNDLE_METHOD_WALL_MESSAGE_POST_VALUE = "stream.publish";
    private static final String BUNDLE_MESSAGE_KEY = "message";
    
    private static final String ACTION_CANCELLED = "Action Canceled";
    
    private static FacebookEngine instance;
    
    private FacebookEngine(Context context){
    	facebook = new Facebook();
    	asyncFacebookRunner = new AsyncFacebookRunner(facebook);
    	messagePostListener = new MessagePostListener();
    	messageDeleteListener = new MessageDeleteListener();
    	this.context = context;
    	logoutRequestListener = new LogoutRequestListener();
    	// One object handles both auth and logout events, so it is registered with both lists.
    	FacebookSessionListenerImpl listener = new FacebookSessionListenerImpl();
        SessionEvents.addAuthListener(listener);
        SessionEvents.addLogoutListener(listener);
        handler = new Handler();
        // The three media callbacks at the end of the class drive posting and deleting from here
        // on.
        PlayerEngine.getInstance().addMediaPlayedListener(this);
        // Restores the id saved by cleanUp in an earlier run, so that post can still be deleted.
        lastPostedMessageId = PreferencesEngine.getInstance().getFacebookMessagePostId();
    }
    
    public static FacebookEngine getInstance(){
    	return instance;
    }
    
    public static boolean isInitialised(){
    	return instance != null;
    }
    
    public static void initialise(Context context){
    	instance = new FacebookEngine(context);
    }
    
    public void addFacebookSessionListener(FacebookSessionListener listener){
        facebookSessionListeners.add(listener);
    }
    
    public void cleanUp(){
    	facebookSessionListeners.clear();
    	// A null id is saved too, so a post deleted during the run is not restored.
    	PreferencesEngine.getInstance().saveFacebookMessagePostId(lastPostedMessageId);
    	// The delete runs asynchronously, so the value saved above is the id from before deletion,
    	// and this method does not save again when the delete completes.
    	clearPreviousWallPostIfRequired();
    	// Afterwards getInstance() returns null and isInitialised() is false, so initialise must
    	// run again before use.
    	instance = null;
    }
    
    /**
     * Shows authorisation popup for connecting to a Facebook account
     */
    public void showAuthorise() {
		facebook.authorize(context, APPLICATION_ID, PERMISSIONS, loginDialogListener);
		// Loads any saved session into facebook after the dialog is started; a successful login
		// saves it again in onAuthSucceed.
		SessionStore.restore(facebook, context);
    }
    
    /**
     * Logs out the connected Facebook account
     */
    public void doLogout() {
        // Firing onLogoutBegin first makes FacebookSessionListenerImpl request deletion of the
        // last wall post before the logout request is sent.
        SessionEvents.onLogoutBegin();
        AsyncFacebookRunner asyncRunner = FacebookEngine.getInstance().getAsyncFacebookRunner();
        asyncRunner.logout(context, logoutRequestListener);
    }
    
    /**
     * Posts media info to Facebook wall
     * @param media
     */
    private void postMediaInfo(Media media){
		// When the session is not valid, nothing is posted and the stored post id is left as it
		// is.
		if (FacebookEngine.getInstance().isUserLoggedIn()){
			// String.replace substitutes every occurrence of each token; a null title or artist
			// throws NullPointerException.
			String songInfo = StringTable.facebook_song_info_template.
					replace(StringTable.facebook_song_info_template_media_title_token, media.getTitle()).
					replace(StringTable.facebook_song_info_template_media_artist_token, media.getArtist());
			// Deletion of the old post is requested before the new one is published.
			FacebookEngine.getInstance().clearPreviousWallPostIfRequired();
			FacebookEngine.getInstance().publishWallPost(songInfo);
		}
    }
    
    /**
     * Sends a POST with no graph path, using method stream.publish and the message; the new post
     * id arrives in MessagePostListener.
     */
    public void publishWallPost(String message) {
		Bundle params = new Bundle();
		params.putString(BUNDLE_METHOD_KEY, BUNDLE_METHOD_WALL_MESSAGE_POST_VALUE);
		params.putString(BUNDLE_MESSAGE_KEY, message);
		asyncFacebookRunner.request(null, params, FACEBOOK_WALL_MESSAGE_POST_ACTION, messagePostListener);
    }
    
    /**
     * With no known id it does nothing; otherwise it sends a DELETE for that id with empty
     * parameters.
     */
    public void clearPreviousWallPostIfRequired(){
    	if (lastPostedMessageId != null){
			asyncFacebookRunner.request(lastPostedMessageId, new Bundle(), FACEBOOK_WALL_MESSAGE_DELETE_ACTION, messageDeleteListener);
		}
    }
    
    public boolean isUserLoggedIn(){
    	return (facebook.isSessionValid());
    }
    
    public String getLastPostedMessageId(){
    	return lastPostedMessageId;
    }
    
    public AsyncFacebookRunner getAsyncFacebookRunner(){
    	return asyncFacebookRunner;
    }
    
    public class MessagePostListener extends BaseRequestListener{
    	@Override
		public void onComplete(String response) {
			// Removes every double-quote character, so a response of "123_456" in quotes is stored
			// as 123_456.
			lastPostedMessageId = response.replaceAll("[\"]", "");
		}
    }
    
    public class MessageDeleteListener extends BaseRequestListener{
    	@Override
		public void onComplete(String response) {
    		// Clears the id on every completed delete, whatever the response body.
    		lastPostedMessageId = null;
		}
    }
    
    private class LogoutRequestListener extends BaseRequestListener {
        /**
         * posting to handler makes onLogoutFinish and the listener callbacks run on the engine's
         * creating thread rather than on the thread that delivers onComplete.
         */
        public void onComplete(String response) {
            handler.post(new Runnable() {
                public void run() {
                    SessionEvents.onLogoutFinish();
                }
            });
        }
    }
    
    private class FacebookSessionListenerImpl implements SessionEvents.AuthListener, SessionEvents.LogoutListener {
        public void onAuthSucceed() {
            // Persisting the session lets SessionStore.restore reload it later.
            SessionStore.save(facebook, context);
            // Deletes a post left over from an earlier run once a session is available again.
            if (FacebookEngine.getInstance().getLastPostedMessageId() != null){
            	FacebookEngine.getInstance().clearPreviousWallPostIfRequired();
            }
            for (FacebookSessionListener listener : facebookSessionListeners){
            	listener.onAuthorised();
            }
        }

        /**
         * Failures are not passed on to FacebookSessionListeners.
         */
        public void onAuthFail(String error) {
        }

        public void onLogoutBegin() {
        	if (FacebookEngine.getInstance().getLastPostedMessageId() != null){
            	FacebookEngine.getInstance().clearPreviousWallPostIfRequired();
            }
        }

        public void onLogoutFinish() {
            // The stored session is cleared before listeners are told about the logout.
            SessionStore.clear(context);
            for (FacebookSessionListener listener : facebookSessionListeners){
            	listener.onLogout();
            }
        }
    }
	
	/**
	 * Turns each dialog outcome into a SessionEvents call; Facebook errors, dialog errors and
	 * cancel all become onLoginError, and cancel uses the ACTION_CANCELLED message.
	 */
	private final class LoginDialogListener implements Facebook.DialogListener {
        public void onComplete(Bundle values) {
           SessionEvents.onLoginSuccess();
        }

        public void onFacebookError(FacebookError error) {
            SessionEvents.onLoginError(error.getMessage());
        }
        
        public void onError(DialogError error) {
            SessionEvents.onLoginError(error.getMessage());
        }

        public void onCancel() {
            SessionEvents.onLoginError(ACTION_CANCELLED);
        }
    }

	/**
	 * Stopping and finishing both request deletion of the current post whenever an id is held,
	 * whether or not the user is logged in.
	 */
	@Override
	public void mediaStoppedPlaying(Media media) {
		/**
		 * Clear information from Facebook Wall as media is stopped playing
		 */
		clearPreviousWallPostIfRequired();
	}

	/**
	 * Starting a track posts only when logged in, deleting the prior post first.
	 */
	@Override
	public void mediaHasStartedPlaying(Media media) {
		/**
		 * Post media information to user's Facebook wall
		 */
		postMediaInfo(media);
	}

	@Override
	public void mediaFinishedPlaying(Media media) {
		/**
		 * Clear information from Facebook Wall as media has finished playing
		 */
		clearPreviousWallPostIfRequired();
	}
}
