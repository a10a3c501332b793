/*
 * Builds text shown to the user. This covers search strings in which '*' becomes '%', file names
 * without their extension, a dashboard title describing the active library filters and search, and
 * a song ticker made of 'caption : value | ' segments. The dashboard title reads the current
 * filter group and search text from the LibraryEngine singleton.
 */
package com.gardatix.projects.tunesnavi.utils;

import com.gardatix.projects.tunesnavi.engines.LibraryEngine;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.objects.Media;
import com.gardatix.projects.tunesnavi.objects.Presence;
import com.gardatix.projects.tunesnavi.objects.SelectionItem;
import com.gardatix.projects.tunesnavi.selectionfilter.SelectionFilter;
import com.gardatix.projects.tunesnavi.selectionfilter.SelectionFilterGroup;

import java.util.List;

public class TextUtils {

    public static final String EMPTY_STR = "";
    public static final String SPACE_STR = " ";
    public static final String COMMA_STR = ", ";
    public static final String INFO_DELIM = " | ";
    public static final String CAPTION_SUFFIX = " : ";
    public static final String TITLE_SUFFIX = " :-";
    public static final String PARENT_FOLDER = "..";
    private static final String VALUE_DELIM = " : ";
    private static final String PERCENTAGE_STR = "%";
    private static final String PERCENTAGE_STR_REGEX = "[%]";
    private static final char DOT_CHAR = '.';
    private static final String ASTERISK_STR_REGEX = "[*]";

    /**
     * Replaces every '*' with '%', so 'lo*ve*' becomes 'lo%ve%'. A null input is returned as null.
     */
    public static String formatSearchString(String search) {
        return (search != null ? search.replaceAll(ASTERISK_STR_REGEX, PERCENTAGE_STR) : null);
    }

    /**
     * Removes every '%'. A null input is returned as null.
     */
    public static String clearPercentageChars(String search) {
        return (search != null ? search.replaceAll(PERCENTAGE_STR_REGEX, EMPTY_STR) : null);
    }

    /**
     * Cuts at the first dot, not the last, so 'a.b.mp3' becomes 'a' and '.hidden' becomes an empty
     * string.
     */
    public static String formatFileName(String filename) {
        if (filename != null) {
            int indexOf = filename.indexOf(DOT_CHAR);
            if (indexOf >= 0) {
                filename = filename.substring(0, indexOf);
            }
        }
        return filename;
    }

    /**
     * Skips the whole segment when the value is null. Each segment ends with ' | ', so the built
     * text keeps a trailing delimiter.
     */
    private static void addValue(StringBuffer info, String caption, String value) {
        if (value != null) {
            info.append(caption).append(VALUE_DELIM).append(value).append(INFO_DELIM);
        }
    }

    /**
     * Writes 'caption : v1, v2 | ' only when both values are non-null.
     */
    private static void addValue(StringBuffer info, String caption, String value1, String value2) {
        if (value1 != null && value2 != null) {
            info.append(caption).append(VALUE_DELIM).append(value1).append(COMMA_STR).append(value2).append(INFO_DELIM);
        }
    }

    public static String getDashboardTitleInfoUsingLibrary() {
        return getTitleInfoForSelectionFilterGroup(LibraryEngine.getInstance().getCurrentSelectionFilterGroup(), LibraryEngine.getInstance().getSearchText());
    }

    /**
     * Joins a 'title : name' entry for each filter whose selected item has an id above 0. Filters
     * with a selected id of 0 or less add nothing. The first filter that has no selected item is
     * kept as songsFilter, and its items title labels the search segment. A non-null search text
     * with no such filter therefore throws NullPointerException. Returns null instead of an empty
     * string when nothing was added.
     */
    private static String getTitleInfoForSelectionFilterGroup(SelectionFilterGroup filterGroup, String searchText) {
        StringBuffer titleInfo = new StringBuffer();

        SelectionFilter songsFilter = null;
        List<SelectionFilter> selectionFilters = filterGroup.getSelectionFilters();
        for (SelectionFilter selectionFilter: selectionFilters) {
            SelectionItem selectionItem = selectionFilter.getSelectionItem();
            if (selectionItem != null) {
                if (selectionItem.getId() > 0) {
                    if (titleInfo.length() > 0) {
                        titleInfo.append(INFO_DELIM);
                    }
                    titleInfo.append(selectionFilter.getTitle()).append(VALUE_DELIM).append(selectionItem.getName());
                }
            } else if (songsFilter == null) {
                songsFilter = selectionFilter;
            }
        }

        if (searchText != null) {
            if (titleInfo.length() > 0) {
                titleInfo.append(INFO_DELIM);
            }
            titleInfo.append(StringTable.search_results_prefix).append(songsFilter.getItemsTitle()).append(VALUE_DELIM).append(searchText);
        }

        return (titleInfo.toString().trim().length() == 0 ? null : titleInfo.toString());
    }

    /**
     * Segments appear in this order: title, album and artist, then genre and composer. Play count
     * and last played follow only when the song has been played at least once. City and country
     * are added only when both are present. The result ends with ' | ' if any segment was added,
     * and is empty if none were.
     */
    public static String getSongInfo(Media media, Presence presence) {
        StringBuffer songInfo = new StringBuffer();
        addValue(songInfo, StringTable.player_activity_ticker_media_title_caption, media.getTitle());
        addValue(songInfo, StringTable.player_activity_ticker_album_caption, media.getAlbum());
        addValue(songInfo, StringTable.player_activity_ticker_artist_caption, media.getArtist());
        addValue(songInfo, StringTable.player_activity_ticker_genre_caption, media.getGenre());
        addValue(songInfo, StringTable.player_activity_ticker_composer_caption, media.getComposer());
        if (media.getPlayCount() > 0) {
            addValue(songInfo, StringTable.player_activity_ticker_played_count_caption, media.getPlayCount().toString());
            addValue(songInfo, StringTable.player_activity_ticker_last_played_caption, media.getLastPlayedTimestamp());
        }

        if (presence.getCity() != null && presence.getCountry() != null) {
            addValue(songInfo, StringTable.player_activity_ticker_listening_from_caption, presence.getCity(), presence.getCountry());
        }
        return songInfo.toString();
    }
}
