/*
 * Renders the entries of a dashboard list, where an item's id decides its role. Ids of 1 or more
 * are data rows drawn with the dashboard item layout. Ids below 1 are header rows drawn with the
 * header layout. Data rows show the name, one icon shared by all of them, and a small second line
 * whose content depends on the sort string passed in. Header rows get an icon picked by matching
 * the id against SelectionItemConstants, and the three playlist headers also get a purple title.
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
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.objects.SelectionItem;
import com.gardatix.projects.tunesnavi.utils.DBTableUtils;
import com.gardatix.projects.tunesnavi.utils.TextUtils;
import com.gardatix.projects.tunesnavi.views.R;

import java.util.List;

public class SelectionItemArrayAdapter extends ArrayAdapter<SelectionItem>{

  private final List<SelectionItem> items;
  /**
   * Icon shown on every data row; header rows pick their own icon by id.
   */
  private final int iconResourceId;
  private final LayoutInflater layoutInflator;
  /**
   * Compared with equals against the StringTable sort captions; when null, the second line is
   * never written.
   */
  private final String sortBy;


  public SelectionItemArrayAdapter(Context context, int textViewResourceId, LayoutInflater layoutInflator, List<SelectionItem> items, int iconResourceId, String sortBy) {
    super(context, textViewResourceId, items);
    this.items          = items;
    this.iconResourceId = iconResourceId;
    this.layoutInflator = layoutInflator;
    this.sortBy         = sortBy;
  }


  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    SelectionItem selectionItem = items.get(position);
    int resourceId              = 0;

    // A null item gets the data-row layout, but nothing below fills it in.
    if (selectionItem != null && selectionItem.getId() < 1) resourceId	= R.layout.dashboard_list_header_item;
    else																									          resourceId	= R.layout.dashboard_list_item;

    View view = layoutInflator.inflate(resourceId, null);

    if (selectionItem != null) {
      if (selectionItem.getId() > 0) {
        ImageView imageView = (ImageView) view.findViewById(R.id.list_item_icon);

        TextView textView1	= (TextView) view.findViewById(R.id.list_item_top_text);
        textView1.setText(selectionItem.getName());

        TextView textView2  = (TextView) view.findViewById(R.id.list_item_play_info);
        // The play-info line is half the title's pixel size; for example, a 32px title gives a
        // 16px second line.
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView1.getTextSize() / 2);

        if (sortBy != null) {
          // The count or time appears only when it is positive, so items that were never played
          // keep the layout's default text. For example, most-played order with a count of 5 gives
          // the played-count caption, then CAPTION_SUFFIX, then 5.
          if (sortBy.equals(StringTable.sort_by_most_played) && selectionItem.getPlayedCount() > 0) {
            textView2.setText(StringTable.list_item_played_count + TextUtils.CAPTION_SUFFIX + selectionItem.getPlayedCount());
          }
          else if (sortBy.equals(StringTable.sort_by_recently_played) && selectionItem.getLastPlayedTimestamp() > 0) {
            textView2.setText(StringTable.list_item_last_played + TextUtils.CAPTION_SUFFIX + DBTableUtils.getDateTimeString(selectionItem.getLastPlayedTimestamp()));
          }
        }

        imageView.setImageResource(iconResourceId);
      }
      else {
        TextView textView1  = (TextView) view.findViewById(R.id.list_header_item_top_text);
        ImageView imageView = (ImageView) view.findViewById(R.id.list_header_item_icon);

        textView1.setText(selectionItem.getName());

        // Header ids that match none of these constants keep the header layout's default icon.
        if (selectionItem.getId() == SelectionItemConstants.SELECTION_MOVE_UP.getId())               imageView.setImageResource(R.drawable.move_up_icon);
        else if (selectionItem.getId() == SelectionItemConstants.SELECTION_SHUFFLE_ALL.getId())      imageView.setImageResource(R.drawable.button_shuffle_on);
        else if (selectionItem.getId() == SelectionItemConstants.SELECTION_ALL.getId())              imageView.setImageResource(R.drawable.select_all_icon);
        else if (selectionItem.getId() == SelectionItemConstants.SELECTION_CLEAR_SEARCH.getId())     imageView.setImageResource(R.drawable.clear_search_icon);
        else if (selectionItem.getId() == SelectionItemConstants.SELECTION_NEW_PLAYLIST.getId()) {
          imageView.setImageResource(R.drawable.new_icon);
          // The three playlist headers also get the light purple title colour, looked up through
          // the adapter's context resources.
          textView1.setTextColor(super.getContext().getResources().getColor(R.drawable.light_purple));
        }
        else if (selectionItem.getId() == SelectionItemConstants.SELECTION_EDIT_PLAYLIST.getId()) {
          imageView.setImageResource(R.drawable.edit_icon);
          textView1.setTextColor(super.getContext().getResources().getColor(R.drawable.light_purple));
        }
        else if (selectionItem.getId() == SelectionItemConstants.SELECTION_DELETE_PLAYLIST.getId()) {
          imageView.setImageResource(R.drawable.delete_icon);
          textView1.setTextColor(super.getContext().getResources().getColor(R.drawable.light_purple));
        }
      }
    }

    return view;
  }
}
