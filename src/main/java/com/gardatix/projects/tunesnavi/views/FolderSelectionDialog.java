/*
 * Lets the user choose either the whole external storage or one folder under it as the scan
 * target. Confirming saves the choice through PreferencesEngine and passes it to
 * SettingsDialog.scanMedia, with null meaning the whole drive. show() restores the saved folder
 * and checks the matching radio option; clicks on the options show or hide the folder list, and
 * taps on list rows move currentFolderPath up or down. Each move goes through updateListUI, which
 * shows a loading caption, hides the list, and rebuilds currentFoldersList and its adapter in a
 * delayed Handler callback. The exit button and back only hide the dialog, so its fields keep
 * their values for the next show().
 */
package com.gardatix.projects.tunesnavi.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.views.R;
import com.gardatix.projects.tunesnavi.engines.EnvironmentEngine;
import com.gardatix.projects.tunesnavi.engines.PreferencesEngine;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.utils.TextUtils;
import com.gardatix.projects.tunesnavi.views.arrayadapters.FolderSelectionItemArrayAdapter;
import com.gardatix.projects.tunesnavi.views.dialogs.SettingsDialog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Android :: TunesNavi
 * </p>
 *
 * <p>
 * Dialog for choosing folder to scan. The chosen folder is handed to {@link SettingsDialog}
 * </p>
 *
 */
public class FolderSelectionDialog extends Dialog implements android.view.View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Keeps only directories, so plain files never appear as rows.
     */
    private static final FileFilter FOLDER_FILE_FILTER = new FileFilter() {

        @Override
        public boolean accept(File file) {
            return file.isDirectory();
        }
    };

    /**
     * Marker row for going up one level: onItemClick compares a tapped row with it by File.equals
     * and moves to the parent folder instead of opening the row.
     */
    private static final File parentFolderSelection = new File(TextUtils.PARENT_FOLDER);

    private final SettingsDialog settingsDialog;
    private final LayoutInflater layoutInflater;
    /**
     * Null while the whole drive is selected; confirm only saves a folder when this is set.
     */
    private File currentFolderPath = null;
    /**
     * Holds the rows in the same order as the adapter. The delayed callback in updateListUI writes
     * it and onItemClick reads it, so it stays null until the first listing has run.
     */
    private List<File> currentFoldersList;

    public FolderSelectionDialog(SettingsDialog settingsDialog, DashboardActivity context) {
        super(context);

        this.settingsDialog = settingsDialog;
        // The content view has to be set before any findViewById call below, or those calls find
        // no views.
        setContentView(R.layout.folder_dialog);

        CaptionImageButton confirmScanButton = (CaptionImageButton)findViewById(R.id.confirm_button);
        confirmScanButton.setOnClickListener(this);

        CaptionImageButton exitButton = (CaptionImageButton)findViewById(R.id.exit_button);
        exitButton.setOnClickListener(this);
        exitButton.setDisplayedOnDialog();

        confirmScanButton.setDisplayedOnDialog();

        RadioButton entireDriveOption = (RadioButton)findViewById(R.id.entire_drive_scan_option);
        RadioButton selectedFoldersOption = (RadioButton)findViewById(R.id.selected_folders_scan_option);

        entireDriveOption.setOnClickListener(this);
        selectedFoldersOption.setOnClickListener(this);

        ListView folderList = (ListView)findViewById(R.id.folder_dialog_items_list);
        folderList.setFocusableInTouchMode(true);
        folderList.setOnItemClickListener(this);

        // Kept so each rebuilt adapter can inflate its folder rows.
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void show() {
        RadioButton entireDriveOption = (RadioButton)findViewById(R.id.entire_drive_scan_option);
        RadioButton selectedFoldersOption = (RadioButton)findViewById(R.id.selected_folders_scan_option);

        entireDriveOption.setText(StringTable.folder_selection_dialog_select_entire_drive);
        selectedFoldersOption.setText(StringTable.folder_selection_dialog_select_folder);

        // A null saved path means the whole drive was chosen last time.
        String folderPath = PreferencesEngine.getInstance().getScanFolderPath();
        if (folderPath != null) {
            currentFolderPath = new File(folderPath);
            selectedFoldersOption.setChecked(true);
            showFolderSelectionList();
            // The listing runs in a callback posted for 1000 ms later, after the super.show() call
            // at the end of this method has returned.
            updateListUI(1000);
        } else {
            currentFolderPath = null;
            hideFolderSelectionList();
            entireDriveOption.setChecked(true);
        }

        super.setTitle(StringTable.folder_selection_dialog_title);

        CaptionImageButton confirmScanButton = (CaptionImageButton)findViewById(R.id.confirm_button);
        confirmScanButton.setTag(StringTable.folder_selection_dialog_proceed_scan_button_caption);

        CaptionImageButton exitButton = (CaptionImageButton)findViewById(R.id.exit_button);
        exitButton.setTag(StringTable.close_button_caption);

        super.show();
    }

    private void hideFolderSelectionList() {
        ListView folderList = (ListView)findViewById(R.id.folder_dialog_items_list);
        TextView folderListTag = (TextView)findViewById(R.id.folder_dialog_parent_folder_text);

        folderList.setVisibility(View.GONE);
        folderListTag.setVisibility(View.GONE);
    }

    private void showFolderSelectionList() {
        ListView folderList = (ListView)findViewById(R.id.folder_dialog_items_list);
        TextView folderListTag = (TextView)findViewById(R.id.folder_dialog_parent_folder_text);

        folderList.setVisibility(View.VISIBLE);
        folderListTag.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.exit_button) {
            super.hide();
        } else {
            if (view.getId() == R.id.confirm_button) {
                RadioButton entireDriveOption = (RadioButton)findViewById(R.id.entire_drive_scan_option);
                // A folder is saved and scanned only when the folder option is checked and a path
                // is known; otherwise null is saved and passed on.
                if (!entireDriveOption.isChecked() && currentFolderPath != null) {
                    PreferencesEngine.getInstance().saveScanFolderPath(currentFolderPath.getAbsolutePath());
                    settingsDialog.scanMedia(currentFolderPath);
                } else {
                    // no folder means the entire drive is scanned
                    PreferencesEngine.getInstance().saveScanFolderPath(null);
                    settingsDialog.scanMedia(null);
                }
            } else {
                if (view.getId() == R.id.entire_drive_scan_option) {
                    hideFolderSelectionList();
                } else {
                    if (view.getId() == R.id.selected_folders_scan_option) {
                        showFolderSelectionList();
                        // The first switch to folder mode starts at the storage root; a folder
                        // chosen earlier is kept and listed again.
                        if (currentFolderPath == null) {
                            currentFolderPath = Environment.getExternalStorageDirectory();
                        }
                        updateListUI(0);
                    }
                }
            }
        }
    }

    /**
     * Builds the rows: the parent marker comes first unless the path is the storage root, followed
     * by the subfolders in listFiles order. Example: at root/Music with subfolders A and B the
     * rows are [marker, A, B], while at the root itself they are [A, B].
     */
    private static List<File> getFoldersForPath(File path) {
        File[] files = path.listFiles(FOLDER_FILE_FILTER);
        List<File> filesList = new ArrayList<File>();
        if (!path.equals(Environment.getExternalStorageDirectory())) {
            filesList.add(parentFolderSelection);
        }
        // A folder that is gone or unreadable lists no files, only the way up.
        if (files != null) {
            for (File file : files) {
                filesList.add(file);
            }
        }
        return filesList;
    }

    @Override
    public void onBackPressed() {
        super.hide();
    }

    private void updateListUI(long delay) {
        // When storage is not ready, the not-accessible message is shown instead and nothing is
        // listed.
        if (EnvironmentEngine.getInstance().isExternalDeviceReady()) {
            final TextView folderListTag = (TextView)findViewById(R.id.folder_dialog_parent_folder_text);
            if (currentFolderPath
                    .equals(Environment.getExternalStorageDirectory())) {
                folderListTag.setText(StringTable.folder_selection_dialog_loading_drive_content);
                folderListTag.setVisibility(View.VISIBLE);
            } else {
                // Strips the storage root from the caption. Example: with root /mnt/sdcard (11
                // characters) and current folder /mnt/sdcard/Music, substring(11) gives /Music,
                // which replaces the template token.
                int startIndex = Environment.getExternalStorageDirectory()
                        .getAbsolutePath().length();
                folderListTag.setText(StringTable.folder_selection_dialog_loading_folder_content_template
                        .replace(
                        StringTable.folder_selection_dialog_loading_folder_content_template_folder_token,
                        currentFolderPath.getAbsolutePath().substring(
                        startIndex)));

                folderListTag.setVisibility(View.VISIBLE);
            }

            final ListView folderList = (ListView)findViewById(R.id.folder_dialog_items_list);
            // The list stays hidden until the delayed callback has filled it with the new adapter.
            folderList.setVisibility(View.GONE);

            // A Handler created here posts to the calling thread's looper, so the listing and
            // adapter swap run on that same thread after delay ms, reading currentFolderPath as it
            // is at that time.
            Handler handler = new Handler();
            final Context context = super.getContext();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        currentFoldersList = getFoldersForPath(currentFolderPath);
                        ListView folderList = (ListView)findViewById(R.id.folder_dialog_items_list);
                        FolderSelectionItemArrayAdapter adapter = new FolderSelectionItemArrayAdapter(context,
                                R.layout.folder_list_item, layoutInflater, currentFoldersList);
                        folderList.setAdapter(adapter);
                        // The list is made visible again only if this listing hid it, since
                        // notifyExternalDriveNotAccessible may also have set it to GONE.
                        if(folderList.getVisibility() == View.GONE) {
                            folderList.setVisibility(View.VISIBLE);
                        }
                        if (currentFolderPath
                                .equals(Environment.getExternalStorageDirectory())) {
                            folderListTag.setText(StringTable.folder_selection_dialog_loaded_drive_content);

                        } else {
                            int startIndex = Environment
                                    .getExternalStorageDirectory()
                                    .getAbsolutePath().length();
                            folderListTag
                                    .setText(StringTable.folder_selection_dialog_loaded_folder_content_template
                                            .replace(
                                                    StringTable.folder_selection_dialog_loaded_folder_content_template_folder_token,
                                                    currentFolderPath
                                                            .getAbsolutePath()
                                                            .substring(
                                                                    startIndex)));
                        }
                    } catch (Exception exception) {
                        // A failed listing shows the not-accessible message only if storage has
                        // become unavailable; otherwise the loading caption stays and the list
                        // stays hidden.
                        if(!EnvironmentEngine.getInstance().isExternalDeviceReady()) {
                            notifyExternalDriveNotAccessible();
                        }
                    }
                }
            }, delay);
        } else {
            notifyExternalDriveNotAccessible();
        }
    }

    /**
     * The caption stays visible with the error text while the list is hidden.
     */
    private void notifyExternalDriveNotAccessible() {
        TextView folderListTag = (TextView)findViewById(R.id.folder_dialog_parent_folder_text);
        folderListTag.setText(StringTable.external_storage_not_ready);

        ListView folderList = (ListView)findViewById(R.id.folder_dialog_items_list);
        folderList.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> list, View item, int position, long id) {
        if (EnvironmentEngine.getInstance().isExternalDeviceReady()) {
            // Taps before the first listing has finished, or on an empty list, are ignored.
            if (currentFoldersList != null && currentFoldersList.size() > 0) {
                File path;
                // A position past the end of the list falls back to the last row.
                if (position < currentFoldersList.size()) {
                    path = currentFoldersList.get(position);
                } else {
                    path = currentFoldersList.get(currentFoldersList.size() - 1);
                }

                if (path.equals(parentFolderSelection)) {
                    // The marker is offered only below the storage root, so going up stops at the
                    // root.
                    currentFolderPath = currentFolderPath.getParentFile();
                } else {
                    currentFolderPath = path;
                }

                // Even with a delay of 0 the listing is posted, so it runs after this click
                // handler returns.
                updateListUI(0);
            }
        } else {
            notifyExternalDriveNotAccessible();
        }
    }
}
