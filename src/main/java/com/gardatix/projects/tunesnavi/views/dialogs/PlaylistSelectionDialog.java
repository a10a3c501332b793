/*
 * Lets the user add one song to, or remove it from, any number of playlists. setShowingForSongId
 * loads all playlists, marks those that already hold the song, renders the list and shows the
 * dialog. Tapping a row toggles its selection and re-renders the list. On confirm only the
 * differences from the starting state are written to the database, and the library is reloaded
 * when it is filtered by playlist. songId and songTitle are shared by the loader, renderer and
 * confirm handler, so setShowingForSongId must run first.
 */
package com.gardatix.projects.tunesnavi.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.db.DBService;
import com.gardatix.projects.tunesnavi.engines.LibraryEngine;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.objects.PlaylistSelection;
import com.gardatix.projects.tunesnavi.objects.SelectionItem;
import com.gardatix.projects.tunesnavi.selectionfilter.SelectionFilterGroupFactory;
import com.gardatix.projects.tunesnavi.views.CaptionImageButton;
import com.gardatix.projects.tunesnavi.views.PlayerActivity;
import com.gardatix.projects.tunesnavi.views.R;
import com.gardatix.projects.tunesnavi.views.arrayadapters.PlaylistSelectionItemArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlaylistSelectionDialog extends Dialog implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Holds one entry per playlist, in the order returned by DBService.findAllPlaylists. List row
	 * positions index into it, and it is cleared and refilled for each song.
	 */
	private final List<PlaylistSelection> playlistSelectionList = new ArrayList<PlaylistSelection>();
	private final LayoutInflater layoutInflater;
	private long songId;
	private String songTitle;
	
    public PlaylistSelectionDialog(final PlayerActivity playerActivity) {
        super(playerActivity);
        super.setContentView(R.layout.playlist_dialog);

        final CaptionImageButton confirmButton = (CaptionImageButton) super.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);

        final CaptionImageButton exitButton = (CaptionImageButton) super.findViewById(R.id.exit_button);
        exitButton.setOnClickListener(this);
        
        exitButton.setDisplayedOnDialog();
        confirmButton.setDisplayedOnDialog();

        final ListView listView = (ListView) super.findViewById(R.id.playlist_dialog_items_list);
        listView.setFocusableInTouchMode(true);
        listView.setOnItemClickListener(this);

        layoutInflater = (LayoutInflater) playerActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    }

    public void setShowingForSongId(final long songId, final String songTitle) {
    	this.songId = songId;
    	this.songTitle = songTitle;
    	
        playlistSelectionList.clear();
        
        final List<SelectionItem> playlistItems = DBService.findAllPlaylists();
        final List<SelectionItem> playlistItemsForSongId = DBService.findPlaylistsForSongId(songId);
    	// For each playlist, the song's playlists are scanned for a matching id, so the cost is
    	// the product of the two list sizes.
    	for (final SelectionItem playlistItem : playlistItems) {
    		boolean alreadySubscribed = false;
    		
    		for (final SelectionItem playlistItemSubscribed : playlistItemsForSongId) {
    			if (playlistItemSubscribed.getId() == playlistItem.getId()) {
    				alreadySubscribed = true;
    			}
    		}

    		// Starting with selected equal to alreadySubscribed means an untouched row produces no
    		// database change on confirm.
    		final PlaylistSelection playlistSelection = new PlaylistSelection(playlistItem.getId(), playlistItem.getName(), alreadySubscribed);
    		playlistSelection.setSelected(alreadySubscribed);

    		playlistSelectionList.add(playlistSelection);
        }
        
        updateListUI(0);
    	
    	final TextView instructionTitleText = (TextView) super.findViewById(R.id.playlist_dialog_instruction_title);
    	instructionTitleText.setText(StringTable.playlist_selection_dialog_instruction_title);
    	
        super.setTitle(StringTable.playlist_selection_dialog_title);

        final CaptionImageButton confirmButton = (CaptionImageButton) super.findViewById(R.id.confirm_button);
        confirmButton.setTag(StringTable.playlist_dialog_save_button_caption);
        
        final CaptionImageButton exitButton = (CaptionImageButton) super.findViewById(R.id.exit_button);
        exitButton.setTag(StringTable.close_button_caption);

        super.show();
    }
	
	@Override
	public void onClick(final View view) {
		if (view.getId() == R.id.exit_button) {
			// dismiss() is used here rather than hide(), and setShowingForSongId calls show()
			// again for the next song.
			super.dismiss();
		}
		else if (view.getId() == R.id.confirm_button) {
	        // Each playlist is compared with its starting state. Example: the song is in B out of
	        // playlists A, B and C, and the user taps A and B. Confirm then adds A, deletes B and
	        // leaves C alone.
	        for (final PlaylistSelection playlistItem : playlistSelectionList) {
	        	if (playlistItem.isAlreadySelected() && !playlistItem.isSelected()) {
	        		DBService.deletePlaylistSongRecord(playlistItem.getId(), songId);
	        	}
	        	else if (!playlistItem.isAlreadySelected() && playlistItem.isSelected()) {
	        		DBService.addPlaylistSongRecord(playlistItem.getId(), songId);
	        	}
	        }
	        
	        // The library is reloaded only when it is showing playlists, since a change in
	        // membership affects that view.
	        if (LibraryEngine.getInstance().getCurrentSelectionFilterGroup().getName().equals(SelectionFilterGroupFactory.PLAYLIST_SELECTION_FILTER)) {
	        	LibraryEngine.getInstance().fetchItemsFromDB();
	        }
	        
			super.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		super.dismiss();
	}
	
	/**
	 * Sets the song caption and binds a new adapter over playlistSelectionList, posted to a
	 * Handler on the calling thread's looper. postAtTime takes an absolute uptime, so 0 is already
	 * past and the Runnable runs at the looper's next turn. Any exception while rebinding is
	 * caught and ignored.
	 */
	private void updateListUI(final long timeDelayInMillis) {
		final Handler handler = new Handler();
        final Context context = super.getContext();
        
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				try {
		            final TextView songInfoView = (TextView) PlaylistSelectionDialog.this.findViewById(R.id.playlist_dialog_song_info);
		            songInfoView.setText(StringTable.playlist_selection_dialog_media_title_caption + " " + songTitle);

		            final ListView listView = (ListView) PlaylistSelectionDialog.this.findViewById(R.id.playlist_dialog_items_list);
		            listView.setAdapter(new PlaylistSelectionItemArrayAdapter(context, R.layout.playlist_list_item, layoutInflater, playlistSelectionList));
		            
				}
				catch (Exception e) {
				}
			}
        }, timeDelayInMillis);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the end of playlistSelectionList are ignored. Each valid tap flips one
		// row and re-renders the list.
		if (position < playlistSelectionList.size()) {
			final PlaylistSelection playlistSelection = playlistSelectionList.get(position);
			playlistSelection.setSelected(!playlistSelection.isSelected());
			updateListUI(0);
		}
	}
}
