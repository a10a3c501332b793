/*
 * Abstract single-line text prompt: subclasses supply the title and handle OK and exit through the
 * abstract callbacks. show() clears the field and sets the title and captions, while show(String)
 * prefills the field with non-blank text. OK passes the field text to onPressedOk before hiding,
 * and exit calls onPressedExit. Back hides without calling either.
 */
package com.gardatix.projects.tunesnavi.views.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.views.CaptionImageButton;
import com.gardatix.projects.tunesnavi.views.R;

public abstract class InputTextDialog extends Dialog implements android.view.View.OnClickListener {
	public InputTextDialog(final Activity activity) {
		super(activity);
		super.setContentView(R.layout.input_text_dialog);

		final TextView editText = (TextView) super.findViewById(R.id.input_text);
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Keeps the soft keyboard shown while the text field has focus.
				if (hasFocus) {
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		
		final CaptionImageButton exitButton = (CaptionImageButton) super.findViewById(R.id.exit_button);
		exitButton.setOnClickListener(this);
		
		final CaptionImageButton okButton = (CaptionImageButton) super.findViewById(R.id.ok_button);
		okButton.setOnClickListener(this);
		
		exitButton.setDisplayedOnDialog();
		okButton.setDisplayedOnDialog();
	}
	
	public abstract void onPressedOk(String text);
	
	public abstract String getTitle();
	
	public abstract void onPressedExit();
	
	@Override
	public void show() {
		final TextView editText = super.findViewById(R.id.input_text);
		editText.setText("");

		final CaptionImageButton exitButton = (CaptionImageButton) super.findViewById(R.id.exit_button);
		exitButton.setTag(StringTable.close_button_caption);
		
		final CaptionImageButton okButton = (CaptionImageButton) super.findViewById(R.id.ok_button);
		okButton.setTag(StringTable.ok_button_caption);
		
		super.setTitle(getTitle());
		super.show();
	}
	
	public void show(final String text) {
		final TextView editText = super.findViewById(R.id.input_text);
		// Null or whitespace-only text, such as "  ", leaves the field empty, and other text is
		// shown untrimmed. Title and captions are not set here.
		if ((text != null) && (text.trim().length() > 0)) {
			editText.setText(text);
		}
		else {
			editText.setText("");
		}

		super.show();
	}

	@Override
	public void onClick(final View view) {
		if (view.getId() == R.id.exit_button) {
			onPressedExit();
			super.hide();
		}
		else if (view.getId() == R.id.ok_button) {
			final TextView editText = (TextView) super.findViewById(R.id.input_text);
			// The text is passed exactly as typed, including surrounding spaces and empty input,
			// and onPressedOk runs before hide().
			onPressedOk(editText.getText().toString());
			super.hide();
		}
	}

	@Override
	public void onBackPressed() {
		super.hide();
	}
}
