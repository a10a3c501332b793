/*
 * Base for one level of a browsing chain. It holds a mutable sort key and the chosen item, while
 * each subclass supplies the table, the song filter column, titles and icon. The name and id
 * columns default to the shared entity name column and table id column, and subclasses may
 * override them.
 */
package com.gardatix.projects.tunesnavi.selectionfilter;

import com.gardatix.projects.tunesnavi.db.tables.DBTable;
import com.gardatix.projects.tunesnavi.db.tables.EntityDBTable;
import com.gardatix.projects.tunesnavi.objects.SelectionItem;

public abstract class SelectionFilter {

	private String sortBy;
	private SelectionItem selectionItem;

	public String getSortBy() {
		return sortBy;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public SelectionItem getSelectionItem() {
		return selectionItem;
	}

	public void setSelectionItem(SelectionItem selectedItem) {
		this.selectionItem = selectedItem;
	}

	public abstract String getSongFilterColumnName();

	public String getNameColumn() {
		return EntityDBTable.NAME_COL;
	}

	public String getIDColumn() {
		return DBTable.ID_COL;
	}

	public abstract String getTableName();

	public abstract String getTitle();

	public abstract int getIconResourceId();

	public abstract String getItemsTitle();

	@Override
	public abstract SelectionFilter clone();
}
