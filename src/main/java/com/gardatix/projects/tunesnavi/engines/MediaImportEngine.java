/*
 * Scans a folder tree for music files on a background thread and stores their tag data as song
 * records, after emptying the song tables. startScanning shows the progress dialog and runs this
 * object on a new thread; rescanDrive first collects the matching files depth-first, then reads
 * and saves each one. The worker never touches the dialog itself: it posts Bundles to
 * progressHandler, which applies them on the thread that built the engine. The dialog's max grows
 * by one for each file found, and progress then counts the files handled up to that max.
 */
package com.gardatix.projects.tunesnavi.engines;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.gardatix.projects.tunesnavi.db.DBService;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.objects.Media;
import com.gardatix.projects.tunesnavi.tagprocessor.ID3TagProcessorFactory;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class MediaImportEngine implements Runnable {

    /**
     * Accepts every directory, so scanFolder can descend into it, and any file whose name ends
     * with one of these extensions; the match is case-sensitive, so a name ending in ".MP3" is
     * rejected.
     */
    static class MusicFileFilter implements FileFilter {

        private final String[] musicExtensions = {
                ".mp3",
                ".aac",
                ".m4a",
                ".amr",
                ".ogg",
                ".mid",
                ".wav",
                ".wma" };

        @Override
        public boolean accept(File file) {
            boolean isFileMatching = true;
            if (!file.isDirectory()) {
                isFileMatching = false;
                for (String extension : musicExtensions) {
                    if (file.getName().endsWith(extension)) {
                        isFileMatching = true;
                        break;
                    }
                }
            }
            return isFileMatching;
        }
    }

    /**
     * Each key found in a message Bundle is applied; for the dismiss key only its presence is
     * checked, so its null value is never read.
     */
    private final static String MESSAGE_KEY = "message";
    private final static String PROGRESS_KEY = "progress";
    private final static String MAX_KEY = "max";
    private final static String DISMISS_KEY = "dismiss";

    private static MusicFileFilter musicFileFilter = new MusicFileFilter();

    private final ProgressDialog progressDialog;

    /**
     * Made with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the engine, and the dialog is updated there.
     */
    private final Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data.containsKey(MESSAGE_KEY)) {
                progressDialog.setMessage(data.getString(MESSAGE_KEY));
            }
            if (data.containsKey(PROGRESS_KEY)) {
                progressDialog.setProgress(data.getInt(PROGRESS_KEY));
            }
            if (data.containsKey(MAX_KEY)) {
                progressDialog.setMax(data.getInt(MAX_KEY));
            }
            if (data.containsKey(DISMISS_KEY)) {
                progressDialog.dismiss();
            }
        }
    };

    private File parentFolderPath;

    private Thread thread;

    public MediaImportEngine(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    /**
     * Each call queues a single key and value in a fresh Bundle, so the worker thread only posts
     * changes and never calls the dialog directly.
     */
    private void sendMessage(String key, String message) {
        Message msg = progressHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putString(key, message);
        msg.setData(b);
        progressHandler.sendMessage(msg);
    }

    private void sendMessage(String key, int number) {
        Message msg = progressHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putInt(key, number);
        msg.setData(b);
        progressHandler.sendMessage(msg);
    }

    public void startScanning(File parentFolderPath) {
        progressDialog.setMax(1);
        progressDialog.setProgress(0);
        progressDialog.show();
        // A null folder means the whole external storage root is scanned.
        if (parentFolderPath != null) {
            this.parentFolderPath = parentFolderPath;
        } else {
            this.parentFolderPath = Environment.getExternalStorageDirectory();
        }
        // A scan still running is interrupted and then waited for, so two scans never share the
        // song tables. Its queued messages are dropped, so its dismiss cannot close this dialog.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
            }
            progressHandler.removeCallbacksAndMessages(null);
        }
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        try {
            rescanDrive();
        } catch (Exception e) {
            // A failed scan still closes the dialog.
            sendMessage(DISMISS_KEY, null);
        }
    }

    private void rescanDrive() {

        // The tables are emptied before any file is read, so a scan that stops early leaves only
        // the songs saved up to that point.
        DBService.resetSongTables();
        sendMessage(MESSAGE_KEY, StringTable.media_import_engine_dialog_searching_media);

        List<File> mediaFileList = new ArrayList<File>();
        scanFolder(parentFolderPath, mediaFileList);

        sendMessage(MESSAGE_KEY, StringTable.media_import_engine_dialog_indexing_media);

        int listSize = mediaFileList.size();
        // An interrupted scan stops here and in scanFolder.
        for (int index = 0; index < listSize && !Thread.currentThread().isInterrupted(); index++) {
            save(mediaFileList.get(index));
            // Progress counts files handled, including ones save skipped: with 3 files it reads 1,
            // 2, 3 against a max of 3.
            sendMessage(PROGRESS_KEY, index + 1);
        }
        sendMessage(DISMISS_KEY, null);
    }

    private void scanFolder(File folder, List<File> mediaFileList) {
        if (folder.exists() && folder.isDirectory()) {
            // listFiles returns null when the folder cannot be listed, and such a folder is
            // skipped.
            File[] files = folder.listFiles(musicFileFilter);
            if (files != null) {
                int count = files.length;
                for (int index = 0; index < count && !Thread.currentThread().isInterrupted(); index++) {
                    File file = files[index];
                    if (file.isDirectory()) {
                        scanFolder(file, mediaFileList);
                    } else {
                        mediaFileList.add(file);
                        // Sent once per file, so max follows the running total: the fifth file
                        // found sets it to 5.
                        sendMessage(MAX_KEY, mediaFileList.size());
                    }
                }
            }
        }
    }

    private void save(File file) {
        // When the tag reader returns null the file is not stored, though it still counts toward
        // progress.
        Media media = ID3TagProcessorFactory.create().readMediaInfo(file);
        if (media != null) {
            DBService.createSongRecord(media);
        }
    }
}
