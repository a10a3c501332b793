/*
 * Base for login dialogs: the subclass supplies the title and the exit and submit actions, and
 * this class handles the form, the status line and the button states. show(account) fills in the
 * fields and captions. A submit click disables the buttons, checks connectivity and calls
 * onPressedSubmit() on the same thread, then either hides the dialog or writes an error to the
 * status line. The re-enable step is posted to the message queue, so it runs only after the click
 * handler returns.
 */
package com.gardatix.projects.tunesnavi.views.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.engines.EnvironmentEngine;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.objects.Account;
import com.gardatix.projects.tunesnavi.views.CaptionImageButton;
import com.gardatix.projects.tunesnavi.views.R;

public abstract class AbstractLoginDialog extends Dialog implements android.view.View.OnClickListener {

  /**
   * The what value for both handler messages; neither handler reads it.
   */
  private static final int MESSAGE_CODE  = 0;

  /**
   * Disables both buttons and shows the progress caption. It is created with the no-argument
   * Handler constructor, so it is bound to the looper of the thread that constructs the dialog.
   */
  private final Handler loginHandshakeInProgress = new Handler() {
    public void handleMessage(Message msg) {
      CaptionImageButton exitButton     = (CaptionImageButton) findViewById(R.id.exit_button);
      CaptionImageButton submitButton   = (CaptionImageButton) findViewById(R.id.login_dialog_submit_button);
      TextView statusCaption            = (TextView) findViewById(R.id.login_dialog_status_caption);

      exitButton.setEnabled(false);
      submitButton.setEnabled(false);
      statusCaption.setText(StringTable.login_dialog_status_progress);
    }
  };

  /**
   * Re-enables both buttons after every submit, whether the login succeeded or not, so a dialog
   * hidden after success is enabled again when next shown.
   */
  private final Handler loginHandshakeComplete = new Handler() {
    public void handleMessage(Message msg) {
      CaptionImageButton exitButton     = (CaptionImageButton) findViewById(R.id.exit_button);
      CaptionImageButton submitButton   = (CaptionImageButton) findViewById(R.id.login_dialog_submit_button);

      exitButton.setEnabled(true);
      submitButton.setEnabled(true);
    }
  };


	public AbstractLoginDialog(Activity activity) {
		super(activity);
		super.setContentView(R.layout.login_dialog);
		
		EditText userIdEditText		= (EditText) super.findViewById(R.id.login_dialog_user_id_text);
		// Whenever either field gains focus, the window's soft input mode is set to always
		// visible, so the keyboard stays up while typing.
		userIdEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					AbstractLoginDialog.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});

		EditText passwordEditText			= (EditText) super.findViewById(R.id.login_dialog_password_text);
		passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					AbstractLoginDialog.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		
		CaptionImageButton exitButton		= (CaptionImageButton) super.findViewById(R.id.exit_button);
		exitButton.setOnClickListener(this);

		CaptionImageButton submitButton		= (CaptionImageButton) super.findViewById(R.id.login_dialog_submit_button);
		submitButton.setOnClickListener(this);
		
		exitButton.setDisplayedOnDialog();
		submitButton.setDisplayedOnDialog();
	}

	
	/**
	 * The plain Dialog.show() is not overridden, so calling it would display the dialog without
	 * this field, caption and title set-up.
	 */
	public void show(Account account) {
		TextView userIdText				= (TextView) super.findViewById(R.id.login_dialog_user_id_caption);
		TextView passwordText			= (TextView) super.findViewById(R.id.login_dialog_password_caption);
		EditText userIdEditText			= (EditText) super.findViewById(R.id.login_dialog_user_id_text);
		EditText passwordEditText		= (EditText) super.findViewById(R.id.login_dialog_password_text);
		TextView statusCaption			= (TextView) super.findViewById(R.id.login_dialog_status_caption);

    userIdText.setText(StringTable.login_dialog_user_id_caption);
		passwordText.setText(StringTable.login_dialog_password_caption);

		// A null account clears both fields, so text from an earlier display is not carried over.
		if (account != null) {
			userIdEditText.setText(account.getName());
			passwordEditText.setText(account.getPassword());
		}
		else {
			userIdEditText.setText("");
			passwordEditText.setText("");
		}

		// Clears any status left from an earlier attempt.
		statusCaption.setText("");
		
		CaptionImageButton exitButton		= (CaptionImageButton) super.findViewById(R.id.exit_button);
		exitButton.setTag(StringTable.close_button_caption);

		CaptionImageButton submitButton		= (CaptionImageButton) super.findViewById(R.id.login_dialog_submit_button);
		submitButton.setTag(StringTable.login_dialog_submit_button_caption);
    
    super.setTitle(getTitle());
		super.show();
	}

	
	@Override
	public void onClick(View view) {
		// Exit runs the subclass hook before hiding, whereas the back key hides without calling
		// onPressedExit().
		if (view.getId() == R.id.exit_button) {
			onPressedExit();
			super.hide();
		}
		else if (view.getId() == R.id.login_dialog_submit_button) {
      // Handled at once: a queued message would run after the synchronous login below and
      // overwrite its failed or no-connection status.
      loginHandshakeInProgress.handleMessage(loginHandshakeInProgress.obtainMessage(MESSAGE_CODE));

      // Without connectivity, onPressedSubmit() is never called.
      if (EnvironmentEngine.getInstance().isInternetAvailableForForegroundProcess()) {
        EditText userIdEditText		= (EditText) super.findViewById(R.id.login_dialog_user_id_text);
        EditText passwordEditText	= (EditText) super.findViewById(R.id.login_dialog_password_text);

        // onPressedSubmit() runs synchronously on this thread: true hides the dialog, and false
        // keeps it open with the failed caption. Every branch here either hides the dialog or
        // overwrites the progress caption.
        if (onPressedSubmit(userIdEditText.getText().toString(), passwordEditText.getText().toString())) {
          super.hide();
        }
        else {
          TextView statusCaption	= (TextView) super.findViewById(R.id.login_dialog_status_caption);
          statusCaption.setText(StringTable.login_dialog_status_failed);
        }
      }
      else {
        TextView statusCaption	= (TextView) super.findViewById(R.id.login_dialog_status_caption);
        statusCaption.setText(StringTable.internet_connection_not_available);
      }

      // This is posted rather than called, so the buttons stay disabled until this click handler
      // has returned.
      loginHandshakeComplete.sendEmptyMessage(MESSAGE_CODE);
		}
	}


  @Override
  public void onBackPressed() {
		super.hide();
  }


  /**
   * Read by show(account) on each display.
   */
  public abstract String getTitle();
	public abstract void onPressedExit();
	public abstract boolean onPressedSubmit(String userId, String password);
}
