/*
 * Composer level of a browsing chain. It lists items from the composer table and gives the song
 * table's composer id column as the song filter column. Composer titles and the composer icon are
 * used for display.
 */
package com.gardatix.projects.tunesnavi.selectionfilter;

import com.gardatix.projects.tunesnavi.db.tables.ComposerDBTable;
import com.gardatix.projects.tunesnavi.db.tables.SongDBTable;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.views.R;

public class ComposerSelectionFilter extends SelectionFilter {

	@Override
	public String getSongFilterColumnName() {
		return SongDBTable.COMPOSER_ID_COL;
	}

	@Override
	public String getTableName() {
		return ComposerDBTable.getInstance().getTableName();
	}

	@Override
	public String getTitle() {
		return StringTable.composer_selection_filter_item_title;
	}

	@Override
	public int getIconResourceId() {
		return R.drawable.composer_icon;
	}

	@Override
	public String getItemsTitle() {
		return StringTable.composer_selection_filter_items_title;
	}

	@Override
	public SelectionFilter clone() {
		// Copies the sort key and the chosen item into a new composer filter; both filters hold
		// the same SelectionItem object.
		SelectionFilter selectionFilter = new ComposerSelectionFilter();
		selectionFilter.setSortBy(getSortBy());
		selectionFilter.setSelectionItem(getSelectionItem());
		return selectionFilter;
	}
}
