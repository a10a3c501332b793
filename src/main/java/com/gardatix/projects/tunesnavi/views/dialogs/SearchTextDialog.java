/*
 * Edits the library's search text for the current selection filter. show() titles the dialog with
 * the filter's items title and prefills the field with the current search text. Search stores the
 * cleaned text, or clears it when the field is blank. It then asks the dashboard to reload its
 * items and rebuild its portrait layout.
 */
package com.gardatix.projects.tunesnavi.views.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.engines.LibraryEngine;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.utils.TextUtils;
import com.gardatix.projects.tunesnavi.views.CaptionImageButton;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.R;

public class SearchTextDialog extends Dialog implements android.view.View.OnClickListener {
    /**
     * Not final: setDashboardActivity can replace it after construction, and onClick calls
     * whichever activity was set last.
     */
    private DashboardActivity dashboardActivity;
	
    public SearchTextDialog(final DashboardActivity dashboardActivity) {
        super(dashboardActivity);
        this.dashboardActivity = dashboardActivity;

        super.setContentView(R.layout.search_text_dialog);

        final TextView editText = (TextView) super.findViewById(R.id.search_text);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Keeps the soft keyboard visible while the search field has focus.
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
        });
        
        final CaptionImageButton exitButton = (CaptionImageButton) super.findViewById(R.id.exit_button);
        exitButton.setOnClickListener(this);

        final CaptionImageButton searchButton = (CaptionImageButton) super.findViewById(R.id.search_text_button);
        searchButton.setOnClickListener(this);
        
    	exitButton.setDisplayedOnDialog();
    	searchButton.setDisplayedOnDialog();
    }

    public void setDashboardActivity(final DashboardActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }

	@Override
	public void show() {
    	final String itemsTitle = LibraryEngine.getInstance().getCurrentSelectionFilter().getItemsTitle();
        super.setTitle(StringTable.search_dialog_title + " " + itemsTitle);
		
        final TextView editText = super.findViewById(R.id.search_text);
        final String searchText = LibraryEngine.getInstance().getSearchText();
        // A null or whitespace-only search text shows as an empty field.
        if ((searchText != null) && (searchText.trim().length() > 0)) {
        	editText.setText(searchText);
        }
        else {
        	editText.setText("");
        }
        
        final CaptionImageButton exitButton = (CaptionImageButton) super.findViewById(R.id.exit_button);
        exitButton.setTag(StringTable.close_button_caption);

        final CaptionImageButton searchButton = (CaptionImageButton) super.findViewById(R.id.search_text_button);
        searchButton.setTag(StringTable.search_button_caption);
        
		super.show();
	}
	
	@Override
	public void onClick(final View view) {
		if (view.getId() == R.id.exit_button) {
			super.hide();
		}
		else if (view.getId() == R.id.search_text_button) {
			final TextView editText = (TextView) super.findViewById(R.id.search_text);
			final String searchText = editText.getText().toString();
	        // Whitespace-only input, for example "   ", counts as empty and clears the search
	        // rather than storing spaces. Other text is passed to TextUtils.clearPercentageChars
	        // and its result is stored.
	        if (searchText != null && searchText.trim().length() > 0) {
	        	LibraryEngine.getInstance().setSearchText(TextUtils.clearPercentageChars(searchText));
	        }
	        else {
	        	LibraryEngine.getInstance().clearSearchText();
	        }

	        // The search text is stored before the reload so the fetch uses it, and the portrait
	        // UI is rebuilt after the new items are fetched.
	        dashboardActivity.fetchItemsListFromDBAndUpdateUI();
	        dashboardActivity.initialisePortraitUI();

			super.hide();
		}
	}

	@Override
	public void onBackPressed() {
		super.hide();
	}
}
