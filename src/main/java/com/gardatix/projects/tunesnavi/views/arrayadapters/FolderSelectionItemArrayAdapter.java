/*
 * Builds the rows of a folder picker list from File entries, choosing a header layout or a plain
 * folder layout for each position and filling in the name and icon. The same list object is given
 * to ArrayAdapter and kept here, and getView reads each row from this kept list by position.
 */
package com.gardatix.projects.tunesnavi.views.arrayadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.utils.TextUtils;
import com.gardatix.projects.tunesnavi.views.R;

import java.io.File;
import java.util.List;

/**
 * Lists folders for selection. A File named exactly ".." is drawn as a header row with the
 * move-up icon; every other entry is drawn as a plain folder row.
 */
public class FolderSelectionItemArrayAdapter extends ArrayAdapter<File>{

	private final LayoutInflater	layoutInflator;
	private final List<File>		items;
	
	
	public FolderSelectionItemArrayAdapter(Context context, int textViewResourceId, LayoutInflater layoutInflator, List<File> items) {
		super(context, textViewResourceId, items);
		this.layoutInflator	= layoutInflator;
		this.items			= items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call, and convertView is not reused.
		File fileItem	= items.get(position);
		View view		= null;
		
		// A null File or a File with a null name falls back to the plain folder layout.
		if (fileItem != null && fileItem.getName() != null) {
			if (fileItem.getName().equals(TextUtils.PARENT_FOLDER)) view		= layoutInflator.inflate(R.layout.folder_list_header_item, null);
			else view		= layoutInflator.inflate(R.layout.folder_list_item, null);
		}
		else view		= layoutInflator.inflate(R.layout.folder_list_item, null);

		// With no File or no name, the row keeps the text and icon that its layout declares.
		if (fileItem != null && fileItem.getName() != null) {
			TextView textView	= (TextView) view.findViewById(R.id.folder_item_text);
			textView.setText(fileItem.getName());

			ImageView imageView	= (ImageView) view.findViewById(R.id.folder_item_icon);
			if (fileItem.getName().equals(TextUtils.PARENT_FOLDER)) imageView.setImageResource(R.drawable.move_up_icon);
			else imageView.setImageResource(R.drawable.folder_icon);
		}
		
		return view;
	}
}
