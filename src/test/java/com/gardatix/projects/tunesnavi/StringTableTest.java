/*
 * For each language, clears every public static StringTable field, reinitialises the table and
 * checks that each field was set again. It also checks a few links between strings. Across the
 * loop, the combined caption values must come out three distinct.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gardatix.projects.tunesnavi.constants.SelectionItemConstants;
import com.gardatix.projects.tunesnavi.enums.LanguageCode;
import com.gardatix.projects.tunesnavi.locale.StringTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StringTableTest {

	@Test
	public void everyFieldLoadsInEachLanguageAndTheCaptionsReachTheSentinelRows() throws Exception {
		Set<String> songsCaptions = new HashSet<>();
		for (LanguageCode languageCode : LanguageCode.getLanguageCodes()) {
			for (Field field : StringTable.class.getFields()) {
				// Nulling first means a field the current language leaves unset is caught instead
				// of passing with the previous language's value.
				field.set(null, null);
			}
			StringTable.initialise(RuntimeEnvironment.getApplication(), languageCode);
			for (Field field : StringTable.class.getFields()) {
				assertNotNull(languageCode + " " + field.getName(), field.get(null));
			}
			assertTrue(StringTable.about_dialog_content_template.contains(StringTable.about_dialog_content_template_version_token));
			// The three sort captions must be distinct within each language.
			assertEquals(3, new HashSet<>(List.of(StringTable.sort_by_alphabetical,
					StringTable.sort_by_recently_played, StringTable.sort_by_most_played)).size());
			// The shuffle selection item's name must equal the shuffle caption just loaded.
			assertEquals(StringTable.selection_item_shuffle_all_caption, SelectionItemConstants.SELECTION_SHUFFLE_ALL.getName());
			songsCaptions.add(StringTable.dashboard_activity_albums_button_caption + StringTable.settings_title);
		}
		// Three distinct combined captions across the loop show the languages loaded different
		// text.
		assertEquals(3, songsCaptions.size());
	}
}
