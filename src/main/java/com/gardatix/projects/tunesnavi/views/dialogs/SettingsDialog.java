/*
 * Presents the dashboard's settings as a dialog whose seven caption buttons all feed one click
 * handler that dispatches on view id. The constructor builds every child dialog once and keeps it
 * for reuse: confirm dialogs for media scan, clearing play logs and stopping the service, plus
 * about, accounts, info and language dialogs. A rescan passes through a storage check, a confirm
 * dialog and folder selection, and scanMedia hands the folder to the import engine. The progress
 * dialog that engine reports into refreshes the library and the dashboard when it stops.
 */
package com.gardatix.projects.tunesnavi.views.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;

import com.gardatix.projects.tunesnavi.db.DBService;
import com.gardatix.projects.tunesnavi.engines.EnvironmentEngine;
import com.gardatix.projects.tunesnavi.engines.KernelEngine;
import com.gardatix.projects.tunesnavi.engines.LibraryEngine;
import com.gardatix.projects.tunesnavi.engines.MediaImportEngine;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.threads.ManagerThread;
import com.gardatix.projects.tunesnavi.views.CaptionImageButton;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.FolderSelectionDialog;
import com.gardatix.projects.tunesnavi.views.R;

import java.io.File;

public class SettingsDialog extends Dialog implements View.OnClickListener {

	/**
	 * Shared with the import engine, which reports scan progress through it; its stop hook is
	 * where the library and dashboard are refreshed after a scan.
	 */
	private final ProgressDialog progressDialog;
	private final MediaImportEngine mediaConsumer;
	/**
	 * Not final, so a new activity can be swapped in through setDashboardActivity; scanMedia and
	 * onClick read this field, while the anonymous dialogs below keep the constructor argument
	 * they captured.
	 */
	private DashboardActivity dashboardActivity;
	private final AbstractConfirmDialog alertDialogForMediaScan;
	private final AbstractConfirmDialog alertDialogForClearPlayLogs;
	private final AbstractConfirmDialog alertDialogForExit;
	private final AboutDialog aboutDialog;
	private final AccountsDialog accountsDialog;
	private final InfoDialog infoDialog;
	private final LanguageSelectionDialog languageSelectionDialog;
	/**
	 * Set by every updateTextValues call, which show also makes, and cleared once the exit button
	 * has pushed the new text to the dashboard.
	 */
	private boolean isLanguageCodeChanged;

	public SettingsDialog(final DashboardActivity dashboardActivity) {
		super(dashboardActivity);
		this.dashboardActivity = dashboardActivity;
		// The layout must be set before the findViewById lookups below, or they return null and
		// the listener calls fail.
		super.setContentView(R.layout.settings_dialog);

		CaptionImageButton rescanMediaButton = (CaptionImageButton) super
				.findViewById(R.id.rescan_media_button);
		rescanMediaButton.setOnClickListener(this);

		CaptionImageButton exitButton = (CaptionImageButton) super
				.findViewById(R.id.exit_button);
		exitButton.setOnClickListener(this);

		CaptionImageButton purgeButton = (CaptionImageButton) super
				.findViewById(R.id.purge_button);
		purgeButton.setOnClickListener(this);

		CaptionImageButton clearPlayLogsButton = (CaptionImageButton) super
				.findViewById(R.id.clear_play_logs_button);
		clearPlayLogsButton.setOnClickListener(this);

		CaptionImageButton aboutButton = (CaptionImageButton) super
				.findViewById(R.id.about_button);
		aboutButton.setOnClickListener(this);

		CaptionImageButton accountsButton = (CaptionImageButton) super
				.findViewById(R.id.accounts_button);
		accountsButton.setOnClickListener(this);

		CaptionImageButton languageButton = (CaptionImageButton) super
				.findViewById(R.id.language_selection_button);
		languageButton.setOnClickListener(this);
		
		this.aboutDialog = new AboutDialog(dashboardActivity);
		this.accountsDialog = new AccountsDialog(dashboardActivity);
		this.infoDialog = new InfoDialog(dashboardActivity);

		// Kept local: only the scan confirm dialog and the progress dialog's stop hook use it,
		// through capture.
		final FolderSelectionDialog folderSelectionDialog = new FolderSelectionDialog(
				SettingsDialog.this, dashboardActivity);
		
		this.languageSelectionDialog = new LanguageSelectionDialog(dashboardActivity, this);
		
		// Subclassed so that the dialog stopping acts as the end-of-scan signal that starts the
		// refresh sequence.
		this.progressDialog = new ProgressDialog(dashboardActivity) {
			@Override
			protected void onStop() {
				// The library is told the scan ended and reloads its items from the database
				// before the portrait UI is initialised.
				LibraryEngine.getInstance().notifyScanCompleted();
				folderSelectionDialog.hide();
				LibraryEngine.getInstance().fetchItemsFromDB();
				dashboardActivity.initialisePortraitUI();
				super.onStop();
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onBackPressed() {
				// Back here closes the whole activity rather than only dismissing the progress
				// dialog.
				dashboardActivity.close();
			}

		};

		// The engine only gets the progress dialog here; scanning starts later through scanMedia.
		this.mediaConsumer = new MediaImportEngine(progressDialog);

		this.alertDialogForMediaScan = new AbstractConfirmDialog(
				dashboardActivity) {

			@Override
			public void doConfirm() {
				// Confirming does not scan yet; it opens the folder selection dialog.
				folderSelectionDialog.show();

			}

			@Override
			public String getContent() {
				return StringTable.rescan_media_alert_message;
			}

			@Override
			public String getTitle() {
				return StringTable.rescan_media_alert_title;
			}
		};

		this.alertDialogForClearPlayLogs = new AbstractConfirmDialog(
				dashboardActivity) {

			@Override
			public void doConfirm() {
				// Play logs are cleared in the database before the portrait UI is initialised
				// again.
				DBService.clearSongLogsData();
				dashboardActivity.initialisePortraitUI();
			}

			@Override
			public String getContent() {
				return StringTable.clear_play_logs_alert_message;
			}

			@Override
			public String getTitle() {
				return StringTable.clear_play_logs_alert_title;
			}

		};

		this.alertDialogForExit = new AbstractConfirmDialog(dashboardActivity) {

			@Override
			public void doConfirm() {
				// The purge button leads here: confirming stops the kernel service.
				KernelEngine.getInstance().stopService();
			}

			@Override
			public String getContent() {
				return StringTable.exit_alert_message;
			}

			@Override
			public String getTitle() {
				return StringTable.exit_alert_title;
			}
		};

		rescanMediaButton.setDisplayedOnDialog();
		exitButton.setDisplayedOnDialog();
		purgeButton.setDisplayedOnDialog();
		clearPlayLogsButton.setDisplayedOnDialog();
		aboutButton.setDisplayedOnDialog();
		accountsButton.setDisplayedOnDialog();
		languageButton.setDisplayedOnDialog();
	}

	/**
	 * Captions are reloaded from the string table before each display, so they follow whatever the
	 * table holds at that moment.
	 */
	@Override
	public void show() {
		updateTextValues();
		super.show();
	}

	/**
	 * Caption text is stored as each button's tag; the purge button takes the exit caption and the
	 * exit button the close caption, matching what their clicks do.
	 */
	public void updateTextValues() {
		super.setTitle(StringTable.settings_title);

		CaptionImageButton rescanMediaButton = (CaptionImageButton) super
				.findViewById(R.id.rescan_media_button);
		rescanMediaButton.setTag(StringTable.settings_dialog_scan_media_button_caption);
		
		CaptionImageButton exitButton = (CaptionImageButton) super
				.findViewById(R.id.exit_button);
		exitButton.setTag(StringTable.close_button_caption);

		CaptionImageButton purgeButton = (CaptionImageButton) super
				.findViewById(R.id.purge_button);
		purgeButton.setTag(StringTable.settings_dialog_exit_button_caption);

		CaptionImageButton clearPlayLogsButton = (CaptionImageButton) super
				.findViewById(R.id.clear_play_logs_button);
		clearPlayLogsButton.setTag(StringTable.settings_dialog_clear_play_logs_button_caption);

		CaptionImageButton aboutButton = (CaptionImageButton) super
				.findViewById(R.id.about_button);
		aboutButton.setTag(StringTable.settings_dialog_about_button_caption);

		CaptionImageButton accountsButton = (CaptionImageButton) super
				.findViewById(R.id.accounts_button);
		accountsButton.setTag(StringTable.settings_dialog_accounts_button_caption);
		
		CaptionImageButton languageButton = (CaptionImageButton) super
				.findViewById(R.id.language_selection_button);
		languageButton.setTag(StringTable.settings_dialog_language_selection_button_caption);
		
		// Raised on every refresh, including the one show makes, so closing with the exit button
		// updates the dashboard's text once after each show.
		isLanguageCodeChanged = true;
	}

	public void setDashboardActivity(DashboardActivity dashboardActivity) {
		this.dashboardActivity = dashboardActivity;
	}

	/**
	 * Storage readiness is checked again here, not only on the click; if it is not ready, an info
	 * dialog appears and nothing is scanned.
	 */
	public void scanMedia(final File parentFolderPath) {
		if (this.progressDialog != null) {
			if (!EnvironmentEngine.getInstance().isExternalDeviceReady()) {
				this.infoDialog.setInfo(StringTable.external_storage_not_ready_title,
						StringTable.external_storage_not_ready);
				this.infoDialog.show();
			} else {
				// The library is told a fresh scan is starting and the dashboard's list titles
				// refresh before the engine begins reading the folder.
				LibraryEngine.getInstance().notifyFreshMediaScan();
				dashboardActivity.updateSpinnerListItemsTitlesButtonsUI();
				mediaConsumer.startScanning(parentFolderPath);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.rescan_media_button) {
			if (!EnvironmentEngine.getInstance().isExternalDeviceReady()) {
				this.infoDialog.setInfo(StringTable.external_storage_not_ready_title,
						StringTable.external_storage_not_ready);
				this.infoDialog.show();
			} else {
				// The progress dialog is reset to zero progress with zero max, horizontal and
				// non-cancelable, before the confirm dialog appears, so it is ready for the import
				// engine.
				progressDialog.setCancelable(false);
				progressDialog.setProgress(0);
				progressDialog.setMax(0);
				progressDialog
						.setMessage(StringTable.scan_media_progress_loading_caption);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				alertDialogForMediaScan.show();
			}
		} else if (view.getId() == R.id.purge_button) {
			alertDialogForExit.show();
		} else if (view.getId() == R.id.exit_button) {
			// Hides rather than dismisses, so the instance and its child dialogs stay built for
			// the next show; dashboard text updates only if captions were refreshed since the last
			// exit.
			super.hide();
			if(isLanguageCodeChanged) {
				dashboardActivity.updateTextValues();
				isLanguageCodeChanged = false;
			}
			ManagerThread.getInstance().setShowingDashboardView(true);
		} else if (view.getId() == R.id.clear_play_logs_button) {
			alertDialogForClearPlayLogs.show();
		} else if (view.getId() == R.id.about_button) {
			aboutDialog.show();
		} else if(view.getId() == R.id.accounts_button) {
			accountsDialog.show();
		} else if(view.getId() == R.id.language_selection_button) {
			languageSelectionDialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		// Same as the exit button except for the dashboard text update, so isLanguageCodeChanged
		// stays set until a later exit-button close.
		super.hide();
		ManagerThread.getInstance().setShowingDashboardView(true);
	}

}
