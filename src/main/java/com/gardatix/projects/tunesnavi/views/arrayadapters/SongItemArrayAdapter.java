/*
 * Renders song list rows in the same two forms as the dashboard adapter: ids below 1 become header
 * rows, and ids of 1 or more become song rows with a name and a small play-info line chosen by the
 * sort order. The song icon is set only on the row whose id equals the song PlayerEngine reports
 * as currently playing, so the highlight follows playback only when the list is redrawn. Header
 * rows here cover four cases: move up, shuffle all, select all and clear search.
 */
package com.gardatix.projects.tunesnavi.views.arrayadapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.constants.SelectionItemConstants;
import com.gardatix.projects.tunesnavi.engines.PlayerEngine;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.objects.SelectionItem;
import com.gardatix.projects.tunesnavi.utils.DBTableUtils;
import com.gardatix.projects.tunesnavi.utils.TextUtils;
import com.gardatix.projects.tunesnavi.views.R;

import java.util.List;

public class SongItemArrayAdapter extends ArrayAdapter<SelectionItem>{

  private final List<SelectionItem> items;
  /**
   * Sort caption from StringTable; it decides whether the second line shows the play count or the
   * last played time.
   */
  private final String sortBy;

  public SongItemArrayAdapter(Context context, int textViewResourceId, List<SelectionItem> items, String sortBy) {
    super(context, textViewResourceId, items);
    this.items    = items;
    this.sortBy   = sortBy;
  }


  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    SelectionItem selectionItem = items.get(position);
    int resourceId              = 0;

    if (selectionItem != null && selectionItem.getId() < 1) resourceId	= R.layout.dashboard_list_header_item;
    else																									          resourceId	= R.layout.dashboard_list_item;

    // Unlike the dashboard adapter, the inflater is fetched from the adapter's context on every
    // call rather than passed in.
    LayoutInflater layoutInflator = (LayoutInflater) super.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view                     = layoutInflator.inflate(resourceId, null);

    if (selectionItem != null) {
      if (selectionItem.getId() > 0) {
        TextView textView1	= (TextView) view.findViewById(R.id.list_item_top_text);
        textView1.setText(selectionItem.getName());

        ImageView songItemIcon  = (ImageView) view.findViewById(R.id.list_item_icon);

        TextView textView2  = (TextView) view.findViewById(R.id.list_item_play_info);
        // Half the title's pixel size; for example, a 30px title gives a 15px second line.
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView1.getTextSize() / 2);

        if (sortBy != null) {
          // Only a positive count or timestamp is shown; otherwise the line keeps its layout text.
          if (sortBy.equals(StringTable.sort_by_most_played) && selectionItem.getPlayedCount() > 0) {
            textView2.setText(StringTable.list_item_played_count + TextUtils.CAPTION_SUFFIX + selectionItem.getPlayedCount());
          }
          else if (sortBy.equals(StringTable.sort_by_recently_played) && selectionItem.getLastPlayedTimestamp() > 0) {
            textView2.setText(StringTable.list_item_last_played + TextUtils.CAPTION_SUFFIX + DBTableUtils.getDateTimeString(selectionItem.getLastPlayedTimestamp()));
          }
        }

        // The engine singleton is queried once for each song row drawn, and every other song keeps
        // the icon its layout declares.
        if (PlayerEngine.getInstance().getCurrentPlayingSongId() == selectionItem.getId()) {
          songItemIcon.setImageResource(R.drawable.song_icon);
        }
      }
      else {
        TextView textView1  = (TextView) view.findViewById(R.id.list_header_item_top_text);
        ImageView imageView = (ImageView) view.findViewById(R.id.list_header_item_icon);

        textView1.setText(selectionItem.getName());

        // Unmatched header ids keep the layout's icon, and the playlist headers that get special
        // treatment in the dashboard adapter get no icon or colour here.
        if (selectionItem.getId() == SelectionItemConstants.SELECTION_MOVE_UP.getId())							  imageView.setImageResource(R.drawable.move_up_icon);
        else if (selectionItem.getId() == SelectionItemConstants.SELECTION_SHUFFLE_ALL.getId())			imageView.setImageResource(R.drawable.button_shuffle_on);
        else if (selectionItem.getId() == SelectionItemConstants.SELECTION_ALL.getId())							imageView.setImageResource(R.drawable.select_all_icon);
        else if (selectionItem.getId() == SelectionItemConstants.SELECTION_CLEAR_SEARCH.getId())			imageView.setImageResource(R.drawable.clear_search_icon);
      }
    }

    return view;
  }
}
