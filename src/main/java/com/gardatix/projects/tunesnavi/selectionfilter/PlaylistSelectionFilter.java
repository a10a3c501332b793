/*
 * Playlist level of a browsing chain. Its items come from the playlist table, but the song filter
 * column is the playlist id column of the playlist-songs link table, not a column of the song
 * table.
 */
package com.gardatix.projects.tunesnavi.selectionfilter;

import com.gardatix.projects.tunesnavi.db.tables.PlaylistDBTable;
import com.gardatix.projects.tunesnavi.db.tables.PlaylistSongsDBTable;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.views.R;

public class PlaylistSelectionFilter extends SelectionFilter {

	@Override
	public String getSongFilterColumnName() {
		return PlaylistSongsDBTable.PLAYLIST_ID_COL;
	}

	@Override
	public String getTableName() {
		return PlaylistDBTable.getInstance().getTableName();
	}

	@Override
	public String getTitle() {
		return StringTable.playlist_selection_filter_item_title;
	}

	@Override
	public int getIconResourceId() {
		return R.drawable.playlist_icon;
	}

	@Override
	public String getItemsTitle() {
		return StringTable.playlist_selection_filter_items_title;
	}

	@Override
	public SelectionFilter clone() {
		// Copies the sort key and the chosen item into a new playlist filter; the SelectionItem
		// reference is shared, not copied.
		SelectionFilter selectionFilter = new PlaylistSelectionFilter();
		selectionFilter.setSortBy(getSortBy());
		selectionFilter.setSelectionItem(getSelectionItem());
		return selectionFilter;
	}
}
