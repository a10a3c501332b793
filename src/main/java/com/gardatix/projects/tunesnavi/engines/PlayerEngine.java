/*
 * Runs music playback as one shared instance that initialise creates and getInstance returns. The
 * queue is a pair of lists holding the same SelectionItems, one in library order and one shuffled;
 * currentSongItems points at whichever is active and playingIndex selects the song in it. Play,
 * skip, rewind and completion move playingIndex, resolve the song through DBService, load it into
 * the IPlayer and announce the change to registered listeners and ManagerThread. Alongside this it
 * keeps a Presence of time, place and weather built from location updates, and it tracks pauses
 * caused by calls, the headset button and the loss of storage.
 */
package com.gardatix.projects.tunesnavi.engines;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gardatix.projects.tunesnavi.db.DBService;
import com.gardatix.projects.tunesnavi.listeners.IMediaChangedListener;
import com.gardatix.projects.tunesnavi.listeners.IMediaPlayedListener;
import com.gardatix.projects.tunesnavi.listeners.IPlayerEngineListener;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.objects.Media;
import com.gardatix.projects.tunesnavi.objects.Presence;
import com.gardatix.projects.tunesnavi.objects.SelectionItem;
import com.gardatix.projects.tunesnavi.objects.Song;
import com.gardatix.projects.tunesnavi.player.api.IPlayer;
import com.gardatix.projects.tunesnavi.player.api.IPlayerFactory;
import com.gardatix.projects.tunesnavi.songinfo.api.ILyricInfoDownloadFactory;
import com.gardatix.projects.tunesnavi.songinfo.api.ILyricInfoDownloader;
import com.gardatix.projects.tunesnavi.threads.ManagerThread;
import com.gardatix.projects.tunesnavi.utils.PlayerEngineUtils;
import com.gardatix.projects.tunesnavi.weather.api.IWeatherConditionFinder;
import com.gardatix.projects.tunesnavi.weather.api.IWeatherConditionFinderFactory;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class PlayerEngine implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        LocationListener {

    /**
     * Rewind threshold: up to 10,000 ms into a song, doRewind goes back to the previous song
     * instead of restarting this one.
     */
    public final static int DEFAULT_MINIMUM_DURATION_IN_MILLIS_TO_SKIP_REWIND_SONG = 10 * 1000;
    private static final int MESSAGE_CODE = 0;

    /**
     * These give full weekday and month names in the default locale, such as Monday and March, for
     * the Presence time fields.
     */
    private static final DateFormat WEEK_DAY_DATE_FORMAT = new SimpleDateFormat("EEEE");
    private static final DateFormat MONTH_DATE_FORMAT = new SimpleDateFormat("MMMM");

    private static PlayerEngine instance;

    /**
     * The Media most recently loaded successfully into the player; listeners, markAsPlayed and the
     * account notices read it.
     */
    private Media currentMedia;
    /**
     * Set in onCompletion and cleared once notifyAccountsThatSongFinishedPlaying has run, so each
     * completion is reported at most once.
     */
    private Media recentPlayedMedia;
    
    /**
     * Starts as its own empty list and aliases songItems or shuffledSongItems only after a
     * setShuffleEnabled method runs; until then hasMediaToPlay is false and play does nothing.
     * playingIndex is read as an index into this list.
     */
    private List<SelectionItem> currentSongItems = new ArrayList<SelectionItem>();
    private List<SelectionItem> shuffledSongItems = new ArrayList<SelectionItem>();
    private List<SelectionItem> songItems = new ArrayList<SelectionItem>();
    private IPlayer player = IPlayerFactory.create();
    private final Presence presence = new Presence();
    private Geocoder geocoder = null;

    private final IWeatherConditionFinder weatherFinder = IWeatherConditionFinderFactory.create();

    private LocationManager locationManager = null;
    
    /**
     * Set by stop, so the next play attaches the player listeners again and reloads the song, and
     * onCompletion does nothing meanwhile.
     */
    private boolean isStopped = false;
    private boolean pausedByHeadsetHookEvent = false;
    private boolean activeCallInProgress = false;
    private boolean pausedByActiveCall = false;

    private boolean isRepeatOne = false;
    private boolean isRepeatAll = false;
    private boolean isShuffleEnabled = false;

    /**
     * Set by onError when the media server dies; while it is set, loadMedia keeps songs that fail
     * to load instead of deleting them, and getCurrentPlayingMedia reloads and then clears it.
     */
    private volatile boolean diskDriveInSharedMode = false;
    /**
     * Id of the song whose lyrics are being fetched, or -1 before the first download.
     */
    private volatile long songIdForLyricsDownload = -1;

    private int playingIndex;
    /**
     * Last fix from onLocationChanged, 0.0 until the first one arrives; updatePresenceLocation
     * geocodes it.
     */
    private double latitude;
    private double longitude;

    private final List<IPlayerEngineListener> playerEngineListeners = new ArrayList<IPlayerEngineListener>();
    private final List<IMediaPlayedListener> mediaPlayedListeners = new ArrayList<IMediaPlayedListener>();

    /**
     * Created together with the engine, so it binds to the constructing thread's looper;
     * downloadSongInfo posts to it so onSongInfoUpdated runs on that thread and not on the one
     * doing the download.
     */
    private final Handler broadcastSongInfoUpdatedHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            broadcastSongInfoUpdated(currentMedia);
        }
    };
    
    /**
     * Private, so initialise is the only way to build the engine; it registers for location and
     * makes this engine the player's completion and error listener.
     */
    private PlayerEngine(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // Network updates are asked for at most every 60,000 ms with no minimum distance, and
            // only if that provider is on at construction; otherwise the location stays at zero.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0,
                        this);
            }
        }
        if (geocoder == null) {
            geocoder = new Geocoder(context, Locale.getDefault());
        }
        updatePresenceTime();
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    public static boolean isInitialised() {
        return instance != null;
    }

    public void downloadSongInfo() {
        if (EnvironmentEngine.getInstance().isInternetAvailableForForegroundProcess()) {
            ILyricInfoDownloader lyricInfoDownloader = ILyricInfoDownloadFactory.create();
            Song song = getCurrentPlayingSong();
            if (song != null) {
                // The id is taken before the download and compared after it, since songs can
                // change while it runs; a result for a song that is no longer playing is dropped
                // without any toast.
                songIdForLyricsDownload = song.getId();
                boolean isLyricsDownloadSuccess = lyricInfoDownloader.downloadLyrics(song);
                long currentPlayingSongId = getCurrentPlayingSongId();
                if (currentPlayingSongId == songIdForLyricsDownload) {
                    if (isLyricsDownloadSuccess) {
                        // The Media is read again so currentMedia carries the newly stored lyrics
                        // before listeners are told.
                        currentMedia = DBService.findMedia(currentPlayingSongId);
                        broadcastSongInfoUpdatedHandler.sendEmptyMessage(MESSAGE_CODE);
                        ManagerThread.getInstance().showShortToast(
                                StringTable.lyrics_download_complete);
                    } else {
                        ManagerThread.getInstance().showShortToast(
                                StringTable.lyrics_download_incomplete);
                    }
                }
            }
        } else {
            ManagerThread.getInstance().showShortToast(
                    StringTable.internet_connection_not_available);
        }
    }

    public static void initialise(Context context) {
        if (instance == null) {
            instance = new PlayerEngine(context);
        }
    }

    public static PlayerEngine getInstance() {
        return instance;
    }

    /**
     * Clearing the instance lets a later initialise build a new engine with fresh location
     * registration.
     */
    public void cleanUp() {
        player.reset();
        player.cleanUp();
        locationManager.removeUpdates(this);
        instance = null;
    }

    /**
     * True while a later song exists: with 5 songs, index 3 gives true and index 4 false; an empty
     * queue gives false.
     */
    public boolean hasNextSongToPlay() {
        return playingIndex < currentSongItems.size() - 1;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void seekToPosition(int position) {
        player.seekTo(position);
    }

    public void playFromLibrary() {
        loadMedia();
        play();
        // Repeat modes are cleared only after play has started, so a library selection plays with
        // repeat off.
        isRepeatAll = false;
        isRepeatOne = false;
    }

    public void updatePresenceTime() {
        Calendar calendar = new GregorianCalendar();
        Date currentDate = new Date();
        calendar.setTime(currentDate);
        presence.setWeekDay(WEEK_DAY_DATE_FORMAT.format(currentDate));
        // Hour of day, from 0 to 23.
        presence.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        presence.setMonth(MONTH_DATE_FORMAT.format(currentDate));
    }

    /**
     * Reloads the current song after storage was lost or playback was stopped, so callers get
     * fresh Media; the shared-mode flag is cleared only after that reload.
     */
    public Media getCurrentPlayingMedia() {
        if (diskDriveInSharedMode) {
            loadMedia();
            diskDriveInSharedMode = false;
        } else if (isStopped) {
            loadMedia();
        }
        return currentMedia;
    }

    public Media getCurrentMedia() {
        // Requires a non-empty queue and playingIndex in range, since List.get throws otherwise;
        // the same holds for getCurrentPlayingSongId and getCurrentPlayingSong.
        return DBService.findMedia(currentSongItems.get(playingIndex).getId());
    }

    public Song getCurrentPlayingSong() {
        return DBService.findSong(getCurrentPlayingSongId());
    }

    public long getCurrentPlayingSongId() {
        return currentSongItems.get(playingIndex).getId();
    }

    public void updatePresenceLocation() {
        if (EnvironmentEngine.getInstance().isInternetAvailableForBackgroundProcess()) {
            List<Address> addresses = null;
            try {
                // Only the first geocoder match is used, and an I/O failure from the geocoder
                // leaves presence unchanged.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses.size() > 0) {
                    Address address = addresses.get(0);
                    if (address != null) {
                        if (address.getLocality() != null && address.getCountryName() != null) {
                            // Presence changes only when city or country differ from what is
                            // stored, or none is stored yet; the old weather is then dropped and
                            // fetched again for the new city.
                            boolean updatePresence = false;
                            if (presence.getCity() != null && presence.getCountry() != null) {
                                if (!address.getLocality().equals(presence.getCity())
                                        || !address.getCountryName().equals(presence.getCountry())) {
                                    updatePresence = true;
                                }
                            } else {
                                updatePresence = true;
                            }
                            if (updatePresence) {
                                presence.setCity(address.getLocality());
                                presence.setCountry(address.getCountryName());
                                if (presence.getWeatherCondition() != null) {
                                    presence.setWeatherCondition(null);
                                }
                                updatePresenceWeatherCondition();
                            }
                        }
                    }
                }
            } catch (IOException e) {
            }
        }
    }

    public void updatePresenceWeatherCondition() {
        // Does nothing until a city is known, or when background internet is unavailable.
        if (presence.getCity() != null
                && EnvironmentEngine.getInstance().isInternetAvailableForBackgroundProcess()) {
            presence.setWeatherCondition(weatherFinder.fetchWeatherCondition(presence.getCity()));
        }
    }

    private void broadcastMedia(Media media) {
        // Each registered IPlayerEngineListener is used here as an IMediaChangedListener, so the
        // one listener list also receives media changes.
        for (IMediaChangedListener mediaChangedListener : playerEngineListeners) {
            mediaChangedListener.showMediaInfo(media);
        }
    }

    private void broadcastSongInfoUpdated(Media media) {
        for (IPlayerEngineListener playerEngineListener : playerEngineListeners) {
            playerEngineListener.onSongInfoUpdated(media);
        }
    }

    private void broadcastClose() {
        for (IPlayerEngineListener playerEngineListener : playerEngineListeners) {
            playerEngineListener.close();
        }
    }

    private void broadcastPlaying(boolean isPlaying) {
        for (IPlayerEngineListener playerEngineListener : playerEngineListeners) {
            playerEngineListener.showPlaying(isPlaying);
        }
    }

    private void removeSongItem() {
        // Once set, currentSongItems is one of the other two lists, so its remove finds nothing
        // left. The song that followed now sits at playingIndex, which the retry in loadMedia
        // relies on.
        SelectionItem selectionItem = currentSongItems.get(playingIndex);
        songItems.remove(selectionItem);
        shuffledSongItems.remove(selectionItem);
        currentSongItems.remove(selectionItem);
        DBService.deleteSong(selectionItem.getId());
    }

    /**
     * When loading fails, the song is removed from the lists and deleted from the database, and
     * loading is retried at the same index. This repeats until a song loads or the list runs out,
     * then playback stops at the top of the list, where a following play() starts again. None of
     * this happens in shared mode, so songs are not deleted while storage is unavailable. If no
     * Media exists for the id, nothing is loaded.
     */
    public void loadMedia() {
        Media media = DBService.findMedia(getCurrentPlayingSongId());
        if (media != null) {
            boolean loadSuccessful = player.loadMedia(media);
            if (loadSuccessful) {
                currentMedia = media;
                // Duration is truncated to whole seconds: 215,900 ms gives 215.
                media.setDurationInSeconds(player.getDurationInMillis() / 1000);
                broadcastMedia(media);
                broadcastPlaying(true);
            } else {
                if (!diskDriveInSharedMode) {
                    removeSongItem();
                    String message = StringTable.media_cannot_be_located_template.replace(
                            StringTable.media_cannot_be_located_template_media_token,
                            media.getTitle());
                    ManagerThread.getInstance().showShortToast(message);
                    if (playingIndex < currentSongItems.size()) {
                        loadMedia();
                    } else {
                        playingIndex = 0;
                        stop();
                    }
                }
            }
        }
    }

    private void savePlayingStatusWithClose() {
        // Listeners are told playback stopped before they are asked to close.
        broadcastPlaying(false);
        broadcastClose();
    }

    public void stop() {
        LibraryEngine.getInstance().savePlayedSongsAndRefreshSongListIfRequired();
        isStopped = true;
        // Listeners are detached only when something was playing; play attaches them again once
        // isStopped is set.
        if (player.isPlaying()) {
            ManagerThread.getInstance().notifySongStopped();
            player.reset();
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
        }
        ManagerThread.getInstance().notifyMediaStoppedPlaying();
        savePlayingStatusWithClose();
    }

    public void markAsPlayed() {
        // The time fields are refreshed first so the play is recorded with the current weekday,
        // hour and month; currentMedia must be set, since its duration is copied onto the Song.
        updatePresenceTime();
        Song song = getCurrentPlayingSong();
        song.setDurationInSeconds(currentMedia.getDurationInSeconds());
        LibraryEngine.getInstance().markAsPlayed(song, presence);
    }

    public void notifyAccountsThatSongFinishedPlaying() {
        if (recentPlayedMedia != null) {
            if (EnvironmentEngine.getInstance().isInternetAvailableForBackgroundProcess()) {
                for (IMediaPlayedListener mediaPlayedListener : mediaPlayedListeners) {
                    mediaPlayedListener.mediaFinishedPlaying(recentPlayedMedia);
                }
            }
            // Cleared even without internet, so a completion missed while offline is never
            // reported later.
            recentPlayedMedia = null;
        }
    }

    public void notifyAccountsThatSongHasStartedPlaying() {
        // Reports currentMedia; without background internet the start goes unreported.
        if (EnvironmentEngine.getInstance().isInternetAvailableForBackgroundProcess()) {
            for (IMediaPlayedListener mediaPlayedListener : mediaPlayedListeners) {
                mediaPlayedListener.mediaHasStartedPlaying(currentMedia);
            }
        }
    }

    public void notifyAccountsThatSongStoppedPlaying() {
        if (EnvironmentEngine.getInstance().isInternetAvailableForBackgroundProcess()) {
            for (IMediaPlayedListener mediaPlayedListener : mediaPlayedListeners) {
                mediaPlayedListener.mediaStoppedPlaying(currentMedia);
            }
        }
    }

    public void play() {
        // Every play request is ignored while a call is active or when nothing is queued.
        if (!activeCallInProgress && hasMediaToPlay()) {
            // After stop the song was unloaded and the listeners may have been removed, so both
            // are restored before playing.
            if (isStopped) {
                isStopped = false;
                player.setOnCompletionListener(this);
                player.setOnErrorListener(this);
                loadMedia();
            }
            if (pausedByHeadsetHookEvent) {
                pausedByHeadsetHookEvent = false;
            }
            // A position of 0 means the song has not started, so ManagerThread is told the media
            // changed; resuming mid-song skips that.
            if (player.getCurrentPositionInMillis() == 0) {
                ManagerThread.getInstance().notifyMediaChanged();
            }
            broadcastPlaying(true);
            player.play();
        }
    }

    /**
     * Pauses even when nothing is playing, and clears the headset flag so
     * isPausedByHeadsetHookEvent reports false after a user pause.
     */
    public void setPausedByUser() {
        ManagerThread.getInstance().notifySongPaused();
        player.pause();
        broadcastPlaying(false);
        pausedByHeadsetHookEvent = false;
    }

    public void setPausedByHeadsetHookEvent() {
        if (player.isPlaying()) {
            ManagerThread.getInstance().notifySongPaused();
            player.pause();
            broadcastPlaying(false);
        }
        // The flag is set even when nothing was playing; while it is set notifyCallEnded will not
        // resume, and the next play clears it.
        pausedByHeadsetHookEvent = true;
    }

    public void nextSong() {
        LibraryEngine.getInstance().savePlayedSongsAndRefreshSongListIfRequired();
        if (player.isPlaying()) {
            player.pause();
        }
        // At the last index nothing is loaded: the player is left paused and playingIndex stays
        // the same.
        if (playingIndex < currentSongItems.size() - 1) {
            playingIndex++;
            loadMedia();
            play();
        }
    }

    public void doRewind() {
        LibraryEngine.getInstance().savePlayedSongsAndRefreshSongListIfRequired();
        if (currentSongItems.size() > 0) {
            boolean isPlaying = player.isPlaying();
            if (isPlaying) {
                player.pause();
            }
            // Example: at 7,000 ms on index 3 the previous song, index 2, loads; at 12,000 ms, or
            // on index 0, the current song restarts from 0.
            if (playingIndex != 0
                    && player.getCurrentPositionInMillis() <= DEFAULT_MINIMUM_DURATION_IN_MILLIS_TO_SKIP_REWIND_SONG) {
                playingIndex--;
                loadMedia();
                play();
            } else {
                player.seekTo(0);
                // Listeners are told playback resumed only if it had been paused; a song that was
                // playing was already shown as playing.
                if (!isPlaying) {
                    broadcastPlaying(true);
                }
                player.play();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completions are ignored once stopped.
        if (!isStopped) {
            // Played songs are saved here only when the app is hidden or showing the player view.
            if (!ManagerThread.getInstance().isAppShowing()
                    || ManagerThread.getInstance().isShowingPlayerView()) {
                LibraryEngine.getInstance().savePlayedSongsAndRefreshSongListIfRequired();
            }
            recentPlayedMedia = currentMedia;
            ManagerThread.getInstance().notifyMediaFinishedPlaying();
            // The order sets precedence: repeat-one replays, then the next song is taken, then
            // repeat-all wraps to index 0, and only then does playback stop.
            if (isRepeatOne()) {
                player.seekTo(0);
                player.play();
            } else if (hasNextSongToPlay()) {
                nextSong();
            } else if (isRepeatAll()) {
                setPlayingIndex(0);
                loadMedia();
                play();
            } else {
                stop();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only the server-died code is acted on: it marks storage as shared, so loadMedia won't
        // delete songs while they fail to load, then stops playback. All errors return false.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            diskDriveInSharedMode = true;
            stop();
        }
        return false;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only stored here; updatePresenceLocation turns these into a city later.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        ManagerThread.getInstance().notifyLocationChanged();
    }

    @Override
    public void onProviderDisabled(String provider) {
        
    }

    @Override
    public void onProviderEnabled(String provider) {
       
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
    
    public void loadSongItems(List<SelectionItem> songItems) {
        // Both lists get the same items and one is shuffled; currentSongItems is not reassigned
        // and playingIndex is not reset, so callers set them afterwards.
        this.songItems.clear();
        this.songItems.addAll(songItems);
        shuffledSongItems.clear();
        shuffledSongItems.addAll(songItems);
        PlayerEngineUtils.shuffleList(shuffledSongItems);
    }
    
    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
    }

    public void addPlayerListener(IPlayerEngineListener playerListener) {
        if (!playerEngineListeners.contains(playerListener)) {
            playerEngineListeners.add(playerListener);
        }
    }

    public void removePlayerListener(IPlayerEngineListener playerListener) {
        if (playerEngineListeners.contains(playerListener)) {
            playerEngineListeners.remove(playerListener);
        }
    }

    public void addMediaPlayedListener(IMediaPlayedListener mediaPlayedListener) {
        if (!mediaPlayedListeners.contains(mediaPlayedListener)) {
            mediaPlayedListeners.add(mediaPlayedListener);
        }
    }

    public Presence getPresence() {
        return presence;
    }

    public void pausePlayer() {
        player.pause();
    }
    
    public void resumePlayer() {
        player.play();
        if (player.isPlaying()) {
            broadcastPlaying(true);
        }
    }
    
    public IPlayer getPlayer() {
        return player;
    }
    
    public boolean hasMediaToPlay() {
        return currentSongItems.size() > 0;
    }

    public boolean isPausedByHeadsetHookEvent() {
        return pausedByHeadsetHookEvent;
    }

    public boolean isRepeatOne() {
        return isRepeatOne;
    }

    public void setRepeatOne() {
        isRepeatOne = true;
        isRepeatAll = false;
    }

    public boolean isRepeatAll() {
        return isRepeatAll;
    }

    public void setRepeatAll() {
        isRepeatAll = true;
        isRepeatOne = false;
    }

    public boolean isRepeatNone() {
        return !isRepeatAll
                &&  !isRepeatOne;
    }

    public void setRepeatNone() {
        isRepeatAll = false;
        isRepeatOne = false;
    }

    public boolean isShuffleEnabled() {
        return isShuffleEnabled;
    }

    private void swapPlayingIndex() {
        // Maps playingIndex across lists right after currentSongItems was switched, keeping the
        // same song: shuffled [C, A, B] at index 0 (C), switched to ordered [A, B, C], gives index
        // 2.
        if (currentSongItems == songItems) {
            SelectionItem selectionItem = shuffledSongItems.get(playingIndex);
            playingIndex = songItems.indexOf(selectionItem);
        } else {
            SelectionItem selectionItem = songItems.get(playingIndex);
            playingIndex = shuffledSongItems.indexOf(selectionItem);            
        }
    }
    
    public void setShuffleEnabledFromLibrary(boolean isShuffleEnabled) {
        // Switches the active list without remapping playingIndex, for callers that set the index
        // themselves.
        this.isShuffleEnabled = isShuffleEnabled;
        if (this.isShuffleEnabled) {
            currentSongItems = shuffledSongItems;
        } else {
            currentSongItems = songItems;            
        }
    }

    public void setShuffleEnabled(boolean isShuffleEnabled) {
        this.isShuffleEnabled = isShuffleEnabled;
        if (this.isShuffleEnabled) {
            currentSongItems = shuffledSongItems;
        } else {
            currentSongItems = songItems;
        }
        // When stopped the queue starts again at the top; otherwise the current song keeps its
        // place in the new order.
        if (isStopped) {
            playingIndex = 0;            
        } else {
            swapPlayingIndex();
        }
    }

    public boolean isPausedByActiveCall() {
        // Reports whether a call is in progress, whether or not it paused playback.
        return activeCallInProgress;
    }

    public void notifyCallInProgress() {
        if (player.isPlaying()) {
            pausedByActiveCall = true;
            ManagerThread.getInstance().notifySongPaused();
            player.pause();
            broadcastPlaying(false);
        } else if (!activeCallInProgress) {
            pausedByActiveCall = false;
        }
        activeCallInProgress = true;
    }
    
    public void notifyCallEnded() {
        // The call flag is cleared before play, since play ignores requests during a call.
        // Playback resumes only if this call paused it, no headset pause happened since, and the
        // queue still holds songs.
        activeCallInProgress = false;
        if (pausedByActiveCall) {
            pausedByActiveCall = false;
            if (!pausedByHeadsetHookEvent
                    &&
                    hasMediaToPlay()) {
                play();
            }
        }
    }
    
    public void notifyFreshMediaScan() {
        if (player.isPlaying()) {
            stop();
        }
        // Clearing currentSongItems also empties whichever list it aliases; the separate clears
        // cover the other list.
        currentSongItems.clear();
        songItems.clear();
        shuffledSongItems.clear();
    }
    
}
