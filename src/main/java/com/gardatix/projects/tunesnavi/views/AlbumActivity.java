package com.gardatix.projects.tunesnavi.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.constants.SelectionItemConstants;
import com.gardatix.projects.tunesnavi.engines.LibraryEngine;
import com.gardatix.projects.tunesnavi.engines.PlayerEngine;
import com.gardatix.projects.tunesnavi.listeners.IPlayerEngineListener;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.objects.Media;
import com.gardatix.projects.tunesnavi.objects.SelectionItem;
import com.gardatix.projects.tunesnavi.threads.ManagerThread;
import com.gardatix.projects.tunesnavi.utils.LibraryEngineUtils;
import com.gardatix.projects.tunesnavi.views.arrayadapters.SongItemArrayAdapter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Album activity that is displayed to show details of the ongoing album. This
 * window has a table layout on top with 4 rows: the player and close buttons,
 * the album artwork (if available) with album and artist titles, the songs
 * caption and the sort by options. Below it the album songs are listed.
 * 
 */
public class AlbumActivity extends Activity implements OnClickListener, OnItemClickListener, OnItemSelectedListener, IPlayerEngineListener {
	// list of view elements start...
	private static final int TOP_TABLE_LAYOUT_OBJ_ID = 8000;
	private static final int BOTTOM_TABLE_LAYOUT_OBJ_ID = 8001;
	private static final int EXIT_BUTTON_OBJ_ID = 8002;
	private static final int PLAYER_BUTTON_OBJ_ID = 8003;
	private static final int ALBUM_ART_IMAGE_VIEW_OBJ_ID = 8004;
	private static final int ALBUM_TITLE_TEXT_VIEW_OBJ_ID = 8005;
	private static final int ARTIST_TITLE_TEXT_VIEW_OBJ_ID = 8006;
	private static final int SONG_INFO_TEXT_VIEW_OBJ_ID = 8007;
	private static final int SPINNER_OBJ_ID = 8008;
	private static final int LIST_VIEW_OBJ_ID = 8010;
	private static final int ALBUM_ART_RELATIVE_LAYOUT_OBJ_ID = 8011;
	private static final int TOP_IMAGE_BUTTONS_LAYOUT_OBJ_ID = 8012;
	private static final int ROOT_LAYOUT_OBJ_ID = 8013;
	// list of view elements end...

	/**
	 * Gets parent view object of this whole window.
	 * 
	 * @return The parent/root relative layout object for this window.
	 */
	private RelativeLayout getRootLayout() {
		RelativeLayout layout = new RelativeLayout(this);
		layout.setId(ROOT_LAYOUT_OBJ_ID);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.setMargins(0, 0, 0, 0);
		layout.setLayoutParams(lp);
		layout.setPadding(0, 0, 0, 0);
		layout.setBackgroundResource(R.drawable.solid_black);
		return layout;
	}

	/**
	 * Gets the parent view object of top 4 rows list.
	 * 
	 * @return The parent/root table layout object of the top list.
	 */
	private TableLayout getTopTableLayout() {
		TableLayout layout = new TableLayout(this);
		layout.setId(TOP_TABLE_LAYOUT_OBJ_ID);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layout.setLayoutParams(lp);
		// Column 0 is the only column, and stretching it lets each row span the full table width.
		layout.setColumnStretchable(0, true);
		layout.setPadding(0, 0, 0, 0);
		layout.setBackgroundResource(R.drawable.solid_black);
		return layout;
	}

	/**
	 * Gets the layout that holds the image buttons.
	 * 
	 * @param id
	 *            Id of the layout.
	 * @return The image buttons layout object.
	 */
	private CaptionImageButtonLayout getImageButtonsLayout(int id) {
		CaptionImageButtonLayout layout = new CaptionImageButtonLayout(this);
		layout.setId(id);
		TableRow.LayoutParams lp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		layout.setLayoutParams(lp);
		layout.setPadding(0, 0, 0, 0);
		layout.setBackgroundResource(R.drawable.solid_black);
		return layout;
	}

	/**
	 * Gets ImageButton object with specified id, caption and image.
	 * 
	 * @param id
	 *            Id of the ImageButton.
	 * @param caption
	 *            Caption of the button
	 * @param imageIcon
	 *            Resource id of the image icon displayed on button.
	 * @return ImageButton object with specified parameters.
	 */
	private CaptionImageButton getImageButton(int id, String caption, int imageIcon) {
		CaptionImageButton button = new CaptionImageButton(this, id, caption, imageIcon);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(lp);
		return button;
	}

	/**
	 * Gets Song caption text view object that is displayed at top of song list
	 * 
	 * @return Song caption text view object.
	 */
	private TextView getSongTitleTextView() {
		TextView textView = new TextView(this);
		textView.setId(SONG_INFO_TEXT_VIEW_OBJ_ID);
		TableRow.LayoutParams lp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lp);
		textView.setBackgroundResource(R.drawable.solid_black);
		textView.setTextColor(super.getResources().getColor(R.drawable.yellow));
		textView.setText(StringTable.album_activity_songs_caption);
		return textView;
	}

	/**
	 * Gets row for top 4 table layout specifying row id.
	 * 
	 * @param id
	 *            Row object id.
	 * @return Table row object.
	 */
	private TableRow getTableRow(int id) {
		TableRow row = new TableRow(this);
		row.setId(id);
		TableLayout.LayoutParams lp = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		row.setBackgroundResource(R.drawable.solid_black);
		row.setLayoutParams(lp);
		return row;
	}

	/**
	 * Gets the object that displays album image artwork, album name and artist
	 * name.
	 * 
	 * @return representative relative layout object
	 */
	private RelativeLayout getAlbumArtInfo() {
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setId(ALBUM_ART_RELATIVE_LAYOUT_OBJ_ID);
		TableRow.LayoutParams lp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		relativeLayout.setLayoutParams(lp);
		relativeLayout.setPadding(0, 0, 0, 0);
		ImageView albumArtImageView = new ImageView(this);
		albumArtImageView.setId(ALBUM_ART_IMAGE_VIEW_OBJ_ID);
		// The artwork is a fixed 128 by 128 pixel square at the left of the row.
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(128, 128);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		albumArtImageView.setLayoutParams(lp1);
		relativeLayout.addView(albumArtImageView);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The title column takes the rest of the screen width, e.g. 480 - 128 = 352 pixels on a
		// 480 pixel wide display.
		int albumDetailsWidth = dm.widthPixels - 128;
		LinearLayout linearLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(albumDetailsWidth, LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(lp2);
		TextView albumTitleTextView = new TextView(this);
		albumTitleTextView.setId(ALBUM_TITLE_TEXT_VIEW_OBJ_ID);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(albumDetailsWidth, LayoutParams.WRAP_CONTENT);
		albumTitleTextView.setLayoutParams(lp3);
		albumTitleTextView.setBackgroundResource(R.drawable.solid_black);
		albumTitleTextView.setTextColor(super.getResources().getColor(R.drawable.yellow));
		// A single line ending in an ellipsis keeps long album or artist names from making the row
		// taller.
		albumTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
		albumTitleTextView.setSingleLine();
		linearLayout.addView(albumTitleTextView);
		TextView artistTitleTextView = new TextView(this);
		artistTitleTextView.setId(ARTIST_TITLE_TEXT_VIEW_OBJ_ID);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(albumDetailsWidth, LayoutParams.WRAP_CONTENT);
		artistTitleTextView.setLayoutParams(lp4);
		artistTitleTextView.setBackgroundResource(R.drawable.solid_black);
		artistTitleTextView.setTextColor(super.getResources().getColor(R.drawable.yellow));
		artistTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
		artistTitleTextView.setSingleLine();
		linearLayout.addView(artistTitleTextView);
		relativeLayout.addView(linearLayout);
		return relativeLayout;
	}

	/**
	 * Gets spinner object that displays sort by options.
	 * 
	 * @return Spinner object.
	 */
	private Spinner getSpinner() {
		Spinner spinner = new Spinner(this);
		spinner.setId(SPINNER_OBJ_ID);
		TableRow.LayoutParams lp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		spinner.setLayoutParams(lp);
		spinner.setPrompt(StringTable.sort_by_title);
		return spinner;
	}

	/**
	 * Gets list view object that displays album song list.
	 * 
	 * @return Representative list view object.
	 */
	private ListView getListView() {
		ListView listView = new ListView(this);
		listView.setId(LIST_VIEW_OBJ_ID);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.ABOVE, BOTTOM_TABLE_LAYOUT_OBJ_ID);
		// Keeps the song list below the four-row header.
		lp.addRule(RelativeLayout.BELOW, TOP_TABLE_LAYOUT_OBJ_ID);
		lp.setMargins(0, 0, 0, 0);
		listView.setLayoutParams(lp);
		listView.setPadding(0, 0, 0, 0);
		listView.setBackgroundResource(R.drawable.solid_black);
		return listView;
	}

	/**
	 * Adds all the required view objects to the parent view object.
	 */
	private void setViewElements() {

		RelativeLayout layout = getRootLayout();

		TableLayout topTableLayout = getTopTableLayout();

		TableRow rowTop1 = getTableRow(9001);
		CaptionImageButtonLayout imageButtonsLayoutTop = getImageButtonsLayout(TOP_IMAGE_BUTTONS_LAYOUT_OBJ_ID);

		imageButtonsLayoutTop.addView(getImageButton(PLAYER_BUTTON_OBJ_ID, StringTable.player_button_caption, R.drawable.player_icon));
		imageButtonsLayoutTop.addView(getImageButton(EXIT_BUTTON_OBJ_ID, StringTable.close_button_caption, R.drawable.exit_icon));

		rowTop1.addView(imageButtonsLayoutTop);
		topTableLayout.addView(rowTop1);

		TableRow rowTop2 = getTableRow(9002);
		rowTop2.addView(getAlbumArtInfo());
		topTableLayout.addView(rowTop2);

		TableRow rowTop3 = getTableRow(9003);
		TextView titleTextView = getSongTitleTextView();
		rowTop3.addView(titleTextView);
		topTableLayout.addView(rowTop3);

		TableRow rowTop4 = getTableRow(9004);
		rowTop4.addView(getSpinner());
		topTableLayout.addView(rowTop4);
		layout.addView(topTableLayout);

		ListView listView = getListView();
		layout.addView(listView);

		setContentView(layout);
	}

	/**
	 * Initializing method that is called when view is created.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The views must exist before the findViewById calls below.
		setViewElements();

		CaptionImageButton exitButton = (CaptionImageButton) findViewById(EXIT_BUTTON_OBJ_ID);
		exitButton.setOnClickListener(this);

		CaptionImageButton playerButton = (CaptionImageButton) findViewById(PLAYER_BUTTON_OBJ_ID);
		playerButton.setOnClickListener(this);

		// The spinner's positions must line up with the sort orders that doAlbumSortBy and
		// getAlbumSortByPosition use.
		Spinner spinner = (Spinner) findViewById(SPINNER_OBJ_ID);
		spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, LibraryEngineUtils.getSortByOptions()));
		spinner.setOnItemSelectedListener(this);

		ListView listView = (ListView) findViewById(LIST_VIEW_OBJ_ID);
		listView.setFocusableInTouchMode(true);
		listView.setOnItemClickListener(this);

		// The flag must be set before showMediaInfo, which does nothing while the album view is
		// not marked as shown.
		ManagerThread.getInstance().setShowingAlbumView(true);
		// The first fill happens here, and the listener is registered only afterwards, so player
		// callbacks arrive only once the views hold data.
		showMediaInfo(PlayerEngine.getInstance().getCurrentPlayingMedia());

		PlayerEngine.getInstance().addPlayerListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		CaptionImageButtonLayout topImageButtonLayout = (CaptionImageButtonLayout) findViewById(TOP_IMAGE_BUTTONS_LAYOUT_OBJ_ID);
		// Passes the display width as the right edge so the top button row is arranged across the
		// whole screen before the first layout pass.
		topImageButtonLayout.onLayout(true, 0, topImageButtonLayout.getTop(), dm.widthPixels, topImageButtonLayout.getBottom());
	}

	/**
	 * Called when window is re-used; updates the captions from the current
	 * locale strings.
	 * 
	 * @param intent
	 *            newly passed intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused window keeps its views, so only the locale-dependent texts are read again.
		updateTextValues();
	}

	/**
	 * Updates text values for labels and buttons according to selected locale.
	 */
	private void updateTextValues() {
		TextView songInfoText = (TextView) findViewById(SONG_INFO_TEXT_VIEW_OBJ_ID);
		songInfoText.setText(StringTable.album_activity_songs_caption);
		Spinner spinner = (Spinner) findViewById(SPINNER_OBJ_ID);
		spinner.setPrompt(StringTable.sort_by_title);
		CaptionImageButton playerButton = (CaptionImageButton) findViewById(PLAYER_BUTTON_OBJ_ID);
		// The String overload of setTag on CaptionImageButton changes the drawn caption, not the
		// view tag.
		playerButton.setTag(StringTable.player_button_caption);
		CaptionImageButton exitButton = (CaptionImageButton) findViewById(EXIT_BUTTON_OBJ_ID);
		exitButton.setTag(StringTable.close_button_caption);

		super.setTitle(StringTable.album_activity_title);
	}

	/**
	 * Called when the stopped window is shown again. Marks the album view as
	 * shown, refreshes the media info and registers the player listener again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		// onStop cleared the flag and removed the listener, so both are restored here before the
		// window is shown again.
		ManagerThread.getInstance().setShowingAlbumView(true);
		showMediaInfo(PlayerEngine.getInstance().getCurrentPlayingMedia());

		PlayerEngine.getInstance().addPlayerListener(this);
	}

	/**
	 * Click listener for this window irrespective of views.
	 * 
	 * @param view
	 *            Object of view that called this method.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == EXIT_BUTTON_OBJ_ID) {
			close();
		} else if (view.getId() == PLAYER_BUTTON_OBJ_ID) {
			openPlayerView();
		}
	}

	/**
	 * Called when player view needs to be opened either from back or player
	 * button click.
	 */
	private void openPlayerView() {
		Intent intent = new Intent(AlbumActivity.this, PlayerActivity.class);
		// CLEAR_TOP reuses an existing player window and finishes the windows above it instead of
		// stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Once the flag is cleared, later media callbacks stop updating this window.
		ManagerThread.getInstance().setShowingAlbumView(false);
	}

	/**
	 * Closes this window and opens the dashboard view.
	 */
	public void close() {
		Intent intent = new Intent(AlbumActivity.this, DashboardActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Clearing the flag stops further media callbacks from redrawing this window.
		ManagerThread.getInstance().setShowingAlbumView(false);
	}

	/**
	 * Item click listener for view. This method is called when album song is
	 * selected.
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == LIST_VIEW_OBJ_ID) {
			// Positions index the same album song list that sortItemsListDisplayed hands to the
			// list adapter, so the two must not diverge.
			SelectionItem selectionItem = LibraryEngine.getInstance().getAlbumSongs().get(position);
			// The shuffle-all entry sits in the song list and is recognised by its id, not by its
			// position.
			if (selectionItem.getId() == SelectionItemConstants.SELECTION_SHUFFLE_ALL.getId()) {
				LibraryEngine.getInstance().playAlbumSongsShuffled();
			} else {
				LibraryEngine.getInstance().playFromAlbumSongIndex(position);
			}
			openPlayerView();
		}
	}

	/**
	 * Called when item is selected in sort by drop down.
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == SPINNER_OBJ_ID) {
			// setSelection in sortItemsListDisplayed can call back into this method. The second
			// pass finds the spinner already at the engine's position, so no further selection
			// happens.
			LibraryEngine.getInstance().doAlbumSortBy(position);
			sortItemsListDisplayed();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * This method is called whenever application moves to background mode. This
	 * method sets album view flag to false and removes player listener.
	 */
	@Override
	protected void onStop() {
		// Clearing the flag and dropping the listener keep player callbacks from updating this
		// window while it is hidden.
		ManagerThread.getInstance().setShowingAlbumView(false);
		PlayerEngine.getInstance().removePlayerListener(this);
		// The task goes to the back only when no other screen of the app has taken over.
		if (!ManagerThread.getInstance().isAppShowing()) {
			moveTaskToBack(true);
		}
		super.onStop();
	}

	@Override
	public void showPlaying(boolean showPlaying) {
	}

	@Override
	public void showMediaInfo(Media media) {
		// Updates happen only while the album view is marked as shown and a media item exists;
		// null media leaves the window as it was.
		if (ManagerThread.getInstance().isShowingAlbumView() && media != null) {
			TextView albumTextView = (TextView) findViewById(ALBUM_TITLE_TEXT_VIEW_OBJ_ID);
			albumTextView.setText(StringTable.album_activity_album_caption + " " + media.getAlbum());
			TextView artistTextView = (TextView) findViewById(ARTIST_TITLE_TEXT_VIEW_OBJ_ID);
			artistTextView.setText(StringTable.album_activity_artist_caption + " " + media.getArtist());
			ImageView albumArtImageView = (ImageView) findViewById(ALBUM_ART_IMAGE_VIEW_OBJ_ID);
			Drawable drawable = null;
			// Embedded artwork bytes are used first, an artwork path second, and the bundled icon
			// only when neither is set.
			if (media.getArtwork() != null && media.getArtwork().length > 0 && media.getArtworkMimeType() != null && media.getArtworkMimeType().trim().length() > 0) {
				try {
					InputStream in = new ByteArrayInputStream(media.getArtwork());
					drawable = Drawable.createFromStream(in, media.getArtworkMimeType());
					albumArtImageView.setImageDrawable(drawable);
				} catch (Exception ignore) {
				}
			} else if (media.getArtworkUrl() != null && media.getArtworkUrl().trim().length() > 0) {
				try {
					drawable = Drawable.createFromPath(media.getArtworkUrl());
					albumArtImageView.setImageDrawable(drawable);
				} catch (Exception ignore) {
				}
			} else {
				albumArtImageView.setImageResource(R.drawable.album_icon_big);
			}

			// The song list is refreshed for the current song before being sorted and shown again.
			LibraryEngine.getInstance().savePlayedSongsAndRefreshSongListIfRequired();
			LibraryEngine.getInstance().fetchAlbumSongsForCurrentPlayingSong();
			sortItemsListDisplayed();
		}
	}

	@Override
	public void onSongInfoUpdated(Media media) {
	}

	/**
	 * Called when user hits back button on device. This functionality displays
	 * player view.
	 */
	@Override
	public void onBackPressed() {
		// Back leads to the player view instead of finishing this window.
		openPlayerView();
	}

	/**
	 * Syncs the sort by spinner with the current album sort order, shows the
	 * spinner only when sorting is useful and refreshes the album song list.
	 */
	private void sortItemsListDisplayed() {
		Spinner spinner = (Spinner) findViewById(SPINNER_OBJ_ID);
		int position = LibraryEngine.getInstance().getAlbumSortByPosition();

		if (position != spinner.getSelectedItemPosition()) {
			spinner.setSelection(position);
		}

		// Sorting is offered only when some song has a play count and more than one song is
		// listed; otherwise the spinner is removed from the layout.
		if (LibraryEngine.getInstance().isAnyAlbumSongHasPlayCount() && LibraryEngine.getInstance().isMoreThanOneAlbumSongShown()) {
			if (spinner.getVisibility() == View.GONE) {
				spinner.setVisibility(View.VISIBLE);
			}
		} else {
			if (spinner.getVisibility() == View.VISIBLE) {
				spinner.setVisibility(View.GONE);
			}
		}

		ListView listView = (ListView) findViewById(LIST_VIEW_OBJ_ID);
		// A new adapter is built on every call so the list shows the current album songs in the
		// current sort order.
		listView.setAdapter(new SongItemArrayAdapter(this, R.layout.dashboard_list_item, LibraryEngine.getInstance().getAlbumSongs(), LibraryEngine.getInstance()
				.getAlbumSelectionFilter().getSortBy()));
	}

}
