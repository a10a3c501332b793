/*
 * Connects the player to a Last.fm account. The single instance registers itself with PlayerEngine
 * as a media-played listener when it is built. From then on, a track that starts playing sends a
 * now-playing update, and a track that finishes sends a scrobble. Both requests go out only while
 * a session is held. A session comes either from credentials passed to authoriseUserSession, which
 * are then saved through AccountsEngine, or from the saved Last.fm account.
 */
package com.gardatix.projects.tunesnavi.engines;

import com.gardatix.projects.tunesnavi.constants.AccountTypes;
import com.gardatix.projects.tunesnavi.listeners.IMediaPlayedListener;
import com.gardatix.projects.tunesnavi.objects.Account;
import com.gardatix.projects.tunesnavi.objects.Media;

import de.umass.lastfm.Authenticator;
import de.umass.lastfm.Session;
import de.umass.lastfm.Track;
import de.umass.lastfm.scrobble.ScrobbleData;

public class LastFMEngine implements IMediaPlayedListener {
    private static final String API_KEY = "YOUR_LASTFM_API_KEY";
    private static final String API_SECRET = "YOUR_LASTFM_API_SECRET";

    /**
     * Created when the class is first initialised, which is also when it subscribes to
     * PlayerEngine's play events.
     */
    private static final LastFMEngine instance = new LastFMEngine();

    /**
     * Null means not logged in; isUserSessionAlive and both send methods check this.
     */
    private Session userSession = null;

    private LastFMEngine() {
        PlayerEngine.getInstance().addMediaPlayedListener(this);
    }

    public static LastFMEngine getInstance() {
        return instance;
    }

    /**
     * Does nothing unless a saved account exists with a non-empty name and password, so the
     * current session is kept in that case; a failed login clears it.
     */
    public void authoriseUserSessionFromSavedDetails() {
        Account lastFmAccount = AccountsEngine.getInstance().findAccountByAccountTypeId(AccountTypes.LAST_FM);

        if (lastFmAccount != null && lastFmAccount.getName().length() > 0 && lastFmAccount.getPassword().length() > 0) {
            Session session = Authenticator.getMobileSession(
                    lastFmAccount.getName(),
                    lastFmAccount.getPassword(),
                    API_KEY,
                    API_SECRET);

            if (session != null) {
                this.userSession = session;
            } else {
                this.userSession = null;
            }
        }
    }

    public void doLogout() {
        this.userSession = null;
    }

    /**
     * Returns true only when a session comes back, and only then are the credentials saved for
     * authoriseUserSessionFromSavedDetails to reuse.
     */
    public boolean authoriseUserSession(String userId, String password) {
        boolean authorisationStatus = false;

        if (userId != null && password.length() > 0) {

            Session session = Authenticator.getMobileSession(
                    userId,
                    password,
                    API_KEY,
                    API_SECRET);

            if (session != null) {
                this.userSession = session;
                // save details for authentication later
                AccountsEngine.getInstance().saveAccountDetails(AccountTypes.LAST_FM, userId, password);
                authorisationStatus = true;
            } else {
                this.userSession = null;
            }
        }

        return authorisationStatus;
    }

    public boolean isUserSessionAlive() {
        return userSession != null;
    }

    private ScrobbleData buildScrobbleData(com.gardatix.projects.tunesnavi.objects.Media media) {
        ScrobbleData data = new ScrobbleData();
        data.setAlbum(media.getAlbum());
        data.setTrack(media.getTitle());
        data.setArtist(media.getArtist());
        data.setDuration(media.getDurationInSeconds());
        return data;
    }

    public boolean sendScrobbleRequest(com.gardatix.projects.tunesnavi.objects.Media media) {
        boolean requestSent = false;
        if (userSession != null) {
            ScrobbleData data = buildScrobbleData(media);
            // This runs when a track finishes, so subtracting the duration gives the start time:
            // at 1,000,300 seconds with a 300-second track the timestamp is 1,000,000.
            int startTime = (int) (System.currentTimeMillis() / 1000) - media.getDurationInSeconds();
            data.setTimestamp(startTime);
            Track.scrobble(data, this.userSession);
            // True means the request was issued; the result of Track.scrobble is not inspected.
            requestSent = true;
        }

        return requestSent;
    }

    public boolean sendNowPlayingRequest(com.gardatix.projects.tunesnavi.objects.Media media) {
        boolean requestSent = false;

        if (userSession != null) {
            ScrobbleData data = buildScrobbleData(media);
            Track.updateNowPlaying(data, this.userSession);
            requestSent = true;
        }

        return requestSent;
    }

    @Override
    public void mediaHasStartedPlaying(com.gardatix.projects.tunesnavi.objects.Media media) {
        this.sendNowPlayingRequest(media);
    }

    /**
     * Nothing is sent here, so a track stopped before its end is never scrobbled.
     */
    @Override
    public void mediaStoppedPlaying(com.gardatix.projects.tunesnavi.objects.Media media) {

    }

    @Override
    public void mediaFinishedPlaying(com.gardatix.projects.tunesnavi.objects.Media media) {
        this.sendScrobbleRequest(media);
    }
}
