/*
 * Sorts and filters SelectionItem lists for the library. sort chooses one of three comparators
 * from a display label, and getSongItemsForPlayer drops entries whose id is below 1. In all three
 * comparators, a pair in which either item has an id below 1 is ordered by id alone. Items with id
 * 0 or less therefore go ahead of items with positive ids. Items with positive ids are ordered by
 * name, by play count or by last-played time.
 */
package com.gardatix.projects.tunesnavi.utils;

import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.objects.SelectionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LibraryEngineUtils {

    private static final Comparator<SelectionItem> ALPHABETICAL_ORDER_COMPARATOR = new Comparator<SelectionItem>() {
        @Override
        public int compare(SelectionItem lhs, SelectionItem rhs) {
            int compare;
            // For example, ids 0 and 5 give -1 and ids 5 and 0 give 1, so the id-0 entry comes
            // first either way.
            if (lhs.getId() < 1 || rhs.getId() < 1) {
                compare = (lhs.getId() < rhs.getId() ? -1 : 1);
            } else {
                compare = lhs.getName().compareTo(rhs.getName());
            }
            return compare;
        }
    } ;
    private static final Comparator<SelectionItem> MOST_PLAYED_COMPARATOR = new Comparator<SelectionItem>() {
        @Override
        public int compare(SelectionItem lhs, SelectionItem rhs) {
            int compare;
            if (lhs.getId() < 1 || rhs.getId() < 1) {
                compare = (lhs.getId() < rhs.getId() ? -1 : 1);
            } else {
                // A higher play count comes first: counts 7 and 3 give -1, which puts the item
                // with 7 ahead.
                compare = (lhs.getPlayedCount() < rhs.getPlayedCount() ? 1 : (lhs.getPlayedCount() > rhs.getPlayedCount() ? -1 : 0));
            }
            return compare;
        }
    } ;
    private static final Comparator<SelectionItem> RECENTLY_PLAYED_COMPARATOR = new Comparator<SelectionItem>() {
        @Override
        public int compare(SelectionItem lhs, SelectionItem rhs) {
            int compare;
            if (lhs.getId() < 1 || rhs.getId() < 1) {
                compare = (lhs.getId() < rhs.getId() ? -1 : 1);
            } else {
                // A larger timestamp means more recently played, so that item comes first.
                compare = (lhs.getLastPlayedTimestamp() < rhs.getLastPlayedTimestamp() ? 1 : (lhs.getLastPlayedTimestamp() > rhs.getLastPlayedTimestamp() ? -1 : 0));
            }
            return compare;
        }
    } ;

    /**
     * The labels are offered in this order. sort matches against these same strings.
     */
    public static List<String> getSortByOptions() {
        List<String> sortByOptions = new ArrayList<String>();
        sortByOptions.add(StringTable.sort_by_alphabetical);
        sortByOptions.add(StringTable.sort_by_recently_played);
        sortByOptions.add(StringTable.sort_by_most_played);
        return sortByOptions;
    }

    /**
     * Any label other than most played or recently played, including an unknown one, falls back to
     * alphabetical order. A null sortBy throws NullPointerException. Collections.sort is stable,
     * so items that compare equal keep their incoming order.
     */
    public static void sort(String sortBy, List<SelectionItem> selectionItems) {
        Comparator<SelectionItem> comparator;
        if (sortBy.equals(StringTable.sort_by_most_played)) {
            comparator = MOST_PLAYED_COMPARATOR;
        } else if (sortBy.equals(StringTable.sort_by_recently_played)) {
            comparator = RECENTLY_PLAYED_COMPARATOR;
        } else {
            comparator = ALPHABETICAL_ORDER_COMPARATOR;
        }
        Collections.sort(selectionItems, comparator);
    }

    /**
     * Keeps only items with an id above 0, which drops the same low-id entries the comparators
     * move to the front. The input list is not modified.
     */
    public static List<SelectionItem> getSongItemsForPlayer(List<SelectionItem> selectionItems) {
        List<SelectionItem> songItems = new ArrayList<SelectionItem>();
        for (SelectionItem item: selectionItems) {
            if (item.getId() > 0)
                songItems.add(item);
        }
        return songItems;
    }

    public static String getDefaultSortBy() {
        return StringTable.sort_by_alphabetical;
    }
}
