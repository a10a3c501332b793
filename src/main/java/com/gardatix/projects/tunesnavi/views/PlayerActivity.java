/*
 * A music player screen whose whole view tree is built in code with fixed ids; onCreate then looks
 * the views up by those ids, wires click, seek and touch listeners, gives the seek bar and three
 * text views to ManagerThread, and registers with PlayerEngine as a listener. PlayerEngine calls
 * back showMediaInfo, showPlaying and onSongInfoUpdated, which repaint buttons, song info, artwork
 * and lyrics, but only while ManagerThread's showing-player-view flag is true. That flag is shared
 * state: onCreate and onRestart set it, and close, openAlbumView and onStop clear it, each also
 * attaching or detaching the seek listener. Button clicks and horizontal flings become
 * PlayerEngine commands.
 */
package com.gardatix.projects.tunesnavi.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.db.DBService;
import com.gardatix.projects.tunesnavi.engines.PlayerEngine;
import com.gardatix.projects.tunesnavi.listeners.IPlayerEngineListener;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.objects.Media;
import com.gardatix.projects.tunesnavi.threads.ManagerThread;
import com.gardatix.projects.tunesnavi.views.dialogs.PlaylistSelectionDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * One activity acts as the seek bar listener, the click listener for every button and the
 * PlayerEngine listener, so each callback checks the view id or the showing flag before acting.
 */
public class PlayerActivity extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, IPlayerEngineListener{
	
	//layout id's
	private static final int ROOT_LAYOUT_OBJ_ID = 22 + 6000;
	/**
	 * Each id is a small offset plus 6000, given to a view with setId and found again with
	 * findViewById. The values must stay distinct, because a duplicate id would make a lookup or a
	 * RelativeLayout rule resolve to the wrong view.
	 */
	private static final int TOP_TABLE_LAYOUT_OBJ_ID = 0 + 6000;
	private static final int TOP_IMAGE_BUTTONS_LAYOUT_OBJ_ID = 20 + 6000;
	private static final int BOTTOM_TABLE_LAYOUT_OBJ_ID = 1 + 6000;
	private static final int BOTTOM_IMAGE_BUTTONS_LAYOUT_OBJ_ID = 21 + 6000;
	/**
	 * showMediaInfo puts the album artwork on this scroll view's background and dims it whenever
	 * lyrics are drawn over it.
	 */
	private static final int ALBUM_ART_SCROLL_VIEW_OBJ_ID = 14 + 6000;//used for background image as well
	
	//button id's
	private static final int PAUSE_BUTTON_OBJ_ID = 2 + 6000;
	/**
	 * Play and pause share the bottom row; showPlaying hides one of the two with GONE, so only one
	 * shows at a time.
	 */
	private static final int PLAY_BUTTON_OBJ_ID = 3 + 6000;
	private static final int PREV_BUTTON_OBJ_ID = 4 + 6000;
	private static final int NEXT_BUTTON_OBJ_ID = 5 + 6000;
	private static final int STOP_BUTTON_OBJ_ID = 6 + 6000;
	private static final int REPEAT_BUTTON_OBJ_ID = 7 + 6000;
	private static final int SHUFFLE_BUTTON_OBJ_ID = 8 + 6000;
	private static final int EXIT_BUTTON_OBJ_ID = 9 + 6000;
	private static final int ALBUM_BUTTON_OBJ_ID = 10 + 6000;
	private static final int PLAYLIST_BUTTON_OBJ_ID = 12 + 6000;
	
	//text view id's
	private static final int SONG_INFO_TEXT_VIEW_OBJ_ID = 17 + 6000;
	/**
	 * The three seek callbacks compare the seek bar's id with this one before acting.
	 */
	private static final int SEEKBAR_VIEW_OBJ_ID = 18 + 6000;
	private static final int PLAYED_DURATION_TEXT_VIEW_OBJ_ID = 15 + 6000;
	private static final int MEDIA_DURATION_VIEW_OBJ_ID = 16 + 6000;
	/**
	 * The lyrics view fills the album art scroll view and also receives the swipe gestures.
	 */
	private static final int LYRICS_TEXT_VIEW_OBJ_ID = 13 + 6000;
	
	//relative layout id's
	private static final int SONG_DURATION_RELATIVE_LAYOUT_OBJ_ID = 23 + 6000;
	
	//transparent
	private static final int TRANSPARENT_ALPHA = 0;
	/**
	 * These are Drawable alpha values on the 0 to 255 scale. Transparent is used for the lyrics
	 * text background so the artwork shows through. Dim (100 of 255) is used for the artwork while
	 * lyrics are shown, and bright for the artwork when there are no lyrics.
	 */
	private static final int BRIGHT_ALPHA = 255;
	private static final int DIM_ALPHA = 100;
	
	//Swipe nav settings
	private static final int SWIPE_MIN_DISTANCE = 120;
	/**
	 * onFling uses these limits: distance in pixels, velocity in pixels per second. A fling that
	 * moves 150 px left with 40 px of vertical drift at 300 px/s counts as a left swipe; the same
	 * fling with 260 px of drift is ignored.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	//components
	private PlaylistSelectionDialog playlistSelectionDialog;
	
	//protected override methods starts...
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setViewElements must run before any findViewById here, because every view exists only
		// once that method has built the tree.
		super.onCreate(savedInstanceState);    
		this.setViewElements();
		
		// Each cast relies on the matching id having been given to a view of that exact type in
		// setViewElements.
		SeekBar songSeekBar = (SeekBar)findViewById(SEEKBAR_VIEW_OBJ_ID);
		CaptionImageButton pauseBtn = (CaptionImageButton)findViewById(PAUSE_BUTTON_OBJ_ID);
		CaptionImageButton playBtn = (CaptionImageButton)findViewById(PLAY_BUTTON_OBJ_ID);
		CaptionImageButton rewindBtn = (CaptionImageButton)findViewById(PREV_BUTTON_OBJ_ID);
		CaptionImageButton nextBtn = (CaptionImageButton)findViewById(NEXT_BUTTON_OBJ_ID);
		CaptionImageButton stopBtn = (CaptionImageButton)findViewById(STOP_BUTTON_OBJ_ID);
		CaptionImageButton repeatBtn = (CaptionImageButton)findViewById(REPEAT_BUTTON_OBJ_ID);
		CaptionImageButton shuffleBtn = (CaptionImageButton)findViewById(SHUFFLE_BUTTON_OBJ_ID);
		CaptionImageButton playlistBtn = (CaptionImageButton)findViewById(PLAYLIST_BUTTON_OBJ_ID);
		pauseBtn.setOnClickListener(this);
		playBtn.setOnClickListener(this);
		rewindBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		stopBtn.setOnClickListener(this);
		repeatBtn.setOnClickListener(this);
		shuffleBtn.setOnClickListener(this);
		playlistBtn.setOnClickListener(this);
		
		CaptionImageButton exitBtn = (CaptionImageButton)findViewById(EXIT_BUTTON_OBJ_ID);
		CaptionImageButton albumBtn = (CaptionImageButton)findViewById(ALBUM_BUTTON_OBJ_ID);
		exitBtn.setOnClickListener(this);
		albumBtn.setOnClickListener(this);
		
		TextView playedTxtView = (TextView)findViewById(PLAYED_DURATION_TEXT_VIEW_OBJ_ID);
		TextView mediaDurationTxtView = (TextView)findViewById(MEDIA_DURATION_VIEW_OBJ_ID);
		TextView songInfoTxtView = (TextView)findViewById(SONG_INFO_TEXT_VIEW_OBJ_ID);
		// ManagerThread receives the seek bar and the played, total and song-info text views; this
		// class never writes the two duration views itself.
		ManagerThread.getInstance().setPlayerViewUIComponents(
				songSeekBar, playedTxtView, mediaDurationTxtView, songInfoTxtView);
		
		TextView lyricsTextView = (TextView)findViewById(LYRICS_TEXT_VIEW_OBJ_ID);
		// No onClick branch matches the lyrics view id, so tapping the lyrics does nothing in this
		// class.
		lyricsTextView.setOnClickListener(this);
		
		final ScrollView bgImgScrollView = (ScrollView)findViewById(ALBUM_ART_SCROLL_VIEW_OBJ_ID);
		
		// The same listener goes on the scroll view and on the lyrics view that fills it, so a
		// fling is caught wherever it starts in the artwork area.
		final GestureDetector gestureDetector = new GestureDetector(this, new MyGestureDetector());
	    View.OnTouchListener gestureListener = new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	           return gestureDetector.onTouchEvent(event);
	        }
	    };
	    bgImgScrollView.setOnTouchListener(gestureListener);
	    lyricsTextView.setOnTouchListener(gestureListener);
		
		// The flag must be set first: showMediaInfo and showPlaying do nothing while it is false.
		ManagerThread.getInstance().setShowingPlayerView(true);
		this.showMediaInfo(PlayerEngine.getInstance().getCurrentPlayingMedia());
		this.showPlaying(PlayerEngine.getInstance().isPlaying());
		// onStop removes this listener and onRestart adds it back, so the two calls stay paired
		// across a stop and restart.
		PlayerEngine.getInstance().addPlayerListener(this);
		songSeekBar.setOnSeekBarChangeListener(this);
		
		DisplayMetrics dm = new DisplayMetrics();
		// The display width is read so the two button rows can be laid out across the full screen
		// width.
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		CaptionImageButtonLayout topLayout = (CaptionImageButtonLayout)findViewById(TOP_IMAGE_BUTTONS_LAYOUT_OBJ_ID);
		// onLayout is called directly with the screen width as the right edge, before the normal
		// layout pass has run for this tree.
		topLayout.onLayout(true, 0, topLayout.getTop(), dm.widthPixels, topLayout.getBottom());
		CaptionImageButtonLayout bottomLayout = (CaptionImageButtonLayout)findViewById(BOTTOM_IMAGE_BUTTONS_LAYOUT_OBJ_ID);
		bottomLayout.onLayout(true, 0, bottomLayout.getTop(), dm.widthPixels, bottomLayout.getBottom());
		
		// onClick for the playlist button uses this dialog without a null check, so it must exist
		// before the button can be tapped.
		if (this.playlistSelectionDialog == null) this.playlistSelectionDialog = new PlaylistSelectionDialog(this);
		// The playlist button is enabled only when the database holds at least one playlist.
		playlistBtn.setEnabled(DBService.findPlaylistsCount() > 0);
	}
	
	@Override
	protected void onRestart() {
		// Restores what onStop undid (showing flag, engine listener, seek listener) and repaints
		// from the engine's current state. It also re-checks the playlist count, because playlists
		// can change while the screen is stopped.
		super.onRestart();
		CaptionImageButton playlistBtn = (CaptionImageButton)findViewById(PLAYLIST_BUTTON_OBJ_ID);
		playlistBtn.setEnabled(DBService.findPlaylistsCount() > 0);
		ManagerThread.getInstance().setShowingPlayerView(true);
		this.showMediaInfo(PlayerEngine.getInstance().getCurrentPlayingMedia());
		this.showPlaying(PlayerEngine.getInstance().isPlaying());
		PlayerEngine.getInstance().addPlayerListener(this);
		SeekBar songSeekBar = (SeekBar)findViewById(SEEKBAR_VIEW_OBJ_ID);
		songSeekBar.setOnSeekBarChangeListener(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Runs when this existing instance receives an intent instead of a new one being created.
		// The views are already built, so only the playlist button state and the captions and
		// title are refreshed.
		super.onNewIntent(intent);
		CaptionImageButton playlistBtn = (CaptionImageButton)findViewById(PLAYLIST_BUTTON_OBJ_ID);
		playlistBtn.setEnabled(DBService.findPlaylistsCount() > 0);
		this.updateTextValues();
	}
	//protected override methods ends...
	
	//private methods for  life cycle starts...
	private RelativeLayout getRootLayout(){
		// The root holds the top table, the bottom table and the album art scroll view; it fills
		// the window and has a black background.
		RelativeLayout r = new RelativeLayout(this);
		r.setId(ROOT_LAYOUT_OBJ_ID);
		RelativeLayout.LayoutParams tableLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		tableLayoutParams.setMargins(0, 0, 0, 0);
		r.setLayoutParams(tableLayoutParams);
		r.setPadding(0, 0, 0, 0);
		r.setBackgroundResource(R.drawable.solid_black);
		return r;
	}
	
	/**
	 * Pinned to the top of the root. Column 0 is stretchable, so each single-cell row spans the
	 * full width.
	 */
	private TableLayout getTopTableLayout(){
		TableLayout t = new TableLayout(this);
		t.setId(TOP_TABLE_LAYOUT_OBJ_ID);
		RelativeLayout.LayoutParams tableLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tableLayoutParams.setMargins(0, 0, 0, 0);
		tableLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		t.setLayoutParams(tableLayoutParams);
		t.setColumnStretchable(0, true);
		t.setPadding(0, 0, 0, 0);
		t.setBackgroundResource(R.drawable.solid_black);
		return t;
	}
	
	/**
	 * Same shape as the top table but pinned to the bottom; the scroll view's ABOVE rule points at
	 * this id.
	 */
	private TableLayout getBottomTableLayout(){
		TableLayout t = new TableLayout(this);
		t.setId(BOTTOM_TABLE_LAYOUT_OBJ_ID);
		RelativeLayout.LayoutParams tableLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tableLayoutParams.setMargins(0, 0, 0, 0);
		tableLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		t.setLayoutParams(tableLayoutParams);
		t.setColumnStretchable(0, true);
		t.setPadding(0, 0, 0, 0);
		t.setBackgroundResource(R.drawable.solid_black);
		return t;
	}
	
	/**
	 * Takes TableRow layout params because it is always added into a TableRow; the id decides
	 * whether it is the top or the bottom row of buttons.
	 */
	private CaptionImageButtonLayout getImageButtonsLayout(int id){
		CaptionImageButtonLayout cl = new CaptionImageButtonLayout(this);
		cl.setId(id);
		TableRow.LayoutParams nlp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		nlp.setMargins(0, 0, 0, 0);
		cl.setLayoutParams(nlp);
		cl.setPadding(0, 0, 0, 0);
		cl.setBackgroundResource(R.drawable.solid_black);
		return cl;
	}
	
	/**
	 * The ABOVE and BELOW rules name the two table ids, so the scroll view takes the space between
	 * them; this works only while all three views are children of the same RelativeLayout.
	 */
	private ScrollView getAlbumArtView(){
		ScrollView scrollView = new ScrollView(this);
		scrollView.setId(ALBUM_ART_SCROLL_VIEW_OBJ_ID);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.ABOVE, BOTTOM_TABLE_LAYOUT_OBJ_ID);
		layoutParams.addRule(RelativeLayout.BELOW, TOP_TABLE_LAYOUT_OBJ_ID);
		layoutParams.setMargins(0, 0, 0, 0);
		scrollView.setLayoutParams(layoutParams);
		scrollView.setPadding(0, 0, 0, 0);
		scrollView.setBackgroundResource(R.drawable.solid_black);
		
		TextView textView = new TextView(this);
		textView.setId(LYRICS_TEXT_VIEW_OBJ_ID);
		textView.setSingleLine(false);
		// FrameLayout params because ScrollView is a FrameLayout and this text view is its single
		// child.
		FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		textView.setLayoutParams(textLayoutParams);
		textView.setBackgroundResource(R.drawable.solid_black);
		// The colour is read through getColor, so R.drawable.solid_white must resolve to a colour
		// value.
		textView.setTextColor(super.getResources().getColor(R.drawable.solid_white));
		textView.setText("");
		scrollView.addView(textView);
		return scrollView;
	}
	
	/**
	 * The id, caption and icon all go to the CaptionImageButton constructor; the LinearLayout
	 * wrap-content params size each button to its own content.
	 */
	private CaptionImageButton getImageButton(int id, String caption, int imageIconResId){
		CaptionImageButton ib = new CaptionImageButton(this, id, caption, imageIconResId);
		LinearLayout.LayoutParams ibLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ib.setLayoutParams(ibLp);
		return ib;
	}
	
	private TextView getTextView(int id){
		TextView t = new TextView(this);
		t.setId(id);
		// The song info stays on one line, with text that does not fit handled as a marquee
		// instead of wrapping.
		t.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		t.setSingleLine(true);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		t.setLayoutParams(layoutParams);
		t.setBackgroundResource(R.drawable.solid_black);
		t.setTextColor(super.getResources().getColor(R.drawable.yellow));
		t.setText("");
		return t;
	}
	
	private SeekBar getSeekBar(){
		SeekBar seekBar = new SeekBar(this);
		seekBar.setId(SEEKBAR_VIEW_OBJ_ID);
		TableRow.LayoutParams seekBarParams = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		seekBar.setLayoutParams(seekBarParams);
		return seekBar;
	}
	
	/**
	 * Row ids 7001 to 7005 come from setViewElements, and no code in this class looks them up.
	 */
	private TableRow getTableRow(int id){
		TableRow t = new TableRow(this);
		t.setId(id);
		TableLayout.LayoutParams nlp = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		nlp.setMargins(0, 0, 0, 0);
		t.setBackgroundResource(R.drawable.solid_black);
		t.setLayoutParams(nlp);
		return t;
	}
	
	private RelativeLayout getSongDurationInfo(){
		RelativeLayout r = new RelativeLayout(this);
		r.setId(SONG_DURATION_RELATIVE_LAYOUT_OBJ_ID);
		TableRow.LayoutParams rLp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		r.setLayoutParams(rLp);
		// The 5 px side padding keeps the played time and the total time off the screen edges.
		r.setPadding(5, 0, 5, 0);
		r.setBackgroundResource(R.drawable.solid_black);
		
		//startDurationTextView
		TextView startDurationTextView = new TextView(this);
		// Aligned to the left edge; its text is never set in this class.
		startDurationTextView.setId(PLAYED_DURATION_TEXT_VIEW_OBJ_ID);
		RelativeLayout.LayoutParams startDurationTextViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		startDurationTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		startDurationTextView.setLayoutParams(startDurationTextViewParams);
		startDurationTextView.setBackgroundResource(R.drawable.solid_black);
		r.addView(startDurationTextView);
		
		//endDurationTextView
		TextView endDurationTextView = new TextView(this);
		endDurationTextView.setId(MEDIA_DURATION_VIEW_OBJ_ID);
		// Bold and aligned to the right, so the total duration sits opposite the played time in
		// the same row.
		endDurationTextView.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams endDurationTextViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		endDurationTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		endDurationTextView.setLayoutParams(endDurationTextViewParams);
		endDurationTextView.setBackgroundResource(R.drawable.solid_black);
		r.addView(endDurationTextView);
		return r;
	}
	
	/**
	 * Builds the full tree. The top table holds a row of shuffle, album, playlist and close
	 * buttons, then a song info row. The bottom table holds a durations row, a seek bar row, then
	 * a row of previous, pause, play, stop, next and repeat buttons. The scroll view is added
	 * last, and its ABOVE and BELOW rules place it between the two tables whatever the child
	 * order. The method ends by making this tree the content view.
	 */
	private void setViewElements(){
		RelativeLayout rl2 = this.getRootLayout();
		//Top LAYOUT Start
		TableLayout t = this.getTopTableLayout();
		
		TableRow tr = this.getTableRow(7001);
		CaptionImageButtonLayout cl1 = this.getImageButtonsLayout(TOP_IMAGE_BUTTONS_LAYOUT_OBJ_ID);
		// The shuffle icon starts off and the repeat icon starts at none; showMediaInfo replaces
		// both with the engine's state once a non-null media is shown.
		CaptionImageButton shuffleBtn = this.getImageButton(SHUFFLE_BUTTON_OBJ_ID, StringTable.player_activity_shuffle_button_caption, R.drawable.button_shuffle_off);
		cl1.addView(shuffleBtn);
		CaptionImageButton albumBtn = this.getImageButton(ALBUM_BUTTON_OBJ_ID, StringTable.player_activity_album_button_caption, R.drawable.album_icon);
		cl1.addView(albumBtn);
		CaptionImageButton playlistBtn = this.getImageButton(PLAYLIST_BUTTON_OBJ_ID, StringTable.player_activity_select_playlists_button_caption, R.drawable.playlist_icon);
		cl1.addView(playlistBtn);
		CaptionImageButton closeBtn = this.getImageButton(EXIT_BUTTON_OBJ_ID, StringTable.close_button_caption, R.drawable.exit_icon);
		cl1.addView(closeBtn);
		
		tr.addView(cl1);
		
		t.addView(tr);
		
		TableRow tr2 = this.getTableRow(7002);
		TextView songInfoTextView = this.getTextView(SONG_INFO_TEXT_VIEW_OBJ_ID);
    	tr2.addView(songInfoTextView);
		t.addView(tr2);
		rl2.addView(t);
		//Top LAYOUT End
		
		//Bottom LAYOUT Start
		TableLayout b = this.getBottomTableLayout();

		//START Song durations
		TableRow tr31 = this.getTableRow(7003);
		RelativeLayout r31 = this.getSongDurationInfo();
		tr31.addView(r31);
		b.addView(tr31);
		//END Song durations
		
		//START Seek Bar
		TableRow tr32 = this.getTableRow(7004);
		SeekBar seekBar = this.getSeekBar();
    	tr32.addView(seekBar);
		b.addView(tr32);
		//END Seek Bar
		
		//START bottom buttons
		TableRow tr33 = this.getTableRow(7005);
		CaptionImageButtonLayout cl2 = this.getImageButtonsLayout(BOTTOM_IMAGE_BUTTONS_LAYOUT_OBJ_ID);
		CaptionImageButton rewindBtn = this.getImageButton(PREV_BUTTON_OBJ_ID, StringTable.player_activity_rewind_button_caption, R.drawable.button_previous);
		cl2.addView(rewindBtn);
		// Both pause and play are added here; showPlaying sets their visibility.
		CaptionImageButton pauseBtn = this.getImageButton(PAUSE_BUTTON_OBJ_ID, StringTable.player_activity_pause_button_caption, R.drawable.button_pause);
		cl2.addView(pauseBtn);
		CaptionImageButton playBtn = this.getImageButton(PLAY_BUTTON_OBJ_ID, StringTable.player_activity_play_button_caption, R.drawable.button_play);
		cl2.addView(playBtn);
		CaptionImageButton stopBtn = this.getImageButton(STOP_BUTTON_OBJ_ID, StringTable.player_activity_stop_button_caption, R.drawable.button_stop);
		cl2.addView(stopBtn);
		CaptionImageButton nextBtn = this.getImageButton(NEXT_BUTTON_OBJ_ID, StringTable.player_activity_next_button_caption, R.drawable.button_next);
		cl2.addView(nextBtn);
		CaptionImageButton repeatBtn = this.getImageButton(REPEAT_BUTTON_OBJ_ID, StringTable.player_activity_repeat_button_caption, R.drawable.button_repeat_none);
		cl2.addView(repeatBtn);
		tr33.addView(cl2);
		b.addView(tr33);
		//END bottom buttons
		
		rl2.addView(b);
		//Bottom LAYOUT End
		
		ScrollView scrollView = this.getAlbumArtView();
		rl2.addView(scrollView);
		// Every later findViewById call works only after this tree is the content view.
		this.setContentView(rl2);
	}
	
	private void updateTextValues(){
		// Stores the current StringTable caption as each button's view tag and resets the activity
		// title from StringTable.
		CaptionImageButton shufflebtn = (CaptionImageButton)findViewById(SHUFFLE_BUTTON_OBJ_ID);
		shufflebtn.setTag(StringTable.player_activity_shuffle_button_caption);
		CaptionImageButton albumbtn = (CaptionImageButton)findViewById(ALBUM_BUTTON_OBJ_ID);
		albumbtn.setTag(StringTable.player_activity_album_button_caption);
		CaptionImageButton playlistbtn = (CaptionImageButton)findViewById(PLAYLIST_BUTTON_OBJ_ID);
		playlistbtn.setTag(StringTable.player_activity_select_playlists_button_caption);
		CaptionImageButton exitbtn = (CaptionImageButton)findViewById(EXIT_BUTTON_OBJ_ID);
		exitbtn.setTag(StringTable.close_button_caption);
		CaptionImageButton previousbtn = (CaptionImageButton)findViewById(PREV_BUTTON_OBJ_ID);
		previousbtn.setTag(StringTable.player_activity_rewind_button_caption);
		CaptionImageButton pausebtn = (CaptionImageButton)findViewById(PAUSE_BUTTON_OBJ_ID);
		pausebtn.setTag(StringTable.player_activity_pause_button_caption);
		CaptionImageButton playbtn = (CaptionImageButton)findViewById(PLAY_BUTTON_OBJ_ID);
		playbtn.setTag(StringTable.player_activity_play_button_caption);
		CaptionImageButton stopbtn = (CaptionImageButton)findViewById(STOP_BUTTON_OBJ_ID);
		stopbtn.setTag(StringTable.player_activity_stop_button_caption);
		CaptionImageButton nextbtn = (CaptionImageButton)findViewById(NEXT_BUTTON_OBJ_ID);
		nextbtn.setTag(StringTable.player_activity_next_button_caption);
		CaptionImageButton repeatbtn = (CaptionImageButton)findViewById(REPEAT_BUTTON_OBJ_ID);
		repeatbtn.setTag(StringTable.player_activity_repeat_button_caption);
		super.setTitle(StringTable.player_activity_title);
	}
	//private methods for life cycle ends...
	
	//Listener methods start...
	@SuppressWarnings("deprecation")
	public void showMediaInfo(final Media media){
		// Returns at once when the player view is not flagged as showing or media is null, leaving
		// the screen as it was.
		if (ManagerThread.getInstance().isShowingPlayerView() && media != null){
			CaptionImageButton nextbtn = (CaptionImageButton)findViewById(NEXT_BUTTON_OBJ_ID);
			CaptionImageButton prevbtn = (CaptionImageButton)findViewById(PREV_BUTTON_OBJ_ID);
			CaptionImageButton repeatbtn = (CaptionImageButton)findViewById(REPEAT_BUTTON_OBJ_ID);
			CaptionImageButton shufflebtn = (CaptionImageButton)findViewById(SHUFFLE_BUTTON_OBJ_ID);
			// Next is enabled only when the engine reports a next song, while previous is always
			// enabled.
			if (PlayerEngine.getInstance().hasNextSongToPlay()){
				nextbtn.setEnabled(true);
			}else{
				nextbtn.setEnabled(false);
			}
			prevbtn.setEnabled(true);
			// If none of the three repeat checks is true, the repeat icon keeps whatever it showed
			// before.
			if (PlayerEngine.getInstance().isRepeatAll()){
				repeatbtn.setImageResource(R.drawable.button_repeat_all);
			}else if (PlayerEngine.getInstance().isRepeatOne()){
				repeatbtn.setImageResource(R.drawable.button_repeat_one);
			}else if (PlayerEngine.getInstance().isRepeatNone()){
				repeatbtn.setImageResource(R.drawable.button_repeat_none);
			}
			if (PlayerEngine.getInstance().isShuffleEnabled()){
				shufflebtn.setImageResource(R.drawable.button_shuffle_on);
			}else{
				shufflebtn.setImageResource(R.drawable.button_shuffle_off);
			}
			TextView songInfoTextView = (TextView)findViewById(SONG_INFO_TEXT_VIEW_OBJ_ID);
			songInfoTextView.setText(com.gardatix.projects.tunesnavi.utils.TextUtils.getSongInfo(media, PlayerEngine.getInstance().getPresence()));
			ScrollView bgScrollView = (ScrollView)findViewById(ALBUM_ART_SCROLL_VIEW_OBJ_ID);
			TextView lyricsTextView = (TextView)findViewById(LYRICS_TEXT_VIEW_OBJ_ID);
			// The lyrics text background is made fully transparent so the scroll view's artwork
			// background shows through it.
			lyricsTextView.getBackground().setAlpha(TRANSPARENT_ALPHA);//100% transparent
			
			// The artwork source is chosen in order: embedded bytes with a non-blank mime type,
			// then an artwork URL read as a local file path, else the default big app icon. For
			// example, embedded bytes with a blank mime type skip to the URL check.
			if (media.getArtwork() != null && media.getArtwork().length > 0 &&
					media.getArtworkMimeType() != null && 
					media.getArtworkMimeType().trim().length() > 0){
				try{
					InputStream s = new ByteArrayInputStream(media.getArtwork());
					// createFromStream returns null when the bytes cannot be decoded. If it
					// throws, the exception is dropped and the scroll view keeps its previous
					// background.
					Drawable artwork = Drawable.createFromStream(s, media.getArtworkMimeType());
					//undecodable artwork falls back to the default image
					if (artwork != null){
						bgScrollView.setBackgroundDrawable(artwork);
					}else{
						bgScrollView.setBackgroundResource(R.drawable.app_icon_big);
					}
				}catch(Exception e){}
			}else if (media.getArtworkUrl() != null &&
					media.getArtworkUrl().trim().length() > 0){
				try{
					// createFromPath loads from the file system, so the URL string is used as a
					// file path, not fetched over a network.
					Drawable artwork = Drawable.createFromPath(media.getArtworkUrl());
					//missing or unreadable file falls back to the default image
					if (artwork != null){
						bgScrollView.setBackgroundDrawable(artwork);
					}else{
						bgScrollView.setBackgroundResource(R.drawable.app_icon_big);
					}
				}catch(Exception e){}
			}else{
				bgScrollView.setBackgroundResource(R.drawable.app_icon_big);
			}
			// Any non-empty lyrics string counts here, including whitespace only; it dims the
			// artwork to 100 of 255 so the text stays readable.
			String lyrics = media.getLyrics();
			if (lyrics != null && lyrics.length() > 0){
				lyricsTextView.setText(lyrics);
				bgScrollView.getBackground().setAlpha(DIM_ALPHA);
			}else{
				lyricsTextView.setText("");
				bgScrollView.getBackground().setAlpha(BRIGHT_ALPHA);
			}
			// An open playlist dialog is moved on to the new current song so it does not keep
			// acting on the previous one.
			if (playlistSelectionDialog != null && playlistSelectionDialog.isShowing()){
				playlistSelectionDialog.setShowingForSongId(PlayerEngine.getInstance().getCurrentPlayingSongId(), media.getTitle());
			}
			// ManagerThread is told last, after the whole screen shows the new media.
			ManagerThread.getInstance().notifyMediaChangedFromPlayerView();
		}
	}
	
	/**
	 * Play and pause swap visibility to match the engine state. notifySongResumed is sent only on
	 * the playing branch, and nothing happens while the view is not flagged as showing.
	 */
	public void showPlaying(boolean showPlaying){
		if(ManagerThread.getInstance().isShowingPlayerView()){
			CaptionImageButton playbtn = (CaptionImageButton)findViewById(PLAY_BUTTON_OBJ_ID);
			CaptionImageButton pausebtn = (CaptionImageButton)findViewById(PAUSE_BUTTON_OBJ_ID);
			if (showPlaying){
				playbtn.setVisibility(View.GONE);
				pausebtn.setVisibility(View.VISIBLE);
				ManagerThread.getInstance().notifySongResumed();
			}else{
				playbtn.setVisibility(View.VISIBLE);
				pausebtn.setVisibility(View.GONE);
			}
		}
	}
	
	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
		// A progress change is sent to the engine as a seek only when the song is paused or
		// automatic seek bar updates are disabled, as they are during a drag. While playing with
		// updates on, changes set from outside the user's touch do not seek. fromUser is not
		// checked, so while paused any change seeks.
		if (seekbar.getId() == SEEKBAR_VIEW_OBJ_ID && (
			ManagerThread.getInstance().isSongPaused() ||
			!ManagerThread.getInstance().isSeekbarUpdateEnabled())){
			PlayerEngine.getInstance().seekToPosition(progress);
		}
	}

	/**
	 * When a drag starts on a song that is not paused, playback pauses and automatic seek bar
	 * updates stop, so each onProgressChanged during the drag seeks.
	 */
	public void onStartTrackingTouch(SeekBar seekbar) {
		if (seekbar.getId() == SEEKBAR_VIEW_OBJ_ID){
			if (!ManagerThread.getInstance().isSongPaused()){
				PlayerEngine.getInstance().pausePlayer();
				ManagerThread.getInstance().disableSeekbarUpdate();
			}
		}
	}

	/**
	 * Resumes under the same paused check as onStartTrackingTouch. A drag on a song that
	 * ManagerThread reports as paused neither pauses nor resumes; seeking then happens only
	 * through onProgressChanged.
	 */
	public void onStopTrackingTouch(SeekBar seekbar) {
		if (seekbar.getId() == SEEKBAR_VIEW_OBJ_ID){
			if (!ManagerThread.getInstance().isSongPaused()){
				PlayerEngine.getInstance().resumePlayer();
				ManagerThread.getInstance().enableSeekbarUpdate();
			}
		}
	}
	
	/**
	 * Dispatches on the view id. Pause goes through setPausedByUser, not the pausePlayer call that
	 * the seek drag uses. Next calls nextSong without checking for a next song; showMediaInfo
	 * disables that button when there is none.
	 */
	public void onClick(View v) {
		if (v.getId() == PAUSE_BUTTON_OBJ_ID){
			PlayerEngine.getInstance().setPausedByUser();
		}else if (v.getId() == PLAY_BUTTON_OBJ_ID){
				PlayerEngine.getInstance().play();
		}
		else if (v.getId() == STOP_BUTTON_OBJ_ID){
			PlayerEngine.getInstance().stop();
		}
		else if (v.getId() == PREV_BUTTON_OBJ_ID){
			PlayerEngine.getInstance().doRewind();
		}else if (v.getId() == PLAYLIST_BUTTON_OBJ_ID){
			Media m = PlayerEngine.getInstance().getCurrentMedia();
			// The dialog is pointed at the current song and its title before it is shown.
			playlistSelectionDialog.setShowingForSongId(PlayerEngine.getInstance().getCurrentPlayingSongId(), m.getTitle());
			playlistSelectionDialog.show();
		}else if (v.getId() == REPEAT_BUTTON_OBJ_ID){
			CaptionImageButton ib = (CaptionImageButton)findViewById(REPEAT_BUTTON_OBJ_ID);
			// Repeat cycles all, then one, then none, then back to all, and the icon is updated at
			// once rather than waiting for showMediaInfo. From all, one tap gives one.
			if (PlayerEngine.getInstance().isRepeatAll()){
				PlayerEngine.getInstance().setRepeatOne();
				ib.setImageResource(R.drawable.button_repeat_one);
			}else if (PlayerEngine.getInstance().isRepeatOne()){
				PlayerEngine.getInstance().setRepeatNone();
				ib.setImageResource(R.drawable.button_repeat_none);
			}else if (PlayerEngine.getInstance().isRepeatNone()){
				PlayerEngine.getInstance().setRepeatAll();
				ib.setImageResource(R.drawable.button_repeat_all);
			}
		}
		else if (v.getId() == SHUFFLE_BUTTON_OBJ_ID){
			CaptionImageButton ib = (CaptionImageButton)findViewById(SHUFFLE_BUTTON_OBJ_ID);
			// Shuffle flips between on and off, and the icon follows the new state.
			if (!PlayerEngine.getInstance().isShuffleEnabled()){
				PlayerEngine.getInstance().setShuffleEnabled(true);
				ib.setImageResource(R.drawable.button_shuffle_on);
			}else{
				PlayerEngine.getInstance().setShuffleEnabled(false);
				ib.setImageResource(R.drawable.button_shuffle_off);
			}
		}
		else if (v.getId() == NEXT_BUTTON_OBJ_ID){
				PlayerEngine.getInstance().nextSong();
		}
		else if (v.getId() == EXIT_BUTTON_OBJ_ID){
			this.close();
		}else if (v.getId() == ALBUM_BUTTON_OBJ_ID){
			this.openAlbumView();
		}
	}
	
	/**
	 * The open dialog is dismissed first so it does not stay attached to this activity's window.
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing dashboard forward and finishes any activities
	 * above it in the task. Clearing the showing flag and the seek listener stops engine callbacks
	 * and seek bar changes from acting on this screen.
	 */
	public void close(){
		if (playlistSelectionDialog != null && playlistSelectionDialog.isShowing()){
			playlistSelectionDialog.dismiss();
		}
		Intent intent = new Intent(PlayerActivity.this, DashboardActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		ManagerThread.getInstance().setShowingPlayerView(false);
		((SeekBar)findViewById(SEEKBAR_VIEW_OBJ_ID)).setOnSeekBarChangeListener(null);
	}
	
	/**
	 * Back is routed through close, so it gets the same dialog dismissal and flag clearing.
	 */
	@Override
	public void onBackPressed(){
		this.close();
	}
	
	/**
	 * Same steps as close, but the target is the album screen.
	 */
	private void openAlbumView(){
		if (playlistSelectionDialog != null && playlistSelectionDialog.isShowing()){
			playlistSelectionDialog.dismiss();
		}
		Intent intent = new Intent(PlayerActivity.this, AlbumActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		ManagerThread.getInstance().setShowingPlayerView(false);
		((SeekBar)findViewById(SEEKBAR_VIEW_OBJ_ID)).setOnSeekBarChangeListener(null);
	}
	
	@Override
	protected void onStop(){
		// Undoes what onCreate and onRestart set up: the showing flag, the seek listener and the
		// engine listener, so a stopped screen gets no more callbacks until onRestart adds them
		// back.
		ManagerThread.getInstance().setShowingPlayerView(false);
		((SeekBar)findViewById(SEEKBAR_VIEW_OBJ_ID)).setOnSeekBarChangeListener(null);
		PlayerEngine.getInstance().removePlayerListener(this);
		// The whole task moves to the back instead of this activity finishing, so the built views
		// survive for onRestart. It stays when another screen of the app has taken over.
		if (!ManagerThread.getInstance().isAppShowing()) {
			this.moveTaskToBack(true);
		}
		super.onStop();
	}
	
	/**
	 * Changes only the lyrics and the artwork brightness, leaving the artwork image itself alone.
	 * Here lyrics are trimmed first, so whitespace-only lyrics count as none and the artwork stays
	 * at full brightness.
	 */
	public void onSongInfoUpdated(Media media){
		if (ManagerThread.getInstance().isShowingPlayerView()){
			ScrollView bgScrollView = (ScrollView)findViewById(ALBUM_ART_SCROLL_VIEW_OBJ_ID);
			TextView lyricsTextView = (TextView)findViewById(LYRICS_TEXT_VIEW_OBJ_ID);
			String lyrics = media.getLyrics();
			if (lyrics != null && lyrics.trim().length() > 0){
				lyricsTextView.setText(lyrics);
				bgScrollView.getBackground().setAlpha(DIM_ALPHA);
			}else{
				lyricsTextView.setText("");
				bgScrollView.getBackground().setAlpha(BRIGHT_ALPHA);
			}
		}
	}
	//Listener methods end...
	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	        boolean result = false;
		    try {
		        if (!(Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)){
		        	if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
		        		//left swipe
		        		if (PlayerEngine.getInstance().hasNextSongToPlay()){
		        			PlayerEngine.getInstance().nextSong();
		        		}
		        	}
		        	else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
		        		//right swipe
		        		PlayerEngine.getInstance().doRewind();
		        	}
		        	// The fling counts as handled whenever it stayed within the vertical limit,
		        	// even if it was too short or too slow to change the song.
		        	result = true;
		        }
		    } catch (Exception e) {
		    }
		    return result;
	    }
	}
}
