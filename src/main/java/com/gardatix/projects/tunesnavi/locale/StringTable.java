/*
 * Holds the app's localized strings as public static fields and fills them by reflection from
 * Android string resources. initialise stores the language code and then calls loadStrings.
 * loadStrings walks the public fields and, for each one, builds a resource name from the code and
 * the field name, looks it up and assigns the result. Afterwards the seven selection-item captions
 * are copied into SelectionItemConstants. Callers read the fields directly, so they hold null, or
 * the three sort defaults, until initialise has run, and any field without a matching resource
 * keeps whatever value it already held.
 */
package com.gardatix.projects.tunesnavi.locale;

import android.content.Context;
import android.content.res.Resources;

import com.gardatix.projects.tunesnavi.constants.SelectionItemConstants;
import com.gardatix.projects.tunesnavi.enums.LanguageCode;

import java.lang.reflect.Field;

/**
 * Application specific string table to eliminate the complexity of naming
 * string tags within xml files. When new fields are added in this file,
 * respective string values must also be added in corresponding xml strings.xml
 * files
 * 
 */
public class StringTable {

	/**
	 * Leading part of every built resource name; it is private, so getFields skips it and it is
	 * never overwritten by loadStrings.
	 */
	private static final String LANGUAGE_CODE_PREFIX = "language_code_";
	private static final String STRING_RESOURCE_DEF_TYPE = "string";
	/**
	 * Separates the language code from the field name in the built resource name.
	 */
	private static final char UNDER_SCORE_CHAR = '_';

	/**
	 * Set only by initialise and null until then. getStringKeyForContext dereferences it, so a
	 * null code makes loadStrings throw a NullPointerException that none of its catch blocks
	 * handles.
	 */
	private static LanguageCode languageCode;

	/**
	 * Returns null if called before initialise.
	 */
	public static LanguageCode getLanguageCode() {
		return languageCode;
	}

	/**
	 * Builds prefix, code, underscore and field name in that order. For a code such as en and the
	 * field ok_button_caption this gives language_code_en_ok_button_caption, so each language
	 * needs its own resource for every string under that pattern.
	 */
	private static String getStringKeyForContext(String stringKey) {
		StringBuffer stringKeyWithContext = new StringBuffer();
		stringKeyWithContext.append(LANGUAGE_CODE_PREFIX);
		stringKeyWithContext.append(languageCode.getCode());
		stringKeyWithContext.append(UNDER_SCORE_CHAR);
		stringKeyWithContext.append(stringKey);
		return stringKeyWithContext.toString();
	}

	/**
	 * The code must be stored before loadStrings builds names. The selection captions must be
	 * copied after the fields are loaded, or SelectionItemConstants would get stale or null text.
	 * Calling this again with another language reloads all fields, but a string missing in the new
	 * language keeps the text loaded for the previous one.
	 */
	public static void initialise(Context context, LanguageCode languageCode) {

		StringTable.languageCode = languageCode;

		loadStrings(context);

		updateSelectionItemConstantsCaptionValues();
	}

	/**
	 * getIdentifier returns 0 when no resource matches. getString(0) then throws
	 * Resources.NotFoundException, which is caught, so that field is left unchanged and the loop
	 * moves on to the next one.
	 */
	private static void loadStrings(Context context) {

		// getFields returns only public fields, so the private constants and languageCode are
		// excluded, and any public String field added below is picked up without further code; the
		// order of the fields does not matter because each lookup is independent.
		Field[] fields = StringTable.class.getFields();

		for (Field field : fields) {

			try {
				// The resource name is rebuilt per field from the current languageCode, so all
				// fields load in the same language.
				Resources resources = context.getResources();
				int stringResourceId = resources
						.getIdentifier(getStringKeyForContext(field.getName()),
								STRING_RESOURCE_DEF_TYPE,
								context.getPackageName());
				// The null target is valid only because every public field here is static.
				field.set(null, context.getString(stringResourceId));

			} catch (IllegalArgumentException e) {
				// ignore exception
			} catch (IllegalAccessException e) {
				// ignore exception
			} catch (SecurityException e) {
				// ignore exception
			} catch (Resources.NotFoundException e) {
				// no string for this language: the field keeps its value
			}
		}
	}

	/**
	 * Pushes the freshly loaded captions into the shared SelectionItemConstants items.
	 * SELECTION_ALL receives its caption as a prefix, while the other six receive theirs as a
	 * name.
	 */
	private static void updateSelectionItemConstantsCaptionValues() {

		SelectionItemConstants.SELECTION_ALL
				.setPrefix(selection_item_all_caption);
		SelectionItemConstants.SELECTION_SHUFFLE_ALL
				.setName(selection_item_shuffle_all_caption);
		SelectionItemConstants.SELECTION_MOVE_UP
				.setName(selection_item_move_up_caption);
		SelectionItemConstants.SELECTION_CLEAR_SEARCH
				.setName(selection_item_clear_search_caption);
		SelectionItemConstants.SELECTION_NEW_PLAYLIST
				.setName(selection_item_new_playlist_caption);
		SelectionItemConstants.SELECTION_EDIT_PLAYLIST
				.setName(selection_item_edit_playlist_caption);
		SelectionItemConstants.SELECTION_DELETE_PLAYLIST
				.setName(selection_item_delete_playlist_caption);
	}

	/**
	 * Each field name is the suffix of its resource name. Renaming a field without renaming the
	 * resources in every language leaves it without a value, and no error is reported.
	 */
	public static String dashboard_activity_title;
	public static String dashboard_activity_songs_button_caption;
	public static String dashboard_activity_artists_button_caption;
	public static String dashboard_activity_albums_button_caption;
	public static String dashboard_activity_genres_button_caption;
	public static String dashboard_activity_composers_button_caption;
	public static String dashboard_activity_fuzzy_listed_button_caption;
	public static String dashboard_activity_playlists_button_caption;
	public static String dashboard_activity_search_button_caption;
	public static String dashboard_activity_settings_button_caption;
	public static String dashboard_activity_all_playlists_title_template;
	public static String dashboard_activity_all_playlists_title_template_filter_title_token;
	public static String language_selection_dialog_title;
	public static String language_selection_dialog_spinner_title;
	public static String language_selection_dialog_save_button_caption;
	public static String language_selection_dialog_content;
	public static String player_activity_title;
	public static String player_activity_album_button_caption;
	public static String player_activity_select_playlists_button_caption;
	public static String player_activity_download_lyrics_button_caption;
	public static String player_activity_play_button_caption;
	public static String player_activity_pause_button_caption;
	public static String player_activity_stop_button_caption;
	public static String player_activity_rewind_button_caption;
	public static String player_activity_next_button_caption;
	public static String player_activity_shuffle_button_caption;
	public static String player_activity_repeat_button_caption;
	public static String player_activity_ticker_listening_from_caption;
	public static String player_activity_ticker_media_title_caption;
	public static String player_activity_ticker_artist_caption;
	public static String player_activity_ticker_album_caption;
	public static String player_activity_ticker_genre_caption;
	public static String player_activity_ticker_composer_caption;
	public static String player_activity_ticker_played_count_caption;
	public static String player_activity_ticker_last_played_caption;
	public static String about_dialog_title;
	public static String about_dialog_email_button_caption;
	public static String about_dialog_web_page_button_caption;
	public static String about_dialog_twitter_page_button_caption;
	public static String about_dialog_facebook_page_button_caption;
	public static String about_dialog_content_template;
	public static String about_dialog_content_template_version_token;
	public static String about_dialog_sending_email;
	public static String about_dialog_connecting_web_page;
	public static String about_dialog_connecting_twitter_page;
	public static String about_dialog_connecting_facebook_page;
	public static String settings_title;
	public static String settings_dialog_language_selection_button_caption;
	public static String settings_dialog_accounts_button_caption;
	public static String settings_dialog_scan_media_button_caption;
	public static String settings_dialog_clear_play_logs_button_caption;
	public static String settings_dialog_about_button_caption;
	public static String settings_dialog_exit_button_caption;
	public static String accounts_title;
	public static String album_activity_title;
	public static String album_activity_album_caption;
	public static String album_activity_artist_caption;
	public static String album_activity_songs_caption;
	public static String list_item_played_count;
	public static String list_item_last_played;
	public static String confirm_button_caption;
	public static String ok_button_caption;
	public static String close_button_caption;
	public static String loading_caption;
	public static String exit_alert_title;
	public static String exit_alert_message;
	public static String no_songs_in_db_alert_title;
	public static String no_songs_in_db_alert_content;
	public static String no_song_logs_in_db_alert_title;
	public static String no_song_logs_in_db_alert_content;
	public static String clear_play_logs_alert_title;
	public static String clear_play_logs_alert_message;
	public static String new_version_code_available;
	public static String new_version_name_available;
	public static String new_version_name_available_version_name_token;
	public static String unknown_name;
	public static String album_selection_filter_items_title;
	public static String album_selection_filter_item_title;
	public static String artist_selection_filter_items_title;
	public static String artist_selection_filter_item_title;
	public static String playlist_selection_dialog_title;
	public static String search_dialog_title;
	public static String playlist_selection_dialog_instruction_title;
	public static String genre_selection_filter_items_title;
	public static String genre_selection_filter_item_title;
	public static String composer_selection_filter_items_title;
	public static String composer_selection_filter_item_title;
	public static String playlist_selection_filter_items_title;
	public static String playlist_selection_filter_item_title;
	public static String song_selection_filter_items_title;
	public static String song_selection_filter_item_title;
	public static String playlist_dialog_save_button_caption;
	public static String new_playlist_dialog_title;
	public static String edit_playlist_dialog_title;
	public static String search_button_caption;
	public static String fuzzy_selection_filter_items_title;
	public static String fuzzy_selection_filter_item_title;
	public static String playlist_selection_dialog_media_title_caption;
	public static String delete_playlist_dialog_title;
	public static String delete_playlist_dialog_content;
	public static String screen_not_sufficient_title;
	public static String screen_not_sufficient_content;
	public static String scan_media_progress_loading_caption;
	public static String media_import_engine_dialog_indexing_media;
	public static String media_import_engine_dialog_searching_media;
	public static String folder_selection_dialog_proceed_scan_button_caption;
	public static String folder_selection_dialog_select_folder;
	public static String folder_selection_dialog_select_entire_drive;
	public static String folder_selection_dialog_title;
	public static String folder_selection_dialog_loaded_folder_content_template;
	public static String folder_selection_dialog_loading_folder_content_template;
	public static String folder_selection_dialog_loaded_drive_content;
	public static String folder_selection_dialog_loading_drive_content;
	public static String folder_selection_dialog_loaded_folder_content_template_folder_token;
	public static String folder_selection_dialog_loading_folder_content_template_folder_token;
	public static String search_results_prefix;
	/**
	 * These seven fields are also copied into SelectionItemConstants by
	 * updateSelectionItemConstantsCaptionValues.
	 */
	public static String selection_item_all_caption;
	public static String selection_item_shuffle_all_caption;
	public static String selection_item_move_up_caption;
	public static String selection_item_clear_search_caption;
	public static String selection_item_new_playlist_caption;
	public static String selection_item_edit_playlist_caption;
	public static String selection_item_delete_playlist_caption;
	public static String player_button_caption;
	public static String sort_by_title;
	/**
	 * Unlike the other fields, these three start with English text, which stays in place for any
	 * language whose resources lack the matching name.
	 */
	public static String sort_by_alphabetical = "Alphabetical Order";
	public static String sort_by_recently_played = "Recently Played";
	public static String sort_by_most_played = "Most Played";
	public static String media_cannot_be_located_template;
	public static String media_cannot_be_located_template_media_token;
	public static String last_fm_login_dialog_title;
	public static String last_fm_login_button_caption;
	public static String last_fm_logoff_button_caption;
	public static String last_fm_login_alert_title;
	public static String last_fm_login_alert_message;
	public static String login_dialog_user_id_caption;
	public static String login_dialog_password_caption;
	public static String login_dialog_submit_button_caption;
	public static String login_dialog_status_progress;
	public static String login_dialog_status_failed;
	public static String facebook_login_alert_title;
	public static String facebook_login_alert_message;
	/**
	 * FacebookLoginButton uses this as its tag while no user is logged in, and the logoff caption
	 * below while one is.
	 */
	public static String facebook_login_button_caption;
	public static String facebook_logoff_button_caption;
	public static String facebook_song_info_template;
	public static String facebook_song_info_template_media_title_token;
	public static String facebook_song_info_template_media_artist_token;
	public static String lyrics_download_incomplete;
	public static String lyrics_download_complete;
	public static String rescan_media_alert_title;
	public static String rescan_media_alert_message;
	public static String internet_connection_not_available;
	public static String external_storage_not_ready_title;
	public static String external_storage_not_ready;
}
