/*
 * Lets the user pick the interface language from a spinner and applies it across the app. The
 * spinner holds the names from LanguageCode.getLanguageCodes(), loaded once in the constructor.
 * Each show() reselects the entry for the current StringTable language and refreshes all labels.
 * On confirm the chosen name is mapped back to a LanguageCode, the string table is reloaded and
 * the choice saved. The settings dialog and the dashboard then refresh their text, so the new
 * language appears at once.
 */
package com.gardatix.projects.tunesnavi.views.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.engines.PreferencesEngine;
import com.gardatix.projects.tunesnavi.enums.LanguageCode;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.views.CaptionImageButton;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageSelectionDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Both references are needed on confirm: the activity to reinitialise StringTable and refresh
	 * its own text, and the settings dialog to refresh its text.
	 */
	private DashboardActivity dashboardActivity;
	private SettingsDialog settingsDialog;
	
    public LanguageSelectionDialog(final DashboardActivity dashboardActivity, final SettingsDialog settingsDialog) {
        super(dashboardActivity);
        this.dashboardActivity = dashboardActivity;
        this.settingsDialog = settingsDialog;

        super.setContentView(R.layout.language_selection_dialog);
        
        // Spinner positions follow this list's order, and loadSpinnerItems relies on that when
        // mapping the current language to an index.
        final List<LanguageCode> languageCodes = LanguageCode.getLanguageCodes();
        final List<String> languageNames = new ArrayList<String>();
        for (final LanguageCode languageCode : languageCodes) {
        	languageNames.add(languageCode.getName());
        }

        final Spinner spinner = (Spinner) super.findViewById(R.id.language_dialog_spinner);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(dashboardActivity, android.R.layout.simple_spinner_item, languageNames);
        spinner.setAdapter(adapter);

        final CaptionImageButton exitButton = (CaptionImageButton) super.findViewById(R.id.exit_button);
        exitButton.setOnClickListener(this);

        final CaptionImageButton confirmButton = (CaptionImageButton) super.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);
        
    	exitButton.setDisplayedOnDialog();
    	confirmButton.setDisplayedOnDialog();
    }

    private void loadSpinnerItems() {
        final List<LanguageCode> languageCodes = LanguageCode.getLanguageCodes();
        final LanguageCode currentLanguageCode = StringTable.getLanguageCode();

        // Defaults to the first entry when no code matches, and if several matched the last would
        // win. Example: codes [A, B, C] with B current gives index 1.
        int currentSpinnerItemIndex = 0;
        for (int index = 0; index < languageCodes.size(); ++index) {
        	final LanguageCode languageCode = languageCodes.get(index);
        	if (currentLanguageCode.getCode() == languageCode.getCode()) {
        		currentSpinnerItemIndex = index;
        	}
        }
        
        final Spinner spinner = (Spinner) super.findViewById(R.id.language_dialog_spinner);
        spinner.setPrompt(StringTable.language_selection_dialog_spinner_title);
        spinner.setSelection(currentSpinnerItemIndex);
    }
    
	@Override
	public void show() {
		// Title, captions and content text are set on every show, so they follow the language
		// chosen last time.
		super.setTitle(StringTable.language_selection_dialog_title);
        loadSpinnerItems();
		
        final CaptionImageButton exitButton = (CaptionImageButton) super.findViewById(R.id.exit_button);
        exitButton.setTag(StringTable.close_button_caption);

        final CaptionImageButton confirmButton = (CaptionImageButton) super.findViewById(R.id.confirm_button);
        confirmButton.setTag(StringTable.language_selection_dialog_save_button_caption);

        final TextView textView = (TextView) super.findViewById(R.id.language_dialog_content);
        textView.setText(StringTable.language_selection_dialog_content);
        
		super.show();
	}
	
	@Override
	public void onClick(final View view) {
		if (view.getId() == R.id.exit_button) {
			super.hide();
		}
		else if (view.getId() == R.id.confirm_button) {
	        final Spinner spinner = (Spinner) super.findViewById(R.id.language_dialog_spinner);
	        final String languageName = (String) spinner.getSelectedItem();
	        // The spinner holds names only, so the code is recovered by name, which relies on
	        // names being unique in the list.
	        final LanguageCode languageCode = LanguageCode.findLanguageCodeByName(languageName);

	        // The string table is switched before the refresh calls, so updateTextValues reads
	        // strings in the new language.
	        StringTable.initialise(dashboardActivity, languageCode);

	        PreferencesEngine.getInstance().saveLanguageCodeSelection(languageCode);
	        
	        settingsDialog.updateTextValues();
	        dashboardActivity.updateTextValues();
	        
	        super.hide();
		}
	}

	@Override
	public void onBackPressed() {
		super.hide();
	}
}
