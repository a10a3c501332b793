/*
 * Final level of most browsing chains. It lists the song table itself and filters on that table's
 * own id column.
 */
package com.gardatix.projects.tunesnavi.selectionfilter;

import com.gardatix.projects.tunesnavi.db.tables.SongDBTable;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.views.R;

public class SongSelectionFilter extends SelectionFilter {

	@Override
	public String getSongFilterColumnName() {
		return SongDBTable.ID_COL;
	}

	@Override
	public String getTableName() {
		return SongDBTable.getInstance().getTableName();
	}

	@Override
	public String getTitle() {
		return StringTable.song_selection_filter_item_title;
	}

	@Override
	public int getIconResourceId() {
		return R.drawable.song_icon;
	}

	@Override
	public String getItemsTitle() {
		return StringTable.song_selection_filter_items_title;
	}

	@Override
	public SelectionFilter clone() {
		// Copies the sort key and the chosen item into a new song filter; both filters then refer
		// to the same SelectionItem.
		SelectionFilter selectionFilter = new SongSelectionFilter();
		selectionFilter.setSortBy(getSortBy());
		selectionFilter.setSelectionItem(getSelectionItem());
		return selectionFilter;
	}
}
