/*
 * Builds the library dashboard entirely in code and keeps it in step with selection state held by
 * the LibraryEngine singleton. setViewElements creates a RelativeLayout with a top table (action
 * buttons, title, caption, sort spinner), a bottom table (category buttons) and a list between
 * them. initialise wires listeners and dialogs once per instance, then refreshes content whenever
 * the activity is created, restarted or sent a new intent. Clicks, list taps and spinner choices
 * change the LibraryEngine state first, then call the update methods, which rebuild the list
 * adapter, titles, spinner and button highlights from that state. ManagerThread is told whether
 * the dashboard is on screen, and it is given the title view when the title is too wide to fit.
 */
package com.gardatix.projects.tunesnavi.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.constants.SelectionItemConstants;
import com.gardatix.projects.tunesnavi.db.DBService;
import com.gardatix.projects.tunesnavi.engines.AlertsEngine;
import com.gardatix.projects.tunesnavi.engines.ConfigEngine;
import com.gardatix.projects.tunesnavi.engines.EnvironmentEngine;
import com.gardatix.projects.tunesnavi.engines.KernelEngine;
import com.gardatix.projects.tunesnavi.engines.LibraryEngine;
import com.gardatix.projects.tunesnavi.engines.PlayerEngine;
import com.gardatix.projects.tunesnavi.engines.PreferencesEngine;
import com.gardatix.projects.tunesnavi.listeners.IPlayerEngineListener;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.objects.AppVersion;
import com.gardatix.projects.tunesnavi.objects.Media;
import com.gardatix.projects.tunesnavi.objects.Playlist;
import com.gardatix.projects.tunesnavi.objects.SelectionItem;
import com.gardatix.projects.tunesnavi.selectionfilter.SelectionFilter;
import com.gardatix.projects.tunesnavi.selectionfilter.SelectionFilterGroup;
import com.gardatix.projects.tunesnavi.selectionfilter.SelectionFilterGroupFactory;
import com.gardatix.projects.tunesnavi.threads.ManagerThread;
import com.gardatix.projects.tunesnavi.utils.LibraryEngineUtils;
import com.gardatix.projects.tunesnavi.utils.TextUtils;
import com.gardatix.projects.tunesnavi.views.arrayadapters.SelectionItemArrayAdapter;
import com.gardatix.projects.tunesnavi.views.dialogs.AbstractConfirmDialog;
import com.gardatix.projects.tunesnavi.views.dialogs.InfoDialog;
import com.gardatix.projects.tunesnavi.views.dialogs.InputTextDialog;
import com.gardatix.projects.tunesnavi.views.dialogs.SearchTextDialog;
import com.gardatix.projects.tunesnavi.views.dialogs.SettingsDialog;

/**
 * Dashboard Activity, which displays buttons for
 * selecting Library View categories like artists, albums etc.,
 * Also shows a list of items based on Library View category selected
 * by the user.
 * Title of the selected item will also be shown in Title View area.
 *
 */
public class DashboardActivity extends Activity 
										implements OnClickListener, OnItemClickListener, 
																OnItemSelectedListener, IPlayerEngineListener {
	/**
	 * View IDs for the widgets built in code. findViewById and both switches in onClick look views
	 * up by these values, so each must differ from the others and from the table row IDs 4001 to
	 * 4005 used in setViewElements.
	 */
	private static final int ALBUMS_BUTTON_OBJ_ID = 5005;
	private static final int ARTISTS_BUTTON_OBJ_ID = 5004;
	private static final int SONGS_BUTTON_OBJ_ID = 5003;
	private static final int PLAYLISTS_BUTTON_OBJ_ID = 5012;
	private static final int LIST_VIEW_OBJ_ID = 5002;
	private static final int TOP_TABLE_LAYOUT_OBJ_ID = 5000;
	private static final int PLAYER_BUTTON_OBJ_ID = 5011;
	private static final int COMPOSERS_BUTTON_OBJ_ID = 5006;
	private static final int GENRES_BUTTON_OBJ_ID = 5007;
	private static final int FUZZY_LIST_BUTTON_OBJ_ID = 5008;
	private static final int SEARCH_BUTTON_OBJ_ID = 5010;
	private static final int SETTINGS_BUTTON_OBJ_ID = 5009;
	private static final int TITLE_TEXT_VIEW_OBJ_ID = 5013;
	private static final int CAPTION_TEXT_VIEW_OBJ_ID = 5014;
	private static final int TOP_IMAGE_BUTTONS_LAYOUT_OBJ_ID = 5017;
	private static final int BOTTOM_IMAGE_BUTTONS_LAYOUT_OBJ_ID = 5018;
	private static final int ROOT_LAYOUT_OBJ_ID = 5019;
	private static final int BOTTOM_TABLE_LAYOUT_OBJ_ID = 5001;
	
	/**
	 * ID of the sort-by spinner; onItemSelected acts only on callbacks whose parent carries this
	 * ID.
	 */
	private static final int SPINNER_OBJ_ID = 5015;

	private SearchTextDialog searchTextDialog;
	private SettingsDialog settingsDialog;
	private InfoDialog infoDialog;
	/**
	 * Warns that the screen is too small, and confirming it stops the kernel service. The flag
	 * below limits it to one showing per instance, because that flag is reset only when this
	 * dialog is created.
	 */
	private AbstractConfirmDialog alertDialogForInsufficientScreen;
	private boolean alertDialogForInsufficientScreenShown;
    private InputTextDialog newPlaylistInputTextDialog;
    private InputTextDialog editPlaylistInputTextDialog;
    private AbstractConfirmDialog alertDialogForDeletePlaylist;
	
	/**
	 * Set once initialisePortraitView has run, so later calls to initialise from onNewIntent or
	 * onRestart keep the existing view tree, listeners and dialogs instead of building them again.
	 */
	private boolean isPortraitModeInitialised = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The first launch and later re-entries all go through initialise, which builds the view
		// only the first time.
		super.onCreate(savedInstanceState);
		initialise();
	}

	/**
	 * Root container that fills the window. The list positions itself against the two table
	 * layouts by their IDs, which works because all three are children of this RelativeLayout.
	 */
	private RelativeLayout getRootLayout() {
        RelativeLayout dashboardRootLayout = new RelativeLayout(this);
        dashboardRootLayout.setId(ROOT_LAYOUT_OBJ_ID);
        RelativeLayout.LayoutParams dashboardRootLayoutLayoutParams = 
					                             new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        dashboardRootLayoutLayoutParams.setMargins(0, 0, 0, 0);
        dashboardRootLayout.setLayoutParams(dashboardRootLayoutLayoutParams);
        dashboardRootLayout.setPadding(0, 0, 0, 0);
        dashboardRootLayout.setBackgroundResource(R.drawable.solid_black);
		return dashboardRootLayout;
	}

	/**
	 * Column 0 is stretchable, so the single cell in each row (button strip, title, caption or
	 * spinner) spans the full width. The table is pinned to the top of the root.
	 */
	private TableLayout getTopTableLayout() {
		TableLayout topTableLayout = new TableLayout(this);
        topTableLayout.setId(TOP_TABLE_LAYOUT_OBJ_ID);
        RelativeLayout.LayoutParams topTableLayoutLayoutParams =  
                                    new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        topTableLayoutLayoutParams.setMargins(0, 0, 0, 0);
        topTableLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topTableLayout.setLayoutParams(topTableLayoutLayoutParams);
        topTableLayout.setColumnStretchable(0, true);
        topTableLayout.setPadding(0, 0, 0, 0);
        topTableLayout.setBackgroundResource(R.drawable.solid_black);
		return topTableLayout;
	}

	/**
	 * Built like the top table but pinned to the bottom of the root; it holds the category button
	 * strip.
	 */
	private TableLayout getBottomTableLayout() {
		TableLayout bottomTableLayout = new TableLayout(this);
        bottomTableLayout.setId(BOTTOM_TABLE_LAYOUT_OBJ_ID);
        RelativeLayout.LayoutParams bottomTableLayoutLayoutParams =  
                                        new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        bottomTableLayoutLayoutParams.setMargins(0, 0, 0, 0);
        bottomTableLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomTableLayout.setLayoutParams(bottomTableLayoutLayoutParams);
        bottomTableLayout.setColumnStretchable(0, true);
        bottomTableLayout.setPadding(0, 0, 0, 0);
        bottomTableLayout.setBackgroundResource(R.drawable.solid_black);
		return bottomTableLayout;
	}

	/**
	 * Holds one strip of caption buttons inside a table row. It is called twice, with the top and
	 * bottom strip IDs.
	 */
	private CaptionImageButtonLayout getImageButtonsLayout(int id) {
		CaptionImageButtonLayout bottomImageButtonLayout = 
								new CaptionImageButtonLayout(this);
		bottomImageButtonLayout.setId(id);
		TableRow.LayoutParams bottomImageButtonLayoutLayoutParams = 
					new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		bottomImageButtonLayoutLayoutParams.setMargins(0, 0, 0, 0);
        bottomImageButtonLayout.setLayoutParams(bottomImageButtonLayoutLayoutParams);
        bottomImageButtonLayout.setPadding(0, 0, 0, 0);
        bottomImageButtonLayout.setBackgroundResource(R.drawable.solid_black);
		return bottomImageButtonLayout;
	}

	/**
	 * Fills the space between the tables. The ABOVE and BELOW rules name
	 * BOTTOM_TABLE_LAYOUT_OBJ_ID and TOP_TABLE_LAYOUT_OBJ_ID, so those IDs and these rules must
	 * change together.
	 */
	private ListView getListView() {
		ListView libraryItemsListView = new ListView(this);
		libraryItemsListView.setId(LIST_VIEW_OBJ_ID);
        RelativeLayout.LayoutParams listViewLayoutParams =  
                            new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        listViewLayoutParams.addRule(RelativeLayout.ABOVE, BOTTOM_TABLE_LAYOUT_OBJ_ID);
        listViewLayoutParams.addRule(RelativeLayout.BELOW, TOP_TABLE_LAYOUT_OBJ_ID);
        listViewLayoutParams.setMargins(0, 0, 0, 0);
        libraryItemsListView.setLayoutParams(listViewLayoutParams);
        libraryItemsListView.setPadding(0, 0, 0, 0);
        libraryItemsListView.setBackgroundResource(R.drawable.solid_black);
		return libraryItemsListView;
	}

	private CaptionImageButton getImageButton(int id, String caption, int imageIconResId) {
		return new CaptionImageButton(this, id, caption, imageIconResId);
	}

	/**
	 * Single-line yellow text with marquee ellipsizing, used for both the title and caption rows.
	 * The text starts empty and is filled in later by updateTitlesUI.
	 */
	private TextView getTextView(int id) {
		TextView textView = new TextView(this);
		textView.setId(id);
		textView.setEllipsize(TruncateAt.MARQUEE);
		textView.setSingleLine(true);
        TableRow.LayoutParams textViewLayoutParams = 
										new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(textViewLayoutParams);
		textView.setBackgroundResource(R.drawable.solid_black);
		textView.setTextColor(super.getResources().getColor(R.drawable.yellow));
		textView.setText("");
		return textView;
	}

	private Spinner getSpinner() {
        Spinner spinner = new Spinner(this);
		spinner.setId(SPINNER_OBJ_ID);
		TableRow.LayoutParams spinnerLayoutParams = 
								new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		spinner.setLayoutParams(spinnerLayoutParams);
		return spinner;
	}

	/**
	 * TableRows use TableLayout.LayoutParams because their parent is a TableLayout.
	 */
	private TableRow getTableRow(int id) {
        TableRow tableRow = new TableRow(this);
        tableRow.setId(id);
        TableLayout.LayoutParams tableRowLayoutParams = 
									new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        tableRowLayoutParams.setMargins(0, 0, 0, 0);
        tableRow.setLayoutParams(tableRowLayoutParams);
        tableRow.setBackgroundResource(R.drawable.solid_black);
		return tableRow;
	}

	/**
	 * Method to add view elements to the view.
	 */
	private void setViewElements() {
		// Builds the tree in this order: the top table with four rows (button strip, title,
		// caption, spinner), then the bottom table with the category strip, then the list.
		// setContentView at the end attaches the tree, and the findViewById calls elsewhere need
		// that.
		RelativeLayout rootLayout = getRootLayout();
		
		TableLayout topTableLayout = getTopTableLayout();

		TableRow row1Top = getTableRow(4001);

		CaptionImageButtonLayout topImageButtonLayout = 
						getImageButtonsLayout(TOP_IMAGE_BUTTONS_LAYOUT_OBJ_ID);
		
		// Top strip buttons, added in this order: fuzzy list, playlists, settings, search, player.
		// Captions come from StringTable, and updateTextValues rewrites them later as tags.
		topImageButtonLayout.addView(getImageButton(FUZZY_LIST_BUTTON_OBJ_ID, 
						StringTable.dashboard_activity_fuzzy_listed_button_caption, R.drawable.fuzzy_mode_icon));
		topImageButtonLayout.addView(getImageButton(PLAYLISTS_BUTTON_OBJ_ID, 
						StringTable.dashboard_activity_playlists_button_caption, R.drawable.playlist_icon));
		topImageButtonLayout.addView(getImageButton(SETTINGS_BUTTON_OBJ_ID, 
						StringTable.dashboard_activity_settings_button_caption, R.drawable.settings_icon));
		topImageButtonLayout.addView(getImageButton(SEARCH_BUTTON_OBJ_ID, 
						StringTable.dashboard_activity_search_button_caption, R.drawable.search_icon));
		topImageButtonLayout.addView(getImageButton(PLAYER_BUTTON_OBJ_ID, StringTable.player_button_caption, R.drawable.player_icon));

		row1Top.addView(topImageButtonLayout);
		topTableLayout.addView(row1Top);

		TableRow row2Top = getTableRow(4002);

		TextView titleTextView = getTextView(TITLE_TEXT_VIEW_OBJ_ID);
		row2Top.addView(titleTextView);
		
		topTableLayout.addView(row2Top);

		TableRow row3Top = getTableRow(4003);

		TextView captionTextView = getTextView(CAPTION_TEXT_VIEW_OBJ_ID);
		row3Top.addView(captionTextView);
		topTableLayout.addView(row3Top);
		
		TableRow row4Top = getTableRow(4004);
		Spinner spinner = getSpinner();
		row4Top.addView(spinner);
		
		topTableLayout.addView(row4Top);

		rootLayout.addView(topTableLayout);

		TableLayout bottomTableLayout = getBottomTableLayout();

		TableRow row1Bottom = getTableRow(4005);

		CaptionImageButtonLayout bottomImageButtonLayout = 
												getImageButtonsLayout(BOTTOM_IMAGE_BUTTONS_LAYOUT_OBJ_ID);	
		// Bottom strip buttons, one per library category: songs, albums, artists, genres,
		// composers. Their clicks switch the LibraryEngine selection group in onClick.
		bottomImageButtonLayout.addView(getImageButton(SONGS_BUTTON_OBJ_ID, 
								StringTable.dashboard_activity_songs_button_caption, R.drawable.song_icon));
		bottomImageButtonLayout.addView(getImageButton(ALBUMS_BUTTON_OBJ_ID, 
								StringTable.dashboard_activity_albums_button_caption, R.drawable.album_icon));
		bottomImageButtonLayout.addView(getImageButton(ARTISTS_BUTTON_OBJ_ID, 
								StringTable.dashboard_activity_artists_button_caption, R.drawable.artist_icon));
		bottomImageButtonLayout.addView(getImageButton(GENRES_BUTTON_OBJ_ID, 
								StringTable.dashboard_activity_genres_button_caption, R.drawable.genre_icon));
		bottomImageButtonLayout.addView(getImageButton(COMPOSERS_BUTTON_OBJ_ID, 
								StringTable.dashboard_activity_composers_button_caption, R.drawable.composer_icon));

		row1Bottom.addView(bottomImageButtonLayout);
		bottomTableLayout.addView(row1Bottom);
		rootLayout.addView(bottomTableLayout);

		ListView libraryItemsListView = getListView();
		rootLayout.addView(libraryItemsListView);
		
		// Kept in a field so updateTextValues can request a fresh layout after the strings change.
		this.rootLayout = rootLayout;
		setContentView(rootLayout);
	}//end method.
	
	/**
	 * Null until setViewElements runs. updateTextValues dereferences it, so it depends on
	 * initialise building the view before any text refresh.
	 */
	private RelativeLayout rootLayout;

	/**
	 * Builds the view, wires up the listeners and creates the dialogs.
	 */
	public void initialisePortraitView() {
		// Set before building, so initialise never enters this method twice for the same instance.
		isPortraitModeInitialised = true;
		
		setViewElements();
		
		// These lookups succeed only because setViewElements has already attached the tree. Every
		// button sends its clicks to this activity's onClick, which dispatches on the view ID.
		CaptionImageButton artistsButton = (CaptionImageButton) findViewById(ARTISTS_BUTTON_OBJ_ID); 
		CaptionImageButton songsButton = (CaptionImageButton) findViewById(SONGS_BUTTON_OBJ_ID); 
		CaptionImageButton albumsButton = (CaptionImageButton) findViewById(ALBUMS_BUTTON_OBJ_ID); 
		CaptionImageButton genresButton = (CaptionImageButton) findViewById(GENRES_BUTTON_OBJ_ID); 
		CaptionImageButton composersButton = (CaptionImageButton) findViewById(COMPOSERS_BUTTON_OBJ_ID); 
		CaptionImageButton fuzzyModeButton = (CaptionImageButton) findViewById(FUZZY_LIST_BUTTON_OBJ_ID); 
		
		artistsButton.setOnClickListener(this);
		songsButton.setOnClickListener(this);
		albumsButton.setOnClickListener(this);
		genresButton.setOnClickListener(this);
		composersButton.setOnClickListener(this);
		fuzzyModeButton.setOnClickListener(this);
		
		CaptionImageButton playerButton = (CaptionImageButton) findViewById(PLAYER_BUTTON_OBJ_ID); 
		playerButton.setOnClickListener(this);
		
		CaptionImageButton playlistsButton = (CaptionImageButton) findViewById(PLAYLISTS_BUTTON_OBJ_ID); 
		playlistsButton.setOnClickListener(this);
		
		CaptionImageButton settingsButton = (CaptionImageButton) findViewById(SETTINGS_BUTTON_OBJ_ID); 
		settingsButton.setOnClickListener(this);
		
		CaptionImageButton searchButton = (CaptionImageButton) findViewById(SEARCH_BUTTON_OBJ_ID); 
		searchButton.setOnClickListener(this);
		
		Spinner spinner = (Spinner) findViewById(SPINNER_OBJ_ID);

		// The sort options come from LibraryEngineUtils. The index the user picks goes unchanged
		// to LibraryEngine.doSortBy in onItemSelected.
		spinner.setPrompt(StringTable.sort_by_title);
		spinner.setAdapter(new ArrayAdapter<String>(this, 
                android.R.layout.simple_spinner_item, LibraryEngineUtils.getSortByOptions()));
        spinner.setOnItemSelectedListener(this);
		
		// Screen width in pixels, read from the default display. It sets the title width and the
		// right edge used to lay out both button strips.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		TextView titleTextView = (TextView) findViewById(TITLE_TEXT_VIEW_OBJ_ID);
		titleTextView.setWidth(dm.widthPixels);
		
		ListView libraryItemsListView = (ListView) findViewById(LIST_VIEW_OBJ_ID);
		libraryItemsListView.setFocusableInTouchMode(true);
		libraryItemsListView.setOnItemClickListener(this);

		CaptionImageButtonLayout topImageButtonLayout = 
								(CaptionImageButtonLayout) findViewById(TOP_IMAGE_BUTTONS_LAYOUT_OBJ_ID);
		// onLayout is called directly with left 0 and right equal to the screen width, keeping the
		// strip's current top and bottom, so the buttons are arranged across the full display
		// width.
		topImageButtonLayout.onLayout(true, 0, topImageButtonLayout.getTop(),
																						dm.widthPixels, topImageButtonLayout.getBottom());

		CaptionImageButtonLayout bottomImageButtonLayout = 
											(CaptionImageButtonLayout) findViewById(BOTTOM_IMAGE_BUTTONS_LAYOUT_OBJ_ID);
		bottomImageButtonLayout.onLayout(true, 0, bottomImageButtonLayout.getTop(), 
																									dm.widthPixels, bottomImageButtonLayout.getBottom());

		// Each dialog is created only while its field is null. The settings and search dialogs,
		// when they already exist, are pointed back at this activity instead.
		if(infoDialog == null) {
			infoDialog = new InfoDialog(this);
		}
		
		if(alertDialogForInsufficientScreen == null) {
			// Confirming stops the service through KernelEngine; title and content are taken from
			// StringTable each time they are asked for.
			alertDialogForInsufficientScreen = new AbstractConfirmDialog(this) {
				public void doConfirm() {
					KernelEngine.getInstance().stopService();
				}
				public String getTitle() {
					return StringTable.screen_not_sufficient_title;
				}
				public String getContent() {
					return StringTable.screen_not_sufficient_content;
				}
			};
			// Reset only alongside creating the dialog, so updateSpinnerListItemsTitlesButtonsUI
			// shows the warning at most once for this dialog instance.
			alertDialogForInsufficientScreenShown = false;
		}

		if(settingsDialog == null) {
			settingsDialog = new SettingsDialog(this);
		}else {
			settingsDialog.setDashboardActivity(this);
		}
		
		if(searchTextDialog == null) {
			searchTextDialog = new SearchTextDialog(this);
		}else {
			searchTextDialog.setDashboardActivity(this);
		}

		if(newPlaylistInputTextDialog == null) {
			final DashboardActivity activity = this;
            // Creates the playlist under the entered name, refetches the items and runs the full
            // UI refresh, so the new playlist is listed and the buttons reflect the database
            // counts.
            newPlaylistInputTextDialog = new InputTextDialog(this) {

                public void onPressedOk(String text) {
                    DBService.createPlaylist(text);
                    activity.fetchItemsListFromDBAndUpdateUI();
                    activity.initialisePortraitUI();
                }

                public void onPressedExit() {
                    //Do nothing.
                }

                public String getTitle() {
                    return StringTable.new_playlist_dialog_title;
                }
                
            };
		}
		
		if(editPlaylistInputTextDialog == null) {
			final DashboardActivity activity = this;
			editPlaylistInputTextDialog = new InputTextDialog(this) {

                public void onPressedOk(String text) {
                    // The playlist being edited is the item chosen one selection level up, meaning
                    // the playlist the user entered. Its ID is kept and only the name changes. The
                    // in-memory item is renamed too, so titles built from it show the new name.
                    SelectionItem previousSelectionItem = 
                        LibraryEngine.getInstance().getPreviousSelectionFilter().getSelectionItem();
                    
                    Playlist playlist = new Playlist();
                    playlist.setId(previousSelectionItem.getId());
                    playlist.setName(text);
                    DBService.savePlaylistDetails(playlist);
                    previousSelectionItem.setName(text);
                    activity.fetchItemsListFromDBAndUpdateUI();
                    activity.initialisePortraitUI();
                }

                public void onPressedExit() {
                    //Do nothing.
                }

                public String getTitle() {
                    return StringTable.edit_playlist_dialog_title;
                }
                
            };
		}

		if(alertDialogForDeletePlaylist == null) {
			alertDialogForDeletePlaylist = new AbstractConfirmDialog(this) {

                public void doConfirm() {
                    // Deletes the playlist the user entered, then moves the selection one level
                    // up, away from its now-removed contents. Only the spinner, list and titles
                    // are refreshed here, not the button states.
                    SelectionItem previousSelectionItem = 
                        LibraryEngine.getInstance().getPreviousSelectionFilter().getSelectionItem();
                    DBService.deletePlaylist(previousSelectionItem.getId());
                    
                    LibraryEngine.getInstance().moveUpTheSelection();
                    DashboardActivity.this.updateSpinnerListItemsUI();
                    DashboardActivity.this.updateTitlesUI();
                }

                public String getContent() {
                    return StringTable.delete_playlist_dialog_content;
                }

                public String getTitle() {
                    return StringTable.delete_playlist_dialog_title;
                }
                
            };
		}
		
		// Registers for player callbacks such as showMediaInfo. onStop removes the registration
		// and onRestart adds it again.
		PlayerEngine.getInstance().addPlayerListener(this);
		
		initialisePortraitUI();
	}
	
	/**
	 * Refresh chain used after setup and by the playlist dialogs. It redraws the spinner, list,
	 * titles and highlights, re-evaluates which buttons are enabled, and marks the dashboard as
	 * showing for ManagerThread.
	 */
	public void initialisePortraitUI() {
		updateSpinnerListItemsTitlesButtonsUI();
		enableDisablePlayerButton();
		enableDisableSelectionButtons();
		ManagerThread.getInstance().setShowingDashboardView(true);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	protected void onNewIntent(Intent intent) {
		// Re-runs initialise so a dashboard brought forward by a new intent refreshes its list and
		// texts. The view itself is not rebuilt.
		super.onNewIntent(intent);
		initialise();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	protected void onRestart() {
		super.onRestart();
		// Re-added here because onStop removed it. initialisePortraitView is skipped on restart,
		// so it does not register again.
		PlayerEngine.getInstance().addPlayerListener(this);
		initialise();
	}
	
	private void initialise() {
		// The kernel is initialised only when it reports itself uninitialised, and always ahead of
		// the view building and engine calls below.
		if(!KernelEngine.isInitialised()) {
			KernelEngine.initialise(this);
		}
		
		if(!isPortraitModeInitialised) {
			initialisePortraitView();
		}
		
		// While a library scan is in progress the refresh is skipped and the current screen
		// contents stay. Otherwise played songs are saved and the song list refreshed before the
		// texts and list are redrawn.
		if(!LibraryEngine.getInstance().isScanInProgress()) {
			LibraryEngine.getInstance().savePlayedSongsAndRefreshSongListIfRequired();
			updateTextValues();
			updateListItemsPlayerButtonUI();
		}
	}

	/**
	 * The player button is enabled exactly when PlayerEngine has media to play. setEnabled is
	 * called only when the state actually changes.
	 */
	private void enableDisablePlayerButton() {
		CaptionImageButton playerButton = (CaptionImageButton) findViewById(PLAYER_BUTTON_OBJ_ID);
		if(PlayerEngine.getInstance().hasMediaToPlay()) {
			if(!playerButton.isEnabled()) {
				playerButton.setEnabled(true);
			}
		}else if(playerButton.isEnabled()) {
			playerButton.setEnabled(false);
		}
	}
	
	private void enableDisableSelectionButtons() {
		CaptionImageButton artistsButton = (CaptionImageButton) findViewById(ARTISTS_BUTTON_OBJ_ID); 
		CaptionImageButton songsButton = (CaptionImageButton) findViewById(SONGS_BUTTON_OBJ_ID); 
		CaptionImageButton albumsButton = (CaptionImageButton) findViewById(ALBUMS_BUTTON_OBJ_ID); 
		CaptionImageButton genresButton = (CaptionImageButton) findViewById(GENRES_BUTTON_OBJ_ID); 
		CaptionImageButton composersButton = (CaptionImageButton) findViewById(COMPOSERS_BUTTON_OBJ_ID);
		CaptionImageButton searchButton = (CaptionImageButton) findViewById(SEARCH_BUTTON_OBJ_ID); 
		CaptionImageButton fuzzyListButton = (CaptionImageButton) findViewById(FUZZY_LIST_BUTTON_OBJ_ID); 
		CaptionImageButton playlistsButton = (CaptionImageButton) findViewById(PLAYLISTS_BUTTON_OBJ_ID); 
		
		// Enablement follows database counts. Fuzzy, search, songs and playlists need at least one
		// song, and each category button needs at least one item of its own kind. A library with
		// songs but zero composers, for example, leaves only the composers button disabled.
		fuzzyListButton.setEnabled(DBService.findSongsCount() > 0);
		searchButton.setEnabled(DBService.findSongsCount() > 0);
		songsButton.setEnabled(DBService.findSongsCount() > 0);
		artistsButton.setEnabled(DBService.findArtistsCount() > 0);
		albumsButton.setEnabled(DBService.findAlbumsCount() > 0);
		genresButton.setEnabled(DBService.findGenresCount() > 0);
		composersButton.setEnabled(DBService.findComposersCount() > 0);
		playlistsButton.setEnabled(DBService.findSongsCount() > 0);

		SelectionFilterGroup currentSelectionFilterGroup = LibraryEngine.getInstance().getCurrentSelectionFilterGroup();
		// Fuzzy mode falls back to the artists group when fewer than 10 songs are logged. With 7
		// logged songs, for example, the group switches and the list is refetched. With no current
		// group the check is skipped.
		if(currentSelectionFilterGroup != null && 
				currentSelectionFilterGroup.getName().equals(SelectionFilterGroupFactory.FUZZY_SELECTION_FILTER)) {
			if(DBService.findSongsCountFromLogs() < 10) {
				LibraryEngine.getInstance().setCurrentSelectionFilterGroup(
						SelectionFilterGroupFactory.getInstance().getSelectionFilterGroup(
                        SelectionFilterGroupFactory.ARTISTS_SELECTION_FILTER));
				fetchItemsListFromDBAndUpdateUI();
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Selection state lives in LibraryEngine rather than in the Bundle, so saving it is left
		// to the engine.
		LibraryEngine.getInstance().saveState();
	}
	
	private void enableSearchButton(boolean enabledFlag) {
		CaptionImageButton searchButton = (CaptionImageButton) findViewById(SEARCH_BUTTON_OBJ_ID); 
		// Skips setEnabled when the button already has the wanted state.
		if(searchButton.isEnabled() != enabledFlag) {
			searchButton.setEnabled(enabledFlag);
		}
	}

	private void fetchAndShowFuzzyListItems() {
		// Fuzzy mode needs more than 10 logged songs. With 11 it disables search, switches the
		// group and refetches; with 10 or fewer it only shows an info dialog and leaves the
		// current group as it is.
		if(DBService.findSongsCountFromLogs() > 10) {
			enableSearchButton(false);
			LibraryEngine.getInstance().setCurrentSelectionFilterGroup(
                    SelectionFilterGroupFactory.getInstance().getSelectionFilterGroup(
                        SelectionFilterGroupFactory.FUZZY_SELECTION_FILTER));
			fetchItemsListFromDBAndUpdateUI();
		}else {
			infoDialog.setInfo(StringTable.no_song_logs_in_db_alert_title, 
										StringTable.no_song_logs_in_db_alert_content);
			infoDialog.show();
		}
	}
    /**
     * Fetched from the system service on first use and then shared by every adapter this activity
     * builds.
     */
    private LayoutInflater layoutInflater;
	/**
	 * Rebuilds the list adapter from LibraryEngine's current items, using the current filter's
	 * icon and sort order, then updates the player button and marks the dashboard as showing.
	 */
	public void updateListItemsPlayerButtonUI() {
		ListView libraryItemsListView = (ListView) findViewById(LIST_VIEW_OBJ_ID);
		if(libraryItemsListView != null) {
		    if(layoutInflater == null) {
		        layoutInflater = (LayoutInflater) getSystemService (LAYOUT_INFLATER_SERVICE);
		    }
			// A new adapter is created on each refresh, so the list shows whatever
			// LibraryEngine.getItems returns at this moment. onItemClick indexes that same list by
			// position.
			libraryItemsListView.setAdapter(
			                new SelectionItemArrayAdapter(this, R.layout.dashboard_list_item, layoutInflater, 
							LibraryEngine.getInstance().getItems(), 
							LibraryEngine.getInstance().getCurrentSelectionFilter().getIconResourceId(),
							LibraryEngine.getInstance().getCurrentSelectionFilter().getSortBy()));
		}
		enableDisablePlayerButton();
		ManagerThread.getInstance().setShowingDashboardView(true);
	}

	public void updateTextValues() {
		// Re-applies every StringTable string to the spinner prompt and options, the button tags
		// and the activity title, so that a change of strings takes effect without rebuilding the
		// view.
		Spinner spinner = (Spinner) findViewById(SPINNER_OBJ_ID);

		spinner.setPrompt(StringTable.sort_by_title);
		spinner.setAdapter(new ArrayAdapter<String>(this, 
                                android.R.layout.simple_spinner_dropdown_item, LibraryEngineUtils.getSortByOptions()));
		
		CaptionImageButton fuzzyListButton = (CaptionImageButton) findViewById(FUZZY_LIST_BUTTON_OBJ_ID);
		// Each button's caption is stored as its view tag.
		fuzzyListButton.setTag(StringTable.dashboard_activity_fuzzy_listed_button_caption);
		
		CaptionImageButton playlistsButton = (CaptionImageButton) findViewById(PLAYLISTS_BUTTON_OBJ_ID); 
		playlistsButton.setTag(StringTable.dashboard_activity_playlists_button_caption);
		
		CaptionImageButton settingsButton = (CaptionImageButton) findViewById(SETTINGS_BUTTON_OBJ_ID); 
		settingsButton.setTag(StringTable.dashboard_activity_settings_button_caption);
		
		CaptionImageButton searchButton = (CaptionImageButton) findViewById(SEARCH_BUTTON_OBJ_ID); 
		searchButton.setTag(StringTable.dashboard_activity_search_button_caption);

		CaptionImageButton playerButton = (CaptionImageButton) findViewById(PLAYER_BUTTON_OBJ_ID); 
		playerButton.setTag(StringTable.player_button_caption);
		
		CaptionImageButton songsButton = (CaptionImageButton) findViewById(SONGS_BUTTON_OBJ_ID); 
		songsButton.setTag(StringTable.dashboard_activity_songs_button_caption);
		
		CaptionImageButton albumsButton = (CaptionImageButton) findViewById(ALBUMS_BUTTON_OBJ_ID); 
		albumsButton.setTag(StringTable.dashboard_activity_albums_button_caption);
		
		CaptionImageButton artistsButton = (CaptionImageButton) findViewById(ARTISTS_BUTTON_OBJ_ID); 
		artistsButton.setTag(StringTable.dashboard_activity_artists_button_caption);
		
		CaptionImageButton genresButton = (CaptionImageButton) findViewById(GENRES_BUTTON_OBJ_ID); 
		genresButton.setTag(StringTable.dashboard_activity_genres_button_caption);
		
		CaptionImageButton composersButton = (CaptionImageButton) findViewById(COMPOSERS_BUTTON_OBJ_ID); 
		composersButton.setTag(StringTable.dashboard_activity_composers_button_caption);
		
		super.setTitle(StringTable.dashboard_activity_title);

		ListView libraryItemsListView = (ListView) findViewById(LIST_VIEW_OBJ_ID);
		if(libraryItemsListView != null) {
		    if(layoutInflater == null) {
                layoutInflater = (LayoutInflater) getSystemService (LAYOUT_INFLATER_SERVICE);
            }
			libraryItemsListView.setAdapter(
			                    new SelectionItemArrayAdapter(this, R.layout.dashboard_list_item, layoutInflater, 
							LibraryEngine.getInstance().getItems(), 
							LibraryEngine.getInstance().getCurrentSelectionFilter().getIconResourceId(),
							LibraryEngine.getInstance().getCurrentSelectionFilter().getSortBy()));
		}

		SelectionFilter selectionFilter = LibraryEngine.getInstance().getCurrentSelectionFilter();
		if(selectionFilter != null) {
			// SELECTION_ALL is a shared constant item. Its name is rewritten to the current
			// filter's items title, so the "all" entry matches the category being shown.
			SelectionItemConstants.SELECTION_ALL.setName(selectionFilter.getItemsTitle());
		}
		
		// A layout pass is requested after the captions and adapter change; the title and caption
		// are then rewritten by updateTitlesUI.
		rootLayout.requestLayout();	
		
		updateTitlesUI();
	}
	
	private void updateSpinnerListItemsUI() {
		// The spinner mirrors LibraryEngine's sort position. setSelection is called only when the
		// two differ.
		int spinnerPosition = LibraryEngine.getInstance().getSortByPosition();
		Spinner spinner = (Spinner) findViewById(SPINNER_OBJ_ID);
		if(spinner != null) {
			if(spinnerPosition != spinner.getSelectedItemPosition()) {
				spinner.setSelection(spinnerPosition);
			}
			
			// The sort spinner is visible only when at least one item has a play count, more than
			// one item is shown and fuzzy mode is off. In every other case it is set to GONE, so
			// its row takes no space.
			if(LibraryEngine.getInstance().isAnyItemHasPlayCount() &&
				LibraryEngine.getInstance().isMoreThanOneItemShown() && 
				!LibraryEngine.getInstance().isFuzzySelectionMode()) {
				if(spinner.getVisibility() == View.GONE) {
					spinner.setVisibility(View.VISIBLE);
				}
			}else if(spinner.getVisibility() == View.VISIBLE) {
				spinner.setVisibility(View.GONE);
			}
		}
		
		ListView libraryItemsListView = (ListView) findViewById(LIST_VIEW_OBJ_ID);
		if(libraryItemsListView != null) {
		    if(layoutInflater == null) {
                layoutInflater = (LayoutInflater) getSystemService (LAYOUT_INFLATER_SERVICE);
            }
			// The adapter is rebuilt after any sort or selection move, so the list order matches
			// LibraryEngine's items.
			libraryItemsListView.setAdapter(new SelectionItemArrayAdapter(this, R.layout.dashboard_list_item, layoutInflater, 
								LibraryEngine.getInstance().getItems(), 
								LibraryEngine.getInstance().getCurrentSelectionFilter().getIconResourceId(),
								LibraryEngine.getInstance().getCurrentSelectionFilter().getSortBy()));
		}
	}
	
	private void updateButtonsUI() {
		// The current group must be non-null here because getName is called on it directly. The
		// button whose group name matches is lit and all others are dimmed; a name that matches
		// none of the seven cases changes no highlight.
		String currentSelectionGroupName = 
							LibraryEngine.getInstance().getCurrentSelectionFilterGroup().getName();

		CaptionImageButton artistsButton = (CaptionImageButton) findViewById(ARTISTS_BUTTON_OBJ_ID); 
		CaptionImageButton songsButton = (CaptionImageButton) findViewById(SONGS_BUTTON_OBJ_ID); 
		CaptionImageButton albumsButton = (CaptionImageButton) findViewById(ALBUMS_BUTTON_OBJ_ID); 
		CaptionImageButton genresButton = (CaptionImageButton) findViewById(GENRES_BUTTON_OBJ_ID); 
		CaptionImageButton composersButton = (CaptionImageButton) findViewById(COMPOSERS_BUTTON_OBJ_ID); 
		CaptionImageButton fuzzyModeButton = (CaptionImageButton) findViewById(FUZZY_LIST_BUTTON_OBJ_ID); 
		CaptionImageButton playlistsButton = (CaptionImageButton) findViewById(PLAYLISTS_BUTTON_OBJ_ID); 
		
		if(currentSelectionGroupName.equals(SelectionFilterGroupFactory.SONGS_SELECTION_FILTER)) {
			artistsButton.setShowBackgroundLight(false); 
			songsButton.setShowBackgroundLight(true); 
			albumsButton.setShowBackgroundLight(false); 
			genresButton.setShowBackgroundLight(false); 
			composersButton.setShowBackgroundLight(false);
			fuzzyModeButton.setShowBackgroundLight(false);
			playlistsButton.setShowBackgroundLight(false);
		}else if(currentSelectionGroupName.equals(SelectionFilterGroupFactory.ARTISTS_SELECTION_FILTER)) {
			artistsButton.setShowBackgroundLight(true); 
			songsButton.setShowBackgroundLight(false); 
			albumsButton.setShowBackgroundLight(false); 
			genresButton.setShowBackgroundLight(false); 
			composersButton.setShowBackgroundLight(false);
			fuzzyModeButton.setShowBackgroundLight(false);
			playlistsButton.setShowBackgroundLight(false);
		}else if(currentSelectionGroupName.equals(SelectionFilterGroupFactory.ALBUMS_SELECTION_FILTER)) {
			artistsButton.setShowBackgroundLight(false); 
			songsButton.setShowBackgroundLight(false); 
			albumsButton.setShowBackgroundLight(true); 
			genresButton.setShowBackgroundLight(false); 
			composersButton.setShowBackgroundLight(false);
			fuzzyModeButton.setShowBackgroundLight(false);
			playlistsButton.setShowBackgroundLight(false);
		}else if(currentSelectionGroupName.equals(SelectionFilterGroupFactory.GENRES_SELECTION_FILTER)) {
			artistsButton.setShowBackgroundLight(false); 
			songsButton.setShowBackgroundLight(false); 
			albumsButton.setShowBackgroundLight(false); 
			genresButton.setShowBackgroundLight(true); 
			composersButton.setShowBackgroundLight(false);
			fuzzyModeButton.setShowBackgroundLight(false);
			playlistsButton.setShowBackgroundLight(false);
		}else if(currentSelectionGroupName.equals(SelectionFilterGroupFactory.COMPOSERS_SELECTION_FILTER)) {
			artistsButton.setShowBackgroundLight(false); 
			songsButton.setShowBackgroundLight(false); 
			albumsButton.setShowBackgroundLight(false); 
			genresButton.setShowBackgroundLight(false); 
			composersButton.setShowBackgroundLight(true);
			fuzzyModeButton.setShowBackgroundLight(false);
			playlistsButton.setShowBackgroundLight(false);
		}else if(currentSelectionGroupName.equals(SelectionFilterGroupFactory.FUZZY_SELECTION_FILTER)) {
			artistsButton.setShowBackgroundLight(false); 
			songsButton.setShowBackgroundLight(false); 
			albumsButton.setShowBackgroundLight(false); 
			genresButton.setShowBackgroundLight(false);
			composersButton.setShowBackgroundLight(false);
			fuzzyModeButton.setShowBackgroundLight(true);
			playlistsButton.setShowBackgroundLight(false);
		}else if(currentSelectionGroupName.equals(SelectionFilterGroupFactory.PLAYLIST_SELECTION_FILTER)) {
			artistsButton.setShowBackgroundLight(false); 
			songsButton.setShowBackgroundLight(false); 
			albumsButton.setShowBackgroundLight(false); 
			genresButton.setShowBackgroundLight(false);
			composersButton.setShowBackgroundLight(false);
			fuzzyModeButton.setShowBackgroundLight(false);
			playlistsButton.setShowBackgroundLight(true);
		}
	}
	
	private void updateScrollTitleUsingLibraryInfo() {
		TextView titleTextView = (TextView) findViewById(TITLE_TEXT_VIEW_OBJ_ID);
		
		// ManagerThread is notified before and after the update, bracketing the moment when the
		// title view is replaced or cleared.
		String title = TextUtils.getDashboardTitleInfoUsingLibrary();
		ManagerThread.getInstance().notifyDashboardTitleToBeChanged();
		
		// A null title hides the row and clears ManagerThread's title view.
		if(title != null) {
			if(titleTextView.getVisibility() == View.GONE) {
				titleTextView.setVisibility(View.VISIBLE);
			}
			titleTextView.setText(TextUtils.getDashboardTitleInfoUsingLibrary());
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			// The title's measured width is compared with the screen width. A 900-pixel title on a
			// 480-pixel screen gets " | " appended as a separator and is handed to ManagerThread;
			// a 300-pixel title clears the hand-off.
			TextPaint textPaint = titleTextView.getPaint();
			int textSize = (int) textPaint.measureText(titleTextView.getText().toString());
			
			// Titles wider than the screen get a separator and are handed over for scrolling.
			if(textSize > dm.widthPixels) {
				titleTextView.setText(TextUtils.getDashboardTitleInfoUsingLibrary() + " | ");
				ManagerThread.getInstance().setDashboardTitleTextView(titleTextView);
			}else {
				ManagerThread.getInstance().setDashboardTitleTextView(null);
			}
		}else {
			titleTextView.setVisibility(View.GONE);
			ManagerThread.getInstance().setDashboardTitleTextView(null);
		}
		
		ManagerThread.getInstance().notifyDashboardTitleChanged();		
	}

	private void updateTitlesUI() {
		updateScrollTitleUsingLibraryInfo();
		
		TextView titleTextCaption = (TextView) findViewById(CAPTION_TEXT_VIEW_OBJ_ID);
		SelectionFilter selectionFilter = LibraryEngine.getInstance().getCurrentSelectionFilter();
		
		// In playlists mode, when the previous level's item has an ID below 1, the caption uses
		// the all-playlists template with the token replaced by the items title. Otherwise
		// non-fuzzy modes show the items title and fuzzy mode shows the filter title, each with
		// TITLE_SUFFIX.
		if(LibraryEngine.getInstance().isPlaylistsSelectionMode() 
		        && (LibraryEngine.getInstance().getPreviousSelectionFilter() != null)
                && (LibraryEngine.getInstance().getPreviousSelectionFilter().getSelectionItem().getId() < 1)) {
		    String allPlaylistsTitle = StringTable.dashboard_activity_all_playlists_title_template.replace(
                    StringTable.dashboard_activity_all_playlists_title_template_filter_title_token, 
                    selectionFilter.getItemsTitle());
	         titleTextCaption.setText(allPlaylistsTitle);
		}else if(!LibraryEngine.getInstance().isFuzzySelectionMode()) {
			titleTextCaption.setText(selectionFilter.getItemsTitle() + TextUtils.TITLE_SUFFIX);
		}else {
			titleTextCaption.setText(selectionFilter.getTitle() + TextUtils.TITLE_SUFFIX);
		}
	}

	public void fetchItemsListFromDBAndUpdateUI() {
		// Items are fetched first, so the redraw that follows reads the new list.
		LibraryEngine.getInstance().fetchItemsFromDB();
		updateSpinnerListItemsTitlesButtonsUI();
	}
	
	public void updateSpinnerListItemsTitlesButtonsUI() {
		updateSpinnerListItemsUI();
		updateTitlesUI();
		updateButtonsUI();
		
		// The no-songs dialog appears on every run of this method that finds zero songs while no
		// scan is in progress.
		if(!LibraryEngine.getInstance().isScanInProgress() && 
				DBService.findSongsCount() == 0) {
			infoDialog.setInfo(StringTable.no_songs_in_db_alert_title, 
											StringTable.no_songs_in_db_alert_content);
			infoDialog.show();
		}
		
		// The small-screen warning is shown only while its flag is unset, which makes it once per
		// dialog instance.
		if(!EnvironmentEngine.isDeviceScreenSizeComfortable(this)) {
			if(!alertDialogForInsufficientScreenShown) {
				alertDialogForInsufficientScreenShown = true;
				alertDialogForInsufficientScreen.show();
			}
		}
	}
	
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		// The first switch performs the button's action. Category buttons re-enable search, which
		// fuzzy mode disables, then set the group and refetch. Settings also tells ManagerThread
		// the dashboard is no longer showing.
		switch (v.getId()) {
			case ARTISTS_BUTTON_OBJ_ID: {
				enableSearchButton(true);
				LibraryEngine.getInstance().setCurrentSelectionFilterGroup(
                        SelectionFilterGroupFactory.getInstance().getSelectionFilterGroup(
                                SelectionFilterGroupFactory.ARTISTS_SELECTION_FILTER));
				fetchItemsListFromDBAndUpdateUI();
				break;
			}
			case SONGS_BUTTON_OBJ_ID: {
				enableSearchButton(true);
				LibraryEngine.getInstance().setCurrentSelectionFilterGroup(
                        SelectionFilterGroupFactory.getInstance().getSelectionFilterGroup(
                                SelectionFilterGroupFactory.SONGS_SELECTION_FILTER));
				fetchItemsListFromDBAndUpdateUI();
				break;
			}
			case PLAYLISTS_BUTTON_OBJ_ID: {
				enableSearchButton(true);
				LibraryEngine.getInstance().setCurrentSelectionFilterGroup(
                        SelectionFilterGroupFactory.getInstance().getSelectionFilterGroup(
                                SelectionFilterGroupFactory.PLAYLIST_SELECTION_FILTER));
				fetchItemsListFromDBAndUpdateUI();
				break;
			}
			case GENRES_BUTTON_OBJ_ID: {
				enableSearchButton(true);
				LibraryEngine.getInstance().setCurrentSelectionFilterGroup(
                        SelectionFilterGroupFactory.getInstance().getSelectionFilterGroup(
                                SelectionFilterGroupFactory.GENRES_SELECTION_FILTER));
				fetchItemsListFromDBAndUpdateUI();
				break;
			}
			case COMPOSERS_BUTTON_OBJ_ID: {
				enableSearchButton(true);
				LibraryEngine.getInstance().setCurrentSelectionFilterGroup(
                        SelectionFilterGroupFactory.getInstance().getSelectionFilterGroup(
                                SelectionFilterGroupFactory.COMPOSERS_SELECTION_FILTER));
				fetchItemsListFromDBAndUpdateUI();
				break;
			}
			case ALBUMS_BUTTON_OBJ_ID: {
				enableSearchButton(true);
				LibraryEngine.getInstance().setCurrentSelectionFilterGroup(
                        SelectionFilterGroupFactory.getInstance().getSelectionFilterGroup(
                                SelectionFilterGroupFactory.ALBUMS_SELECTION_FILTER));
				fetchItemsListFromDBAndUpdateUI();
				break;
			}
			case FUZZY_LIST_BUTTON_OBJ_ID: {
				fetchAndShowFuzzyListItems();
				break;
			}
			case SETTINGS_BUTTON_OBJ_ID: {
				//			Show settings dialog.
				settingsDialog.show();
				ManagerThread.getInstance().setShowingDashboardView(false);
				break;
			}
			case SEARCH_BUTTON_OBJ_ID: {
				//			Show search text dialog.
				searchTextDialog.show();
				break;
			}
			case PLAYER_BUTTON_OBJ_ID: {
				// The player opens only when external storage is ready; otherwise an info dialog
				// explains why it did not open.
				if(!EnvironmentEngine.getInstance().isExternalDeviceReady()) {
					infoDialog.setInfo(StringTable.external_storage_not_ready_title, 
							StringTable.external_storage_not_ready);
					infoDialog.show();
				}else {
					openPlayerView();
				}
				break;
			}
			default:
				break;
		}
		
		// The second switch runs only for the fuzzy, playlists and category buttons, and checks
		// after the action whether a new app version should be announced.
		switch (v.getId()) {
			case FUZZY_LIST_BUTTON_OBJ_ID:
			case PLAYLISTS_BUTTON_OBJ_ID:
			case ARTISTS_BUTTON_OBJ_ID:
			case SONGS_BUTTON_OBJ_ID:
			case ALBUMS_BUTTON_OBJ_ID:
			case GENRES_BUTTON_OBJ_ID:
			case COMPOSERS_BUTTON_OBJ_ID:
			{
				// The alert appears when AlertsEngine reports a version whose code is above the
				// one last announced. A different version name gets a message naming it; an equal
				// name gets the generic new-code message.
				if(AlertsEngine.getInstance().getNewAppVersionAvailable() != null) {
					int versionCodeOfAlertShown = PreferencesEngine.getInstance().getVersionCodeOfAlertShownForAppVersionUpdate();
					AppVersion appVersion = AlertsEngine.getInstance().getNewAppVersionAvailable();
					if(appVersion.getVersionCode() > versionCodeOfAlertShown) {
						AppVersion appVersionCurrent = ConfigEngine.getInstance().getCurrentAppVersion();
						if(!appVersionCurrent.getVersionName().equals(appVersion.getVersionName())) {
							// replaceAll reads the token as a regular expression and the version
							// name as a replacement string.
							String newVersionAvailable = StringTable.new_version_name_available.replaceAll(
                                    StringTable.new_version_name_available_version_name_token, appVersion.getVersionName());
							infoDialog.setInfo(StringTable.dashboard_activity_title, newVersionAvailable);
							infoDialog.show();
						}else {
							infoDialog.setInfo(StringTable.dashboard_activity_title, StringTable.new_version_code_available);
							infoDialog.show();
						}
						
						// Storing the announced code limits the alert to once per code. With 12
						// saved and 13 available it shows and saves 13; on the next click 13 is
						// not above 13, so no dialog appears.
						PreferencesEngine.getInstance().saveVersionCodeOfAlertShownForAppVersionUpdate(appVersion.getVersionCode());
					}
				}
				break;
			}
			default:
				break;
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@SuppressWarnings("unchecked")
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		//		Item clicked in Dashboard ListView.
		if(parent.getId() == LIST_VIEW_OBJ_ID) {
			// The position indexes LibraryEngine's items directly. This matches the list because
			// the adapter is built from that same list.
			SelectionItem selectionItem = LibraryEngine.getInstance().getItems().get(position);
			// Special items are told apart by comparing IDs with the SelectionItemConstants
			// entries: move up, clear search, new, edit and delete playlist. Each either changes
			// the LibraryEngine level and redraws or opens a dialog.
			if(selectionItem.getId() == SelectionItemConstants.SELECTION_MOVE_UP.getId()) {
				LibraryEngine.getInstance().moveUpTheSelection();
				updateSpinnerListItemsUI();
				updateTitlesUI();
			}else if(selectionItem.getId() == SelectionItemConstants.SELECTION_CLEAR_SEARCH.getId()) {
				LibraryEngine.getInstance().clearSearchText();
				updateSpinnerListItemsUI();
				updateTitlesUI();
			}else if(selectionItem.getId() == SelectionItemConstants.SELECTION_NEW_PLAYLIST.getId()) {
			    newPlaylistInputTextDialog.show();
			}else if(selectionItem.getId() == SelectionItemConstants.SELECTION_EDIT_PLAYLIST.getId()) {
                SelectionItem previousSelectionItem = 
                    LibraryEngine.getInstance().getPreviousSelectionFilter().getSelectionItem();
			    // The edit dialog opens pre-filled with the name of the playlist the user entered,
			    // taken from the previous selection level.
			    editPlaylistInputTextDialog.show(previousSelectionItem.getName());
			    updateTitlesUI();
            }else if(selectionItem.getId() == SelectionItemConstants.SELECTION_DELETE_PLAYLIST.getId()) {
                alertDialogForDeletePlaylist.show();
            }else if((selectionItem.getId() != SelectionItemConstants.SELECTION_SHUFFLE_ALL.getId()) && LibraryEngine.getInstance().isAnySelectionsToBeMade()) {
				// Any other item except shuffle-all drills one level down while LibraryEngine
				// still has selections to make, and then the list and titles are redrawn.
				LibraryEngine.getInstance().moveDownTheSelection(selectionItem);
				updateSpinnerListItemsUI();
				updateTitlesUI();
			}else {
				// At the last level, or for shuffle-all, playback starts, but only when external
				// storage is ready.
				if(!EnvironmentEngine.getInstance().isExternalDeviceReady()) {
					infoDialog.setInfo(StringTable.external_storage_not_ready_title, 
							StringTable.external_storage_not_ready);
					infoDialog.show();
				}else {
					if(selectionItem.getId() == SelectionItemConstants.SELECTION_SHUFFLE_ALL.getId()) {
						LibraryEngine.getInstance().playSongsShuffled();
						openPlayerView();
					}else {
						// The list position is passed unchanged to LibraryEngine, which starts
						// playback from that index.
						LibraryEngine.getInstance().playFromIndex(position);
						openPlayerView();
					}
				}
			}
		}
	}//end method.
	
	private void openPlayerView() {
		Intent playerIntent = new Intent(this, PlayerActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing player activity forward and clears the
		// activities above it instead of stacking a new copy.
		playerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(playerIntent);
		ManagerThread.getInstance().setShowingDashboardView(false);
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if(parent.getId() == SPINNER_OBJ_ID) {
			// The spinner position becomes the engine's sort choice, then the list is rebuilt in
			// the new order.
			LibraryEngine.getInstance().doSortBy(position);
			updateSpinnerListItemsUI();
		}
	}
	
	public void onNothingSelected(AdapterView<?> parent) {}

	public void onBackPressed() {
		// Back does not finish the activity. close sends the task to the background.
		close();
	}//end method.
	
	public void close() {
		ManagerThread.getInstance().setShowingDashboardView(false);
		// moveTaskToBack(false) moves the task only when this activity is its root; the activity
		// stays alive either way.
		moveTaskToBack(false);
	}

	public void onSongInfoUpdated(Media media) {
	}

	public void showPlaying(boolean showPlaying) {
	}

	public void showMediaInfo(Media media) {
		// The player button is refreshed only while ManagerThread reports that the dashboard is
		// showing.
		if (ManagerThread.getInstance().isShowingDashboardView()) {
			enableDisablePlayerButton();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	protected void onStop() {
		// Marks the dashboard hidden and drops the player listener, which onRestart adds back.
		ManagerThread.getInstance().setShowingDashboardView(false);
		PlayerEngine.getInstance().removePlayerListener(this);
		// Stopping also sends the task to the back, unless another screen of the app has taken
		// over.
		if (!ManagerThread.getInstance().isAppShowing()) {
			moveTaskToBack(false);
		}
		super.onStop();
	}
}//end class.
