/*
 * Displays a titled text message with a single close button. setInfo fills the title, body and
 * close caption but does not show the dialog, so callers call show() afterwards. Close and back
 * both only hide it.
 */
package com.gardatix.projects.tunesnavi.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.views.CaptionImageButton;
import com.gardatix.projects.tunesnavi.views.R;

public class InfoDialog extends Dialog implements android.view.View.OnClickListener {
	public InfoDialog(final Context context) {
		super(context);
		super.setContentView(R.layout.info_dialog);

		final CaptionImageButton exitButton = (CaptionImageButton) super.findViewById(R.id.exit_button);
		exitButton.setOnClickListener(this);
		exitButton.setDisplayedOnDialog();
	}
	
	/**
	 * Can be called again on the same instance to replace the text before the dialog is reused.
	 */
	public void setInfo(final String title, final String content) {
		super.setTitle(title);
		
		final TextView contentView = (TextView) super.findViewById(R.id.info_content);
		contentView.setText(content);

		CaptionImageButton exitButton = (CaptionImageButton) super.findViewById(R.id.exit_button);
		exitButton.setTag(StringTable.close_button_caption);
	}

	@Override
	public void onClick(final View view) {
		if (view.getId() == R.id.exit_button) {
			super.hide();
		}
	}

	@Override
	public void onBackPressed() {
		super.hide();
	}
}
