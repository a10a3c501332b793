/*
 * Holds the browsing state behind the library lists. The state is a selection filter group whose
 * filters are chosen one level at a time, the search text, and the lists built from them.
 * fetchItemsFromDB rebuilds `items`, the rows shown, and `songItems`, the playable songs, through
 * DBService. The mode comes from the first filter's table: song log (fuzzy, by presence),
 * playlists, or a normal category tree. Navigation sets or clears a filter's selection and
 * refetches, passing over levels that show a single entry. Plays are queued in memory and written
 * on the next list preparation or refresh. A cloned artist/album group with albumSongs serves the
 * current song's album. PreferencesEngine persists the group and search text.
 */
package com.gardatix.projects.tunesnavi.engines;

import com.gardatix.projects.tunesnavi.constants.SelectionItemConstants;
import com.gardatix.projects.tunesnavi.db.DBService;
import com.gardatix.projects.tunesnavi.db.tables.PlaylistDBTable;
import com.gardatix.projects.tunesnavi.db.tables.SongDBTable;
import com.gardatix.projects.tunesnavi.db.tables.SongLogDBTable;
import com.gardatix.projects.tunesnavi.objects.PlayedSong;
import com.gardatix.projects.tunesnavi.objects.Presence;
import com.gardatix.projects.tunesnavi.objects.SelectionItem;
import com.gardatix.projects.tunesnavi.objects.Song;
import com.gardatix.projects.tunesnavi.selectionfilter.SelectionFilter;
import com.gardatix.projects.tunesnavi.selectionfilter.SelectionFilterGroup;
import com.gardatix.projects.tunesnavi.selectionfilter.SelectionFilterGroupFactory;
import com.gardatix.projects.tunesnavi.selectionfilter.SongSelectionFilter;
import com.gardatix.projects.tunesnavi.utils.LibraryEngineUtils;

import java.util.ArrayList;
import java.util.List;

public class LibraryEngine {
    /**
     * Not final because cleanUp sets it to null, after which getInstance returns null.
     */
    private static LibraryEngine instance = new LibraryEngine();

    /**
     * Every row shown, in display order, including rows with ids below 1 such as shuffle-all;
     * positions passed to playFromIndex index into this list.
     */
    private final List<SelectionItem> items = new ArrayList<SelectionItem>();
    /**
     * The songs handed to the player; their positions are those in items minus the rows with ids
     * below 1.
     */
    private final List<SelectionItem> songItems = new ArrayList<SelectionItem>();

    // album related fields
    private final List<SelectionItem> albumSongs = new ArrayList<SelectionItem>();

    /**
     * Plays recorded by markAsPlayed and waiting to be written through DBService.markAsPlayed; the
     * volatile flag below is raised while a batch is being written.
     */
    private final List<PlayedSong> playedSongs = new ArrayList<PlayedSong>();
    private volatile boolean playedSongsUpdateInProgress = false;

    // A clone, so the album view's selections stay out of the dashboard's shared Artists group.
    private final SelectionFilterGroup artistSelectionFilterGroup = SelectionFilterGroupFactory.getInstance().getSelectionFilterGroup(SelectionFilterGroupFactory.ARTISTS_SELECTION_FILTER).clone();
    /**
     * Null until prepareToShowList fills it; most methods here dereference it, so
     * prepareToShowList has to run first.
     */
    private SelectionFilterGroup currentSelectionFilterGroup = null;

    /**
     * Set by notifyFreshMediaScan and cleared by notifyScanCompleted; fetchItemsFromDB does
     * nothing while it is true.
     */
    private boolean scanInProgress = false;

    /**
     * True while fetchItemsFromDB rebuilds the lists; getItems waits on it and playSongsShuffled
     * does nothing while it is set.
     */
    private volatile  boolean isLoadingItems = false;

    private String searchText = null;

    public boolean isScanInProgress() {
        return scanInProgress;
    }


    public static LibraryEngine getInstance() {
        return instance;
    }

    /**
     * Preferences are read only while no group is held, so later calls keep the in-memory
     * navigation and search; queued plays are written before fetching so new play counts show.
     */
    public void prepareToShowList() {
        if (currentSelectionFilterGroup == null) {
            currentSelectionFilterGroup = PreferencesEngine.getInstance().getCurrentSelectionFilterGroup();
            searchText = PreferencesEngine.getInstance().getSearchText();
        }

        if (currentSelectionFilterGroup == null)
            currentSelectionFilterGroup = SelectionFilterGroupFactory.getInstance().getSelectionFilterGroup(SelectionFilterGroupFactory.SONGS_SELECTION_FILTER);

        this.savePlayedSongsIfRequired();
        this.fetchItemsFromDB();
    }

    public void markAsPlayed(Song song, Presence presence)  {
        PlayedSong playedSong = new PlayedSong(song, presence);
        // Waits while a batch is being written so the list is not changed during the copy and
        // removeAll.
        while (playedSongsUpdateInProgress) {}
        this.playedSongs.add(playedSong);
    }

    /**
     * The loop runs over a copy, and removeAll drops only the copied entries. A play queued after
     * the copy stays for the next write. Synchronized so that two writes cannot interleave.
     */
    private synchronized void savePlayedSongsIfRequired() {
        if (!playedSongsUpdateInProgress && this.playedSongs.size() > 0) {
            // Freeze the 'playedSongs' list until update is made
            playedSongsUpdateInProgress = true;

            List<PlayedSong> currentPlayedSongList = new ArrayList<PlayedSong>(this.playedSongs);
            for(PlayedSong playedSong: currentPlayedSongList) {
                DBService.markAsPlayed(playedSong.getSong(), playedSong.getPresence());
            }

            this.playedSongs.removeAll(currentPlayedSongList);

            // Resume updating 'playedSongs' list during play
            playedSongsUpdateInProgress = false;
        }

    }

    /**
     * Same write as savePlayedSongsIfRequired, but the lists are refetched before the flag drops,
     * so markAsPlayed waits until the refreshed lists are built.
     */
    public synchronized void savePlayedSongsAndRefreshSongListIfRequired() {
        if (!playedSongsUpdateInProgress && this.playedSongs.size() > 0) {
            // Freeze the 'playedSongs' list until update is made
            playedSongsUpdateInProgress = true;

            List<PlayedSong> currentPlayedSongList = new ArrayList<PlayedSong>(this.playedSongs);
            for(PlayedSong playedSong: currentPlayedSongList) {
                DBService.markAsPlayed(playedSong.getSong(), playedSong.getPresence());
            }

            this.playedSongs.removeAll(currentPlayedSongList);
            this.fetchItemsFromDB();

            // Resume updating 'playedSongs' list during play
            playedSongsUpdateInProgress = false;
        }
    }

    /**
     * The stored copy of the group is removed before the current group and search text are saved.
     */
    public void saveState() {
        if (currentSelectionFilterGroup != null) {
            PreferencesEngine.getInstance().removeSelectionFilterGroup(this.currentSelectionFilterGroup);
        }
        PreferencesEngine.getInstance().saveCurrentSelectionFilterGroup(this.currentSelectionFilterGroup);
        PreferencesEngine.getInstance().saveSearchText(this.searchText);
    }

    public void cleanUp() {
        this.saveState();
        instance = null;
    }

    /**
     * Stops at the first row with a play count above zero; an empty list gives false.
     */
    public boolean isAnyItemHasPlayCount() {
        boolean anyItemHasPlayCount = false;
        for(SelectionItem item: items) {
            if (item.getPlayedCount() > 0) {
                anyItemHasPlayCount = true;
                break;
            }
        }

        return anyItemHasPlayCount;
    }

    public boolean isAnyAlbumSongHasPlayCount() {
        boolean anyItemHasPlayCount = false;
        for(SelectionItem item: albumSongs) {
            if (item.getPlayedCount() > 0) {
                anyItemHasPlayCount = true;
                break;
            }
        }

        return anyItemHasPlayCount;
    }

    /**
     * Only rows with positive ids count, so [shuffle-all, song A] gives a count of 1 and false,
     * while a second song gives true.
     */
    public boolean isMoreThanOneItemShown() {
        boolean status = false;
        int count = 0;
        for (SelectionItem item: items) {
            if (item.getId() > 0) {
                count++;
            }

            if (count > 1) {
                status = true;
                break;
            }
        }

        return  status;
    }

    /**
     * Same count as isMoreThanOneItemShown, applied to albumSongs.
     */
    public boolean isMoreThanOneAlbumSongShown() {
        boolean status = false;
        int count = 0;
        for (SelectionItem item: albumSongs) {
            if (item.getId() > 0) {
                count++;
            }

            if (count > 1) {
                status = true;
                break;
            }
        }

        return  status;
    }


    /**
     * The mode depends only on the first filter's table; this and isPlaylistsSelectionMode decide
     * which branch fetchItemsFromDB takes.
     */
    public boolean isFuzzySelectionMode() {
        boolean status = false;

        SelectionFilter firstSelectionFilter = currentSelectionFilterGroup.getSelectionFilters().get(0);
        if (firstSelectionFilter != null
                && firstSelectionFilter.getTableName().equals(SongLogDBTable.getInstance().getTableName())) {
            status = true;
        }

        return status;
    }

    public boolean isPlaylistsSelectionMode() {
        boolean status = false;

        SelectionFilter firstSelectionFilter = currentSelectionFilterGroup.getSelectionFilters().get(0);
        if (firstSelectionFilter != null
                && firstSelectionFilter.getTableName().equals(PlaylistDBTable.getInstance().getTableName())) {
            status = true;
        }

        return status;
    }

    public void fetchItemsFromDB() {
        // Perform only when scan is not in progress
        if (!this.scanInProgress) {
            this.isLoadingItems = true;

            // Clear selection items
            items.clear();
            songItems.clear();

            // The presence time is refreshed first so the fuzzy query uses the current presence.
            if (this.isFuzzySelectionMode()) {
                // Get fuzzy selection items based on presence
                PlayerEngine.getInstance().updatePresenceTime();
                items.addAll(DBService.findFuzzySelectionItems(PlayerEngine.getInstance().getPresence()));
                // The shuffle-all row leads the list; only the songs after it are playable.
                songItems.addAll(LibraryEngineUtils.getSongItemsForPlayer(items));
            }
            else if(this.isPlaylistsSelectionMode()) {
                items.addAll(DBService.findPlaylistSelectionItems(currentSelectionFilterGroup, this.searchText));
                songItems.addAll(DBService.findPlaylistSongItems(currentSelectionFilterGroup, this.searchText));
            }
            else {
                // When the next level to choose is songs, songItems is taken from the positive-id
                // rows already fetched. This keeps the two lists in step for playFromIndex and
                // sortList.
                if (getCurrentSelectionFilter() != null && getCurrentSelectionFilter() instanceof SongSelectionFilter) {
                    items.addAll(DBService.findSelectionItems(currentSelectionFilterGroup, this.searchText));
                    for (SelectionItem item:items) {
                        if (item.getId() > 0) {
                            songItems.add(item);
                        }
                    }
                }
                else {
                    // At a category level, songItems is a separate query for every song under the
                    // selections made so far.
                    items.addAll(DBService.findSelectionItems(currentSelectionFilterGroup, this.searchText));
                    songItems.addAll(DBService.findSongItems(currentSelectionFilterGroup, this.searchText));
                }
            }

            this.isLoadingItems = false;
        }
    }

    /**
     * Clears the search and backs up one level. It keeps backing up while at most one real row
     * shows, and stops once no filter has a selection left to clear.
     */
    public void moveUpTheSelection() {
        this.searchText = null;
        moveUpTheSelectionTree();
        while (!isMoreThanOneItemShown()) {
            if (!moveUpTheSelectionTree()) {
                break;
            }
        }
    }

    /**
     * Clears the deepest filter that has a selection, meaning the last one with a selection in
     * group order. The lists are refetched either way, and false means nothing was selected.
     */
    private boolean moveUpTheSelectionTree() {
        boolean moveModeStatus = false;
        SelectionFilter currentSelectionFilter = null;
        for (SelectionFilter selectionFilter : currentSelectionFilterGroup.getSelectionFilters()) {
            SelectionItem selectionItem = selectionFilter.getSelectionItem();
            if (selectionItem != null) {
                currentSelectionFilter = selectionFilter;
            }
        }

        if (currentSelectionFilter != null) {
            currentSelectionFilter.setSelectionItem(null);
            moveModeStatus = true;
        }

        this.fetchItemsFromDB();

        return moveModeStatus;
    }

    /**
     * Selects on the first unchosen filter, then descends on its own while only one real row
     * shows. It stops at the songs level or when every filter is chosen.
     */
    public void moveDownTheSelection(SelectionItem selectionItem) {
        this.searchText = null;
        // Move down the selection tree
        SelectionFilter currentSelectionFilter = getCurrentSelectionFilter();
        if (currentSelectionFilter != null) {
            currentSelectionFilter.setSelectionItem(selectionItem);
        }

        this.fetchItemsFromDB();

        while (!isMoreThanOneItemShown() && getCurrentSelectionFilter() != null
                && !getCurrentSelectionFilter().getTableName().equals(SongDBTable.getInstance().getTableName())) {

            if (!moveDownTheSelectionTree()) {
                break;
            }
        }
    }

    /**
     * The position indexes LibraryEngineUtils.getSortByOptions(); the choice is stored on the
     * current filter so getSortByPosition can restore it.
     */
    public void doSortBy(int position) {
        String sortBy = LibraryEngineUtils.getSortByOptions().get(position);
        this.getCurrentSelectionFilter().setSortBy(sortBy);
        this.sortList(sortBy);
    }

    public void doAlbumSortBy(int position) {
        String sortBy = LibraryEngineUtils.getSortByOptions().get(position);
        this.getAlbumSelectionFilter().setSortBy(sortBy);
        this.sortAlbumList(sortBy);
    }


    /**
     * Selects the last row of items on the current filter and refetches; returns false when there
     * is no unchosen filter or the list is empty.
     */
    private boolean moveDownTheSelectionTree() {
        boolean moveModeStatus = false;

        SelectionFilter currentSelectionFilter = getCurrentSelectionFilter();
        if (currentSelectionFilter != null && items.size() > 0) {
            SelectionItem selectionItem = items.get(items.size()-1);
            currentSelectionFilter.setSelectionItem(selectionItem);
            this.fetchItemsFromDB();
            moveModeStatus = true;
        }

        this.fetchItemsFromDB();

        return moveModeStatus;
    }

    /**
     * True while the next unchosen filter is neither songs nor the song log, so a category remains
     * to be picked.
     */
    public boolean isAnySelectionsToBeMade() {
        boolean status = false;
        SelectionFilter selectionFilter = getCurrentSelectionFilter();
        if (selectionFilter != null
                && !selectionFilter.getTableName().equals(SongDBTable.getInstance().getTableName())
                && !selectionFilter.getTableName().equals(SongLogDBTable.getInstance().getTableName())) {
            status = true;
        }

        return status;
    }

    /**
     * The first filter in the group with no selection, which is the level being chosen; null once
     * every level has a selection.
     */
    public SelectionFilter getCurrentSelectionFilter() {
        SelectionFilter currentSelectionFilter = null;
        for (SelectionFilter selectionFilter : currentSelectionFilterGroup.getSelectionFilters()) {
            SelectionItem selectionItem = selectionFilter.getSelectionItem();
            if(selectionItem == null && currentSelectionFilter == null) {
                // To be selected
                currentSelectionFilter = selectionFilter;
            }
        }

        return  currentSelectionFilter;
    }

    /**
     * The last filter that has a selection, which is the level just chosen; null at the top of the
     * tree.
     */
    public SelectionFilter getPreviousSelectionFilter() {
        SelectionFilter prevSelectionFilter = null;
        for (SelectionFilter selectionFilter : currentSelectionFilterGroup.getSelectionFilters()) {
            SelectionItem selectionItem = selectionFilter.getSelectionItem();
            if(selectionItem != null) {
                // Already selected
                prevSelectionFilter = selectionFilter;
            }
        }

        return  prevSelectionFilter;
    }


    /**
     * Index 0 of the cloned group holds the artist and index 1 the album, as set in
     * fetchAlbumSongsForCurrentPlayingSong.
     */
    public SelectionFilter getAlbumSelectionFilter() {
        return artistSelectionFilterGroup.getSelectionFilters().get(0);
    }


    /**
     * songItems is re-sorted only at the songs level, where it mirrors the positive-id rows of
     * items, so playFromIndex positions still line up.
     */
    public void sortList(String sortBy) {
        LibraryEngineUtils.sort(sortBy, items);
        if (getCurrentSelectionFilter() != null && getCurrentSelectionFilter() instanceof SongSelectionFilter) {
            LibraryEngineUtils.sort(sortBy, songItems);
        }
        this.getCurrentSelectionFilter().setSortBy(sortBy);
    }

    public void sortAlbumList(String sortBy) {
        LibraryEngineUtils.sort(sortBy, albumSongs);
        this.getAlbumSelectionFilter().setSortBy(sortBy);
    }


    /**
     * Spins on the volatile loading flag until a fetch completes; the list returned is the live
     * field.
     */
    public List<SelectionItem> getItems() {
        // Wait while items are still loading
        while (this.isLoadingItems);
        return items;
    }


    public SelectionFilterGroup getCurrentSelectionFilterGroup() {
        return currentSelectionFilterGroup;
    }

    /**
     * Clears the search but does not refetch; the new group's items appear on the next
     * fetchItemsFromDB.
     */
    public void setCurrentSelectionFilterGroup(SelectionFilterGroup currentSelectionFilterGroup) {
        this.searchText = null;
        this.currentSelectionFilterGroup = currentSelectionFilterGroup;
    }

    /**
     * Uses the filter's stored sort or the default. It re-sorts the lists except in fuzzy mode,
     * where the order comes from the query, and returns the option's index (-1 if absent, per
     * indexOf).
     */
    public int getSortByPosition() {
        String sortBy;

        SelectionFilter currentSelectionFilter = LibraryEngine.getInstance().getCurrentSelectionFilter();
        if (currentSelectionFilter.getSortBy() != null) {
            sortBy = currentSelectionFilter.getSortBy();
        }
        else {
            sortBy = LibraryEngineUtils.getDefaultSortBy();
        }

        if (!this.isFuzzySelectionMode()) {
            LibraryEngine.getInstance().sortList(sortBy);
        }

        return LibraryEngineUtils.getSortByOptions().indexOf(sortBy);
    }

    /**
     * Same as getSortByPosition for the album view, always re-sorting albumSongs.
     */
    public int getAlbumSortByPosition() {
        String sortBy;

        SelectionFilter currentSelectionFilter = LibraryEngine.getInstance().getAlbumSelectionFilter();
        if (currentSelectionFilter.getSortBy() != null) {
            sortBy = currentSelectionFilter.getSortBy();
        }
        else {
            sortBy = LibraryEngineUtils.getDefaultSortBy();
        }

        LibraryEngine.getInstance().sortAlbumList(sortBy);

        return LibraryEngineUtils.getSortByOptions().indexOf(sortBy);
    }


    public List<SelectionItem> getSongItems() {
        return songItems;
    }

    public boolean isLoadingSongItems() {
        return this.isLoadingItems;
    }

    /**
     * Playback starts at index 0 with shuffle on; nothing happens while loading or when there are
     * no songs.
     */
    public void playSongsShuffled() {
        if (!this.isLoadingItems) {
            List<SelectionItem> songItems = this.getSongItems();
            if (songItems.size() > 0) {
                PlayerEngine.getInstance().loadSongItems(songItems);
                PlayerEngine.getInstance().setPlayingIndex(0);
                PlayerEngine.getInstance().setShuffleEnabledFromLibrary(true);
                PlayerEngine.getInstance().playFromLibrary();
            }
        }
    }

    /**
     * albumSongs holds non-song rows too, so only its playable songs are loaded.
     */
    public void playAlbumSongsShuffled() {
        PlayerEngine.getInstance().loadSongItems(LibraryEngineUtils.getSongItemsForPlayer(albumSongs));
        PlayerEngine.getInstance().setPlayingIndex(0);
        PlayerEngine.getInstance().setShuffleEnabledFromLibrary(true);
        PlayerEngine.getInstance().playFromLibrary();
    }

    /**
     * Does nothing when no song is playing; otherwise the album view's artist and album selections
     * and its song list are replaced.
     */
    public void fetchAlbumSongsForCurrentPlayingSong() {
        Song currentPlayingSong = PlayerEngine.getInstance().getCurrentPlayingSong();

        if (currentPlayingSong != null) {
            SelectionItem album = DBService.findAlbum(currentPlayingSong.getAlbumId());
            SelectionItem artist = DBService.findArtist(currentPlayingSong.getArtistId());

            // Update album and artist selections
            artistSelectionFilterGroup.getSelectionFilters().get(0).setSelectionItem(artist);
            artistSelectionFilterGroup.getSelectionFilters().get(1).setSelectionItem(album);

            albumSongs.clear();
            albumSongs.addAll(DBService.findAlbumSongsForAlbumAndArtistIds(currentPlayingSong.getAlbumId(), currentPlayingSong.getArtistId()));
        }
    }

    /**
     * Maps a row position in items to a player index by subtracting every row with an id below 1.
     * With items [shuffle-all, A, B, C], position 2 skips 1 row and plays index 1, which is B.
     */
    public void playFromIndex(int position) {
        PlayerEngine.getInstance().loadSongItems(songItems);

        if (items.get(position).getId() == SelectionItemConstants.SELECTION_SHUFFLE_ALL.getId()) {
            PlayerEngine.getInstance().setPlayingIndex(0);
            PlayerEngine.getInstance().setShuffleEnabledFromLibrary(true);
        }
        else {
            int skipCounter = 0;
            for(SelectionItem item: items) {
                if (item.getId() < 1) {
                    skipCounter++;
                }
            }
            // An index past the song list wraps round; with one skipped row and 3 songs, position
            // 5 gives 4 % 3 = 1.
            if (position - skipCounter < songItems.size()) {
                PlayerEngine.getInstance().setPlayingIndex(position - skipCounter);
            }
            else {
                PlayerEngine.getInstance().setPlayingIndex((position - skipCounter) % songItems.size());
            }

            PlayerEngine.getInstance().setShuffleEnabledFromLibrary(false);
        }

        PlayerEngine.getInstance().playFromLibrary();
    }

    /**
     * Same mapping as playFromIndex, over albumSongs and its playable subset.
     */
    public void playFromAlbumSongIndex(int position) {
        List<SelectionItem> songItems = LibraryEngineUtils.getSongItemsForPlayer(albumSongs);
        PlayerEngine.getInstance().loadSongItems(songItems);

        if (albumSongs.get(position).getId() == SelectionItemConstants.SELECTION_SHUFFLE_ALL.getId()) {
            PlayerEngine.getInstance().setPlayingIndex(0);
            PlayerEngine.getInstance().setShuffleEnabledFromLibrary(true);
        }
        else {
            int skipCounter = 0;
            for(SelectionItem item: albumSongs) {
                if (item.getId() < 1) {
                    skipCounter++;
                }
            }
            if (position - skipCounter < songItems.size()) {
                PlayerEngine.getInstance().setPlayingIndex(position - skipCounter);
            }
            else {
                PlayerEngine.getInstance().setPlayingIndex((position - skipCounter) % songItems.size());
            }

            PlayerEngine.getInstance().setShuffleEnabledFromLibrary(false);
        }


        PlayerEngine.getInstance().playFromLibrary();
    }

    public List<SelectionItem> getAlbumSongs() {
        return albumSongs;
    }

    public String getSearchText() {
        return searchText;
    }

    /**
     * Unlike clearSearchText, this does not refetch; the new text applies on the next
     * fetchItemsFromDB.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void clearSearchText() {
        this.searchText = null;
        this.fetchItemsFromDB();
    }

    /**
     * Clears the lists, search and group selections, and tells the player about the scan.
     * fetchItemsFromDB does nothing until notifyScanCompleted.
     */
    public void notifyFreshMediaScan() {
        this.scanInProgress = true;
        this.searchText = null;
        items.clear();
        songItems.clear();
        this.albumSongs.clear();
        if (currentSelectionFilterGroup != null) {
            this.currentSelectionFilterGroup.reset();
        }
        PlayerEngine.getInstance().notifyFreshMediaScan();
        if (currentSelectionFilterGroup != null) {
            PreferencesEngine.getInstance().removeSelectionFilterGroup(this.currentSelectionFilterGroup);
        }
    }

    /**
     * Does not refetch; the lists stay empty until fetchItemsFromDB or prepareToShowList runs
     * again.
     */
    public void notifyScanCompleted() {
        this.scanInProgress = false;
    }
}
