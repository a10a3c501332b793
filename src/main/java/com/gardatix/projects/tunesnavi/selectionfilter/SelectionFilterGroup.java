/*
 * Named, ordered list of selection filters that together form one browsing chain.
 */
package com.gardatix.projects.tunesnavi.selectionfilter;

import java.util.LinkedList;
import java.util.List;

public class SelectionFilterGroup {

	private final List<SelectionFilter> selectionFilters = new LinkedList<SelectionFilter>();

	private String name;

	public SelectionFilterGroup(String name) {
		this.name = name;
	}

	/**
	 * Clears the chosen item and sort key on every filter in place and keeps the filters
	 * themselves.
	 */
	public void reset() {
		for (SelectionFilter selectionFilter : selectionFilters) {
			selectionFilter.setSelectionItem(null);
			selectionFilter.setSortBy(null);
		}
	}

	/**
	 * Returns the live list, so a caller that adds to it changes this group.
	 */
	public List<SelectionFilter> getSelectionFilters() {
		return selectionFilters;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public SelectionFilterGroup clone() {
		SelectionFilterGroup selectionFilterGroupClone = new SelectionFilterGroup(name);
		for (SelectionFilter selectionFilter : selectionFilters) {
			selectionFilterGroupClone.getSelectionFilters().add(selectionFilter.clone());
		}
		return selectionFilterGroupClone;
	}
}
