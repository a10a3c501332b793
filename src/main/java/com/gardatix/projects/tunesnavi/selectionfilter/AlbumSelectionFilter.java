/*
 * Album level of a browsing chain. It lists items from the album table and names the song table's
 * album id column as the column for filtering songs. Its titles and icon come from the string
 * table and drawables.
 */
package com.gardatix.projects.tunesnavi.selectionfilter;

import com.gardatix.projects.tunesnavi.db.tables.AlbumDBTable;
import com.gardatix.projects.tunesnavi.db.tables.SongDBTable;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.views.R;

public class AlbumSelectionFilter extends SelectionFilter {

	@Override
	public String getSongFilterColumnName() {
		return SongDBTable.ALBUM_ID_COL;
	}

	@Override
	public String getTableName() {
		return AlbumDBTable.getInstance().getTableName();
	}

	@Override
	public String getTitle() {
		return StringTable.album_selection_filter_item_title;
	}

	@Override
	public int getIconResourceId() {
		return R.drawable.album_icon;
	}

	@Override
	public String getItemsTitle() {
		return StringTable.album_selection_filter_items_title;
	}

	@Override
	public SelectionFilter clone() {
		// Copies the sort key and the chosen item into a new instance; the SelectionItem reference
		// is shared, not copied.
		SelectionFilter selectionFilter = new AlbumSelectionFilter();
		selectionFilter.setSortBy(getSortBy());
		selectionFilter.setSelectionItem(getSelectionItem());
		return selectionFilter;
	}
}
