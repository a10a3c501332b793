/*
 * Genre level of a browsing chain. Its items come from the genre table, with the song table's
 * genre id column as the song filter column. Genre titles and the genre icon are used for display.
 */
package com.gardatix.projects.tunesnavi.selectionfilter;

import com.gardatix.projects.tunesnavi.db.tables.GenreDBTable;
import com.gardatix.projects.tunesnavi.db.tables.SongDBTable;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.views.R;

public class GenreSelectionFilter extends SelectionFilter {

	@Override
	public String getSongFilterColumnName() {
		return SongDBTable.GENRE_ID_COL;
	}

	@Override
	public String getTableName() {
		return GenreDBTable.getInstance().getTableName();
	}

	@Override
	public String getTitle() {
		return StringTable.genre_selection_filter_item_title;
	}

	@Override
	public int getIconResourceId() {
		return R.drawable.genre_icon;
	}

	@Override
	public String getItemsTitle() {
		return StringTable.genre_selection_filter_items_title;
	}

	@Override
	public SelectionFilter clone() {
		// The copy keeps the same sort key and points to the same SelectionItem as this filter.
		SelectionFilter selectionFilter = new GenreSelectionFilter();
		selectionFilter.setSortBy(getSortBy());
		selectionFilter.setSelectionItem(getSelectionItem());
		return selectionFilter;
	}
}
