/*
 * Filter built on the song log table rather than the song table. It uses the log's song id column
 * as the song filter column and shows the generic song icon.
 */
package com.gardatix.projects.tunesnavi.selectionfilter;

import com.gardatix.projects.tunesnavi.db.tables.SongLogDBTable;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.views.R;

public class FuzzySelectionFilter extends SelectionFilter {

	@Override
	public String getSongFilterColumnName() {
		return SongLogDBTable.SONG_ID_COL;
	}

	@Override
	public String getTableName() {
		return SongLogDBTable.getInstance().getTableName();
	}

	@Override
	public String getTitle() {
		return StringTable.fuzzy_selection_filter_item_title;
	}

	@Override
	public int getIconResourceId() {
		return R.drawable.song_icon;
	}

	@Override
	public String getItemsTitle() {
		return StringTable.fuzzy_selection_filter_items_title;
	}

	@Override
	public SelectionFilter clone() {
		// Copies the sort key and the chosen item into a new fuzzy filter; the item reference is
		// shared between both filters.
		SelectionFilter selectionFilter = new FuzzySelectionFilter();
		selectionFilter.setSortBy(getSortBy());
		selectionFilter.setSelectionItem(getSelectionItem());
		return selectionFilter;
	}
}
