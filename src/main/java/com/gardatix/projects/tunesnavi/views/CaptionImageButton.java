package com.gardatix.projects.tunesnavi.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Performs as an image button with text caption at the bottom of the image.
 *
 */
public class CaptionImageButton extends View {
	private static final String NEW_LINE_REGEX = "[\n]";
	private final InternalListener listenerAdapter = new InternalListener();
	private Bitmap image;
	private final Bitmap backgroundImage;
	private String captionTitle;
	private int widthPadding = 10;
	private int heightPadding = 10;
	private float textHeight = 12.5f;
	private int widthCompensate = 0;
	private boolean showBackgroundLight;

	public CaptionImageButton(Context context, int id, String captionTitle, int imageIcon) {
		super(context);
		this.setId(id);
		this.captionTitle = captionTitle;
		image = BitmapFactory.decodeResource(context.getResources(), imageIcon);
		backgroundImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.background_light);
		this.setFocusable(true);
		this.setBackgroundColor(Color.WHITE);
		super.setOnClickListener(listenerAdapter);
		super.setOnTouchListener(listenerAdapter);
		super.setClickable(true);
	}

	public CaptionImageButton(Context context, int id, int captionTitle, int imageIcon) {
		super(context);
		this.setId(id);
		this.captionTitle = context.getString(captionTitle);
		image = BitmapFactory.decodeResource(context.getResources(), imageIcon);
		backgroundImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.background_light);
		this.setFocusable(true);
		this.setBackgroundColor(Color.WHITE);
		super.setOnClickListener(listenerAdapter);
		super.setOnTouchListener(listenerAdapter);
		super.setClickable(true);
	}

	public CaptionImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// When built from XML, the caption comes from the view tag, which must be a String. The
		// icon comes from the background, which must be a BitmapDrawable.
		this.captionTitle = (String) super.getTag();
		image = ((BitmapDrawable) super.getBackground()).getBitmap();
		backgroundImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.background_light);
		this.setFocusable(true);
		// Must come after the background bitmap is read above, since it replaces that background.
		this.setBackgroundColor(Color.WHITE);
		super.setOnClickListener(listenerAdapter);
		super.setOnTouchListener(listenerAdapter);
		super.setClickable(true);
	}

	/**
	 * Sets icon image for the image button.
	 * 
	 * @param resourceId
	 *            Resource id for image.
	 */
	public void setImageResource(int resourceId) {
		image = BitmapFactory.decodeResource(super.getContext().getResources(), resourceId);
		super.requestLayout();
		super.invalidate();
	}

	/**
	 * Widens the horizontal padding for buttons shown on a dialog.
	 */
	public void setDisplayedOnDialog() {
		// The wider padding is applied at the next measure; invalidate only redraws at the current
		// size.
		widthPadding = 20;
		super.invalidate();
	}

	/**
	 * Set caption title text.
	 * 
	 * @param captionTitle
	 *            String value to be set for caption title.
	 */
	public void setTag(String captionTitle) {
		// Overloads View.setTag(Object): a String argument changes the caption, measures and
		// redraws, but does not set the view tag.
		this.captionTitle = captionTitle;
		super.requestLayout();
		super.invalidate();
	}

	/**
	 * Sets caption title text with text referenced by resource id.
	 * 
	 * @param resId
	 *            Resource id from string.xml
	 */
	public void setTag(int resId) {
		this.captionTitle = super.getContext().getString(resId);
		super.requestLayout();
		super.invalidate();
	}

	/**
	 * Sets whether to show gradient light on selected buttons on click/touch.
	 * 
	 * @param showBackgroundLight
	 *            boolean indicating to show gradient light.
	 */
	public void setShowBackgroundLight(boolean showBackgroundLight) {
		this.showBackgroundLight = showBackgroundLight;
		invalidate();
	}

	/**
	 * Redraws the whole custom image button
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Paint textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		canvas.drawRect(0, 0, super.getWidth(), super.getHeight(), textPaint);
		// Integer division happens before the cast, e.g. (75 - 48) / 2 = 13, not 13.5.
		float imageXStart = (float) ((super.getWidth() - image.getWidth()) / 2);

		if (showBackgroundLight) {
			Rect originalDimension = new Rect(0, 0, backgroundImage.getWidth(), backgroundImage.getHeight());
			Rect scaledDimension = new Rect(0, 0, super.getWidth(), super.getHeight());
			canvas.drawBitmap(backgroundImage, originalDimension, scaledDimension, textPaint);
		}
		Rect originalDimension = new Rect(0, 0, image.getWidth(), image.getHeight());
		// widthCompensate is taken off the right and bottom edges, so a non-zero value shrinks the
		// drawn icon.
		Rect scaledDimension = new Rect((int) imageXStart, heightPadding / 2, (int) (image.getWidth() + imageXStart) - widthCompensate, heightPadding / 2 + image.getHeight()
				- widthCompensate);
		canvas.drawBitmap(image, originalDimension, scaledDimension, textPaint);

		if (!super.isEnabled()) {
			textPaint.setColor(Color.GRAY);
		} else {
			textPaint.setColor(Color.WHITE);
		}
		textPaint.setTextSize(textHeight);

		// A caption without a newline gives one line, and an empty caption gives one empty line.
		String[] captionLines = captionTitle.split(NEW_LINE_REGEX);
		for (int count = 0; count < captionLines.length; count++) {
			String line = captionLines[count];
			float width = textPaint.measureText(line);
			float textXStart = (super.getWidth() - width) / 2.0f;
			// Baselines step down by textHeight below the icon, e.g. with a 48 pixel icon and
			// default paddings the first baseline is at 5 + 48 + 12.5 = 65.5.
			canvas.drawText(line, textXStart, heightPadding / 2 + image.getHeight() + textHeight * (count + 1), textPaint);
		}
	}

	/**
	 * Return width occupied by complete caption title.
	 * 
	 * @return width in float.
	 */
	private float getWidthForMultilineCaptionTitle() {
		String[] captionLines = captionTitle.split(NEW_LINE_REGEX);
		float maxWidth = 0.0f;
		Paint textPaint = new Paint();
		textPaint.setTextSize(textHeight);

		for (String line : captionLines) {
			float width = textPaint.measureText(line);
			if (width > maxWidth) {
				maxWidth = width;
			}
		}
		return maxWidth;
	}

	/**
	 * Return height occupied by complete caption title.
	 * 
	 * @return height in float.
	 */
	private float getHeightForMultilineCaptionTitle() {
		String[] captionLines = captionTitle.split(NEW_LINE_REGEX);
		return captionLines.length * textHeight;
	}

	/**
	 * Override method to resize image button height, width based out on the
	 * height, width passed as parameter.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	/**
	 * Sets the width to display on screen for this object.
	 * 
	 * @param measureSpec
	 *            Specification object from onMeasure.
	 * @return width of the image button.
	 */
	private int measureWidth(int measureSpec) {
		int preferred = 0;
		int captionTextWidth = Math.round(getWidthForMultilineCaptionTitle());
		if (captionTextWidth < image.getWidth()) {
			captionTextWidth = image.getWidth();
		}
		// Example: padding 10, caption width 60, icon width 48 and no compensation give 10 + 60 =
		// 70.
		preferred = widthPadding + captionTextWidth - widthCompensate;
		return getMeasurement(measureSpec, preferred);
	}

	/**
	 * Calculates height of this image button.
	 * 
	 * @param measureSpec
	 *            Specification object from onMeasure.
	 * @return height of the image button
	 */
	private int measureHeight(int measureSpec) {
		// Example: icon height 48, padding 10 and two caption lines of 12.5 give 48 + 10 + 25 =
		// 83.
		int preferred = Math.round(image.getHeight() + heightPadding + getHeightForMultilineCaptionTitle() - widthCompensate);
		return getMeasurement(measureSpec, preferred);
	}

	/**
	 * Gets the measurement to display on screen from the measure spec values.
	 * 
	 * @param measureSpec
	 *            Specification object from onMeasure.
	 * @param preferred
	 *            Preferred height or width.
	 * @return desired height or width
	 */
	private int getMeasurement(int measureSpec, int preferred) {
		int specSize = MeasureSpec.getSize(measureSpec);
		int measurement = 0;

		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.EXACTLY:
			// This means the width of this view has been given.
			measurement = specSize;
			break;
		case MeasureSpec.AT_MOST:
			// Take the minimum of the preferred size and what
			// we were told to be.
			measurement = Math.min(preferred, specSize);
			break;
		// UNSPECIFIED places no limit, so the preferred size is used as is.
		default:
			measurement = preferred;
			break;
		}
		return measurement;
	}

	/**
	 * Set image button click listener.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener newListener) {
		listenerAdapter.setListener(newListener);
	}

	/**
	 * Sets width padding, which indicates space left horizontally from image to
	 * boundaries.
	 * 
	 * @param widthPadding
	 *            Width padding value in integer.
	 */
	public void setWidthPadding(int widthPadding) {
		// Takes effect on the next measure and draw; this setter neither invalidates nor requests
		// a new layout.
		this.widthPadding = widthPadding;
	}

	/**
	 * Sets height padding, which indicates space left vertically from image to
	 * boundaries.
	 * 
	 * @param heightPadding
	 *            Height padding value in integer.
	 */
	public void setHeightPadding(int heightPadding) {
		this.heightPadding = heightPadding;
	}

	/**
	 * Gets normal image button background image.
	 * 
	 * @return Bitmap object, containing the background image.
	 */
	public Bitmap getBackgroundImage() {
		return backgroundImage;
	}

	/**
	 * Sets width compensation, which shows what is the size of left, right
	 * corners.
	 * 
	 * @param widthCompensate
	 *            integer value for width pixels covering left, right corner.
	 */
	public void setWidthCompensate(int widthCompensate) {
		// Reduces both the measured size and the drawn icon area, and takes effect on the next
		// measure and draw.
		this.widthCompensate = widthCompensate;
	}

	/**
	 * Installed once through super in every constructor. The public setOnClickListener only swaps
	 * the target, so touch highlighting stays active whatever listener is set.
	 */
	private class InternalListener implements OnClickListener, OnTouchListener {

		private OnClickListener listener = null;

		public void setListener(OnClickListener newListener) {
			this.listener = newListener;
		}

		@Override
		public void onClick(View v) {
			if (this.listener != null) {
				// The client listener always receives this button as the clicked view.
				this.listener.onClick(CaptionImageButton.this);
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				setShowBackgroundLight(true);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				setShowBackgroundLight(false);
			}
			// Returning false lets the touch go on to normal click handling.
			return false;
		}
	}
}
