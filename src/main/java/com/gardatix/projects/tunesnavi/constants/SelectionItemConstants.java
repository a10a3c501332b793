/*
 * Defines shared SelectionItem instances, each with its own negative id, for special entries such
 * as all, shuffle all, move up, clearing search and playlist actions.
 */
package com.gardatix.projects.tunesnavi.constants;

import com.gardatix.projects.tunesnavi.objects.SelectionItem;

public interface SelectionItemConstants
{
	SelectionItem SELECTION_ALL = new SelectionItem(-1);
	SelectionItem SELECTION_SHUFFLE_ALL = new SelectionItem(-2);
	SelectionItem SELECTION_MOVE_UP = new SelectionItem(-3);
	SelectionItem SELECTION_CLEAR_SEARCH =  new SelectionItem(-4);
	/**
	 * The playlist actions use ids from -105 to -107, kept apart from the -1 to -4 range of the
	 * general entries.
	 */
	SelectionItem SELECTION_NEW_PLAYLIST = new SelectionItem(-105);
	SelectionItem SELECTION_EDIT_PLAYLIST = new SelectionItem(-106);
	SelectionItem SELECTION_DELETE_PLAYLIST = new SelectionItem(-107);
}
