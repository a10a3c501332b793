/*
 * Builds the rows of a playlist picker, showing each PlaylistSelection's name with an icon that
 * reflects whether it is currently selected. Rows are read by position from the list kept at
 * construction, which is the same list object given to ArrayAdapter.
 */
package com.gardatix.projects.tunesnavi.views.arrayadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.objects.PlaylistSelection;
import com.gardatix.projects.tunesnavi.views.R;

import java.util.List;

public class PlaylistSelectionItemArrayAdapter extends ArrayAdapter<PlaylistSelection>{

	private final LayoutInflater			layoutInflator;
	private final List<PlaylistSelection>	items;
	
	
	public PlaylistSelectionItemArrayAdapter(Context context, int textViewResourceId, LayoutInflater layoutInflator, List<PlaylistSelection> items) {
		super(context, textViewResourceId, items);
		this.layoutInflator	= layoutInflator;
		this.items			= items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlaylistSelection playlistSelection	= items.get(position);
		// A fresh row is inflated on each call, whatever convertView holds.
		View view							= layoutInflator.inflate(R.layout.playlist_list_item, null);

		// Null entries, and entries without a name, keep the layout's default text and icon.
		if (playlistSelection != null && playlistSelection.getName() != null) {
			TextView textView	= (TextView) view.findViewById(R.id.playlist_item_text);
			textView.setText(playlistSelection.getName());
			
			ImageView imageView	= (ImageView) view.findViewById(R.id.playlist_item_icon);
			// The icon is worked out from isSelected() each time the row is drawn, so a toggled
			// flag shows once the list is redrawn.
			if (playlistSelection.isSelected())		imageView.setImageResource(R.drawable.selected_icon);
			else									imageView.setImageResource(R.drawable.not_selected_icon);
		}
		
		return view;
	}
}
