/*
 * Keeps the app's settings in the default SharedPreferences. It stores simple values such as
 * search text, scan folder path, device hash, language and the alert version code, plus the
 * current selection filter group. One static instance is created by initialise and read through
 * getInstance, which returns null before initialise or after cleanUp. String values are saved as
 * empty when null or blank, and read back as null in that case. A selection filter group is split
 * across keys: one holds its name and item ids, each filter's sort by is keyed by position, and
 * each item's details are keyed by id, so saveCurrentSelectionFilterGroup and
 * extractSelectionFilterGroup must agree on this layout.
 */
package com.gardatix.projects.tunesnavi.engines;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gardatix.projects.tunesnavi.enums.LanguageCode;
import com.gardatix.projects.tunesnavi.objects.SelectionItem;
import com.gardatix.projects.tunesnavi.selectionfilter.SelectionFilter;
import com.gardatix.projects.tunesnavi.selectionfilter.SelectionFilterGroup;
import com.gardatix.projects.tunesnavi.selectionfilter.SelectionFilterGroupFactory;
import com.gardatix.projects.tunesnavi.utils.LibraryEngineUtils;

public class PreferencesEngine {
	
	private static final String EMPTY_STR = "";
	private static final String VERSION_CODE_OF_ALERT_SHOWN_FOR_APP_VERSION_UPDATE = "alert_shown_for_app_version_update";
	private static final String SCAN_FOLDER_PATH = "scan_folder_path";
	private static final String ZERO_STR = "0";
	private static final String COMMA_STR = ",";
	private static final String PIPE_STR = "|";
	private static final String PIPE_REG_EX_STR = "[|]";
	private static final String COMMA_REG_EX_STR = "[,]";
	private static final String LAST_FACEBOOK_MESSAGE_POST_ID = "facebook_message_post_id";
	private static final String SEARCH_TEXT = "search_text";
	private static final String DEVICE_HASH = "unique_device_hash";
	private static final String CURRENT_SELECTION_FILTER_GROUP = "current_selection_filter_group";
	/**
	 * These three prefixes are followed by an item id, so an item's name, play count and time
	 * stamp are kept per id, not per filter position.
	 */
	private static final String SELECTION_PLAYED_TIMESTAMP_PREFIX = "selection_played_timestamp_";
	private static final String SELECTION_PLAYED_COUNT_PREFIX = "selection_play_count_";
	private static final String SELECTION_ITEM_NAME_PREFIX = "selection_item_name_";
	/**
	 * Followed by a filter's position in its group, so sort by values belong to positions 0, 1, 2
	 * and so on, and not to any group name.
	 */
	private static final String SELECTION_FILTER_SORT_BY_PREFIX = "selection_filter_sort_by_";
	private static final String LANGUAGE_CODE = "language_code";

	private final SharedPreferences sharedPreferences;
	
	/**
	 * Set only by initialise and cleared by cleanUp; calling initialise again replaces it with a
	 * new engine over the same default preferences.
	 */
	private static PreferencesEngine instance;
	
	public static boolean isInitialised() {
		return instance != null;
	}
	
	public static void initialise(Context appContext) {
		instance = new PreferencesEngine(appContext);
	}
	
	private PreferencesEngine(Context appContext) {
		this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
	}
	
	public static PreferencesEngine getInstance() {
		return instance;
	}
	
	/**
	 * Drops only the shared instance; every stored value stays in SharedPreferences.
	 */
	public void cleanUp() {
		instance = null;
	}

	/**
	 * Rebuilds a selection filter group from a stored value of the form
	 * GROUPNAME|itemId1,itemId2,...
	 * Where a play count or time stamp cannot be read, it defaults to 0.
	 */
	private SelectionFilterGroup extractSelectionFilterGroup(String currentSelectionFilterGroupValue) {
		SelectionFilterGroup selectionFilterGroup;
		// An empty value, which is the default when nothing was saved, gives no group.
		if(currentSelectionFilterGroupValue.length() == 0) {
			selectionFilterGroup = null;
		}
		else {
			String[] selectionFilterGroupValueArr = currentSelectionFilterGroupValue.split(PIPE_REG_EX_STR);
			// The first field is the group name; a name the factory does not know gives null, and
			// nothing else is read.
			selectionFilterGroup = SelectionFilterGroupFactory.getInstance().getSelectionFilterGroup(selectionFilterGroupValueArr[0]);
			// For "ALBUM|", split drops the empty trailing field, so the array has length 1 and no
			// sort by or item is restored.
			if(selectionFilterGroup != null && selectionFilterGroupValueArr.length > 1) {
				if(selectionFilterGroupValueArr[1] != null && selectionFilterGroupValueArr[1].length() > 0) {
					// For "ALBUM|12,,40" this gives ["12", "", "40"]: filters 0 and 2 get items
					// and filter 1 gets only its sort by. Because split drops trailing empty
					// fields, "ALBUM|12," gives just ["12"].
					String[] selectionFilterItemsValueArr = selectionFilterGroupValueArr[1].split(COMMA_REG_EX_STR);
					String sortBy;
					int cnt = 0;
					for(String selectionFilterItemsValue : selectionFilterItemsValueArr) {
						// Ids are read in the order they were written, so cnt is both the filter
						// index and the suffix of its sort by key.
						sortBy = sharedPreferences.getString(SELECTION_FILTER_SORT_BY_PREFIX + cnt, LibraryEngineUtils.getDefaultSortBy());
						selectionFilterGroup.getSelectionFilters().get(cnt).setSortBy(sortBy);

						if(selectionFilterItemsValue != null && selectionFilterItemsValue.length() > 0) {
							SelectionItem selectionItem = new SelectionItem();
							selectionItem.setId(Integer.valueOf(selectionFilterItemsValue));
							String name = sharedPreferences.getString(SELECTION_ITEM_NAME_PREFIX+ selectionFilterItemsValue, EMPTY_STR);
							int playCount = 0;
							try {
								// Counts and time stamps are written as strings by
								// saveCurrentSelectionFilterGroup, so they must be parsed back
								// here.
								playCount = Integer.valueOf(sharedPreferences.getString(SELECTION_PLAYED_COUNT_PREFIX+ selectionFilterItemsValue, ZERO_STR));
							}
							catch (Exception e) {
								
							}
							long lastPlayedTimeStamp = 0;
							try {
								lastPlayedTimeStamp = Long.valueOf(sharedPreferences.getString(SELECTION_PLAYED_TIMESTAMP_PREFIX + selectionFilterItemsValue, ZERO_STR));
							}
							catch (NumberFormatException nfe) {
								
							}
							selectionItem.setName(name);
							selectionItem.setPlayedCount(playCount);
							selectionItem.setLastPlayedTimestamp(lastPlayedTimeStamp);
							selectionFilterGroup.getSelectionFilters().get(cnt).setSelectionItem(selectionItem);
						}
						cnt++;
					}
					// The filter just past the last stored item, if any, also gets its sort by restored.
					if(cnt < selectionFilterGroup.getSelectionFilters().size()) {
						sortBy = sharedPreferences.getString(SELECTION_FILTER_SORT_BY_PREFIX + cnt, LibraryEngineUtils.getDefaultSortBy());
						selectionFilterGroup.getSelectionFilters().get(cnt).setSortBy(sortBy);
					}
				}
			}
		}
		return selectionFilterGroup;
	}
	
	/**
	 * Clears every key that saveCurrentSelectionFilterGroup writes for this group's filters and
	 * items, then the group key, in one commit. A null group writes nothing. Sort by keys are
	 * removed by position, so keys for positions past this group's filter count stay.
	 */
	public void removeSelectionFilterGroup(SelectionFilterGroup selectionFilterGroup) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if(selectionFilterGroup != null) {
			long itemId;
			for(int idx = 0; idx < selectionFilterGroup.getSelectionFilters().size(); idx++) {
				editor.remove(SELECTION_FILTER_SORT_BY_PREFIX + idx);
				if(selectionFilterGroup.getSelectionFilters().get(idx).getSelectionItem() != null) {
					itemId = selectionFilterGroup.getSelectionFilters().get(idx).getSelectionItem().getId();
					editor.remove(SELECTION_ITEM_NAME_PREFIX+ itemId);
					editor.remove(SELECTION_PLAYED_COUNT_PREFIX + itemId);
					editor.remove(SELECTION_PLAYED_TIMESTAMP_PREFIX+ itemId);
				}
			}
			editor.remove(CURRENT_SELECTION_FILTER_GROUP);
			editor.commit();
		}
	}

	public String getFacebookMessagePostId() {
		// A missing or blank value comes back as null, matching the empty string that
		// saveFacebookMessagePostId writes for null or blank input.
		String fbMessagePostId = sharedPreferences.getString(LAST_FACEBOOK_MESSAGE_POST_ID, EMPTY_STR);
		if(fbMessagePostId == null || fbMessagePostId.trim().length() == 0) {
			fbMessagePostId = null;
		}
		return fbMessagePostId;
	}

	public void saveFacebookMessagePostId(String fbMessagePostId) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if(fbMessagePostId != null && fbMessagePostId.trim().length() > 0) {
			editor.putString(LAST_FACEBOOK_MESSAGE_POST_ID, fbMessagePostId);
		}
		else {
			editor.putString(LAST_FACEBOOK_MESSAGE_POST_ID, EMPTY_STR);
		}
		// commit writes synchronously before returning; its boolean result is not checked.
		editor.commit();
	}
	
	public String getSearchText() {
		// Null for missing or blank text, so a cleared search reads back as no search.
		String searchText = sharedPreferences.getString(SEARCH_TEXT, EMPTY_STR);
		if(searchText == null || searchText.trim().length() == 0) {
			searchText = null;
		}
		return searchText;
	}

	public void saveSearchText(String searchText) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if(searchText != null && searchText.trim().length() > 0) {
			editor.putString(SEARCH_TEXT, searchText);
		}
		else {
			editor.putString(SEARCH_TEXT, EMPTY_STR);
		}
		editor.commit();
	}

	public String getDeviceHash() {
		// Null until a non-blank hash has been saved.
		String deviceHash = sharedPreferences.getString(DEVICE_HASH, EMPTY_STR);
		if(deviceHash == null || deviceHash.trim().length() == 0) {
			deviceHash = null;
		}
		return deviceHash;
	}

	public void saveDeviceHash(String deviceHash) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if(deviceHash != null && deviceHash.trim().length() > 0) {
			editor.putString(DEVICE_HASH, deviceHash);
		}
		else {
			editor.putString(DEVICE_HASH, EMPTY_STR);
		}
		editor.commit();
	}
	
	public LanguageCode getLanguageCode() {
		// 0 means no language was saved, since saveLanguageCodeSelection writes 0 for null. For
		// example, 2 gives FRENCH, while an unknown code such as 7 also ends as ENGLISH through
		// findLanguageCodeByCode.
		int languageCode = sharedPreferences.getInt(LANGUAGE_CODE, 0);
		if(languageCode > 0) {
			return LanguageCode.findLanguageCodeByCode(languageCode);
		}
		else {
			return LanguageCode.getDefault();
		}
	}

	public void saveLanguageCodeSelection(LanguageCode languageCode) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if(languageCode != null) {
			editor.putInt(LANGUAGE_CODE, languageCode.getCode());
		}
		else {
			editor.putInt(LANGUAGE_CODE, 0);
		}
		editor.commit();
	}

	/**
	 * Version code for which the app version update alert was last shown
	 */
	public int getVersionCodeOfAlertShownForAppVersionUpdate() {
		// 0 when no alert version has been recorded yet.
		int versionCodeOfAlert = sharedPreferences.getInt(VERSION_CODE_OF_ALERT_SHOWN_FOR_APP_VERSION_UPDATE, 0);
		return versionCodeOfAlert;
	}

	public void saveVersionCodeOfAlertShownForAppVersionUpdate(int versionCode) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(VERSION_CODE_OF_ALERT_SHOWN_FOR_APP_VERSION_UPDATE, versionCode);
		editor.commit();
	}

	public String getScanFolderPath() {
		// Null for a missing or blank path, as saveScanFolderPath stores those as empty.
		String scanFolderPath = sharedPreferences.getString(SCAN_FOLDER_PATH, EMPTY_STR);
		if(scanFolderPath == null || scanFolderPath.trim().length() == 0) {
			scanFolderPath = null;
		}
		return scanFolderPath;
	}

	public void saveScanFolderPath(String scanFolderPath) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if(scanFolderPath != null && scanFolderPath.trim().length() > 0) {
			editor.putString(SCAN_FOLDER_PATH, scanFolderPath);
		}
		else {
			editor.putString(SCAN_FOLDER_PATH, EMPTY_STR);
		}
		editor.commit();
	}

	public SelectionFilterGroup getCurrentSelectionFilterGroup() {
		String currentSelectionFilterGroupValue = sharedPreferences.getString(CURRENT_SELECTION_FILTER_GROUP, EMPTY_STR);
		return extractSelectionFilterGroup(currentSelectionFilterGroupValue);
	}
	
	/**
	 * Stores the group as GROUPNAME|itemId1,itemId2,... and keeps each filter's sort by
	 * and each item's name, play count and last played time stamp under their own keys.
	 */
	public void saveCurrentSelectionFilterGroup(SelectionFilterGroup currentSelectionFilterGroup) {
		// A null group leaves all stored values as they are; removeSelectionFilterGroup is what
		// clears them.
		if(currentSelectionFilterGroup != null) {
			StringBuffer currentSelectionFilterGroupBuff = new StringBuffer();
			// The name comes first, because extractSelectionFilterGroup passes field 0 to
			// SelectionFilterGroupFactory.
			currentSelectionFilterGroupBuff.append(currentSelectionFilterGroup.getName()).append(PIPE_STR);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			
			int cnt = 0;
			SelectionFilter selectionFilter;
			// Sort by is written for every non-null filter, but an id is appended only for filters
			// that hold an item. Every filter after the first adds a comma, so an empty position
			// keeps its place.
			for(; cnt < currentSelectionFilterGroup.getSelectionFilters().size(); cnt++) {
				selectionFilter = currentSelectionFilterGroup.getSelectionFilters().get(cnt);
				// A null filter adds neither a comma nor a sort by key.
				if(selectionFilter != null) {
					long itemId = -1;
					if(cnt > 0) {
						currentSelectionFilterGroupBuff.append(COMMA_STR);
					}
					if(selectionFilter.getSortBy() != null) {
						editor.putString(SELECTION_FILTER_SORT_BY_PREFIX + cnt, selectionFilter.getSortBy());
					}
					else {
						// A missing sort by is stored as the library default, which is also what
						// the reader uses when the key is absent.
						editor.putString(SELECTION_FILTER_SORT_BY_PREFIX + cnt, LibraryEngineUtils.getDefaultSortBy());
					}
					if(selectionFilter.getSelectionItem() != null) {
						SelectionItem selectionItem = selectionFilter.getSelectionItem();
						itemId = selectionItem.getId();
						// For example, group "ALBUM" with items 12 and 40 at filters 0 and 2
						// becomes "ALBUM|12,,40".
						currentSelectionFilterGroupBuff.append(selectionItem.getId());
						editor.putString(SELECTION_ITEM_NAME_PREFIX+ itemId, selectionItem.getName());
						editor.putString(SELECTION_PLAYED_COUNT_PREFIX + itemId, String.valueOf(selectionItem.getPlayedCount()));
						editor.putString(SELECTION_PLAYED_TIMESTAMP_PREFIX+ itemId, String.valueOf(selectionItem.getLastPlayedTimestamp()));
					}
				}
			}
			// All puts go through one editor, so the group value and its item and sort by keys are
			// committed together.
			editor.putString(CURRENT_SELECTION_FILTER_GROUP, currentSelectionFilterGroupBuff.toString());
			editor.commit();
		}
	}

}
