/*
 * Keeps seven named filter groups as static singletons, fills each one in the static block with an
 * ordered chain of filters, and returns a group by name. The playlist, album, artist, composer and
 * genre chains end with a song filter, the songs group holds only a song filter, and the fuzzy
 * group holds only its fuzzy filter. A lookup resets the group it finds before returning it, so a
 * selection or sort left by earlier use is cleared. Callers who need state of their own can clone
 * the group.
 */
package com.gardatix.projects.tunesnavi.selectionfilter;

public class SelectionFilterGroupFactory {

	/**
	 * These strings serve both as each group's stored name and as the keys that
	 * getSelectionFilterGroup matches against.
	 */
	public final static String ARTISTS_SELECTION_FILTER = "Artists";
	public final static String ALBUMS_SELECTION_FILTER = "Albums";
	public final static String COMPOSERS_SELECTION_FILTER = "Composers";
	public final static String GENRES_SELECTION_FILTER = "Genres";
	public final static String SONGS_SELECTION_FILTER = "Songs";
	public final static String FUZZY_SELECTION_FILTER = "Fuzzy";
	public final static String PLAYLIST_SELECTION_FILTER = "Playlists";

	private final static SelectionFilterGroup artistSelectionFilterGroup = new SelectionFilterGroup(ARTISTS_SELECTION_FILTER);
	private final static SelectionFilterGroup albumsSelectionFilterGroup = new SelectionFilterGroup(ALBUMS_SELECTION_FILTER);
	private final static SelectionFilterGroup composersSelectionFilterGroup = new SelectionFilterGroup(COMPOSERS_SELECTION_FILTER);
	private final static SelectionFilterGroup genresSelectionFilterGroup = new SelectionFilterGroup(GENRES_SELECTION_FILTER);
	private final static SelectionFilterGroup songsSelectionFilterGroup = new SelectionFilterGroup(SONGS_SELECTION_FILTER);
	private final static SelectionFilterGroup fuzzySelectionFilterGroup = new SelectionFilterGroup(FUZZY_SELECTION_FILTER);
	private final static SelectionFilterGroup playlistSelectionFilterGroup = new SelectionFilterGroup(PLAYLIST_SELECTION_FILTER);
	/**
	 * Static initializers run in textual order, so the groups above exist before this line runs,
	 * and the static block below fills them afterwards.
	 */
	private final static SelectionFilterGroupFactory instance = new SelectionFilterGroupFactory();

	static {
		// The order of adds is the order of the chain: the genres group, for example, goes genre,
		// artist, album, then song.
		playlistSelectionFilterGroup.getSelectionFilters().add(new PlaylistSelectionFilter());
		playlistSelectionFilterGroup.getSelectionFilters().add(new SongSelectionFilter());

		fuzzySelectionFilterGroup.getSelectionFilters().add(new FuzzySelectionFilter());

		songsSelectionFilterGroup.getSelectionFilters().add(new SongSelectionFilter());

		albumsSelectionFilterGroup.getSelectionFilters().add(new AlbumSelectionFilter());
		albumsSelectionFilterGroup.getSelectionFilters().add(new SongSelectionFilter());

		artistSelectionFilterGroup.getSelectionFilters().add(new ArtistSelectionFilter());
		artistSelectionFilterGroup.getSelectionFilters().add(new AlbumSelectionFilter());
		artistSelectionFilterGroup.getSelectionFilters().add(new SongSelectionFilter());

		composersSelectionFilterGroup.getSelectionFilters().add(new ComposerSelectionFilter());
		composersSelectionFilterGroup.getSelectionFilters().add(new ArtistSelectionFilter());
		composersSelectionFilterGroup.getSelectionFilters().add(new AlbumSelectionFilter());
		composersSelectionFilterGroup.getSelectionFilters().add(new SongSelectionFilter());

		genresSelectionFilterGroup.getSelectionFilters().add(new GenreSelectionFilter());
		genresSelectionFilterGroup.getSelectionFilters().add(new ArtistSelectionFilter());
		genresSelectionFilterGroup.getSelectionFilters().add(new AlbumSelectionFilter());
		genresSelectionFilterGroup.getSelectionFilters().add(new SongSelectionFilter());
	}

	/**
	 * Private, so the only instance is the static one returned by getInstance.
	 */
	private SelectionFilterGroupFactory() {

	}

	public static SelectionFilterGroupFactory getInstance() {
		return SelectionFilterGroupFactory.instance;
	}

	/**
	 * Compares the name with equals against each group in turn; an unknown or null name matches
	 * none and yields null, and no group is reset.
	 */
	public SelectionFilterGroup getSelectionFilterGroup(String selectionFilterGroupName) {
		SelectionFilterGroup selectionFilterGroup = null;
		if (artistSelectionFilterGroup.getName().equals(selectionFilterGroupName)) {
			selectionFilterGroup = artistSelectionFilterGroup;
		} else if (albumsSelectionFilterGroup.getName().equals(selectionFilterGroupName)) {
			selectionFilterGroup = albumsSelectionFilterGroup;
		} else if (composersSelectionFilterGroup.getName().equals(selectionFilterGroupName)) {
			selectionFilterGroup = composersSelectionFilterGroup;
		} else if (genresSelectionFilterGroup.getName().equals(selectionFilterGroupName)) {
			selectionFilterGroup = genresSelectionFilterGroup;
		} else if (songsSelectionFilterGroup.getName().equals(selectionFilterGroupName)) {
			selectionFilterGroup = songsSelectionFilterGroup;
		} else if (fuzzySelectionFilterGroup.getName().equals(selectionFilterGroupName)) {
			selectionFilterGroup = fuzzySelectionFilterGroup;
		} else if (playlistSelectionFilterGroup.getName().equals(selectionFilterGroupName)) {
			selectionFilterGroup = playlistSelectionFilterGroup;
		}

		if (selectionFilterGroup != null) {
			// The group returned is the shared instance, so resetting it here drops any item and
			// sort left by an earlier caller: an album picked in the Albums group is gone on the
			// next lookup of Albums.
			selectionFilterGroup.reset();
		}
		return selectionFilterGroup;
	}
}
