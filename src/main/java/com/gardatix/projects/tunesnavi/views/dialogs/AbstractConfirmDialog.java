/*
 * Base for yes/no dialogs: a subclass supplies the title, the message and the action to run on
 * confirmation. show() calls getTitle() and getContent() on every display, so the text can change
 * between displays. The click handler runs doConfirm() only for the confirm button and then hides
 * the dialog, while exit and back hide it without running the action.
 */
package com.gardatix.projects.tunesnavi.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.views.CaptionImageButton;
import com.gardatix.projects.tunesnavi.views.R;

public abstract class AbstractConfirmDialog extends Dialog implements android.view.View.OnClickListener {

	public AbstractConfirmDialog(Context context) {
		super(context);
		super.setContentView(R.layout.confirm_dialog);

		CaptionImageButton exitButton = (CaptionImageButton) super.findViewById(R.id.exit_button);
		exitButton.setOnClickListener(this);

		CaptionImageButton confirmButton  = (CaptionImageButton) super.findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(this);
		
		exitButton.setDisplayedOnDialog();
		confirmButton.setDisplayedOnDialog();
	}

	
	@Override
	public void show() {
		super.setTitle(getTitle());

		CaptionImageButton exitButton	= (CaptionImageButton) super.findViewById(R.id.exit_button);
		exitButton.setTag(StringTable.close_button_caption);
		
		CaptionImageButton confirmButton  = (CaptionImageButton) super.findViewById(R.id.confirm_button);
		confirmButton.setTag(StringTable.confirm_button_caption);
		
		TextView contentView	= (TextView) super.findViewById(R.id.info_content);
		contentView.setText(getContent());

		super.show();
	}


	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.exit_button) super.hide();
		else if (view.getId() == R.id.confirm_button) {
			// doConfirm() runs before hide(), so if it throws, the dialog stays open.
			doConfirm();
			super.hide();
		}
	}


	@Override
	public void onBackPressed() {
			super.hide();
	}


	/**
	 * These are called from show() on every display.
	 */
	public abstract String getTitle();
	public abstract String getContent();
	public abstract void doConfirm();
}
