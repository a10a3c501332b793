/*
 * Stretches or squeezes a row of CaptionImageButton children so that a set number of buttons fills
 * the screen width. Each constructor measures the display width once into a static field, makes it
 * the minimum width, and reads the per-row count from a string resource, using 5 if that fails.
 * onLayout takes the first child's background image width as every button's width and compares the
 * row total with the laid-out width. It then spreads any spare width as padding, or asks each
 * button to make up the shortfall, before LinearLayout lays the children out.
 */
package com.gardatix.projects.tunesnavi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gardatix.projects.tunesnavi.views.R;

/**
 * <p>
 * Android :: TunesNavi
 * </p>
 *
 * <p>
 * Layout class for placing {@link CaptionImageButton} in a panel. The number
 * of buttons in a row is read from resources and falls back to
 * {@link #DEFAULT_BUTTONS_MAX_COUNT_IN_ROW}.
 * </p>
 *
 */
public class CaptionImageButtonLayout extends LinearLayout {

    private static final int DEFAULT_BUTTONS_MAX_COUNT_IN_ROW = 5;

    /**
     * Shared by all instances, with -1 meaning not yet measured, so only the first constructor to
     * run queries the display and every later instance reuses that width.
     */
    private static int screenWidth = -1;
    private int buttonsMaxCountInRow;

    /**
     * Returns the default display's width in pixels, read through the window service.
     */
    private static int findScreenWidth(Context context) {
        return ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
    }

    public CaptionImageButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (CaptionImageButtonLayout.screenWidth < 0) {
            CaptionImageButtonLayout.screenWidth = findScreenWidth(context);
        }

        super.setMinimumWidth(CaptionImageButtonLayout.screenWidth);

        // Integer.parseInt throws NumberFormatException for text that is not a whole number, and
        // the resource lookup can also throw, so catching Exception covers both cases.
        try {
            buttonsMaxCountInRow = Integer.parseInt(super.getResources()
                    .getString(R.string.icon_buttons_max_count_in_row));
        } catch (Exception e) {
            buttonsMaxCountInRow = DEFAULT_BUTTONS_MAX_COUNT_IN_ROW;
            // if the value was not possible to parse
        }
    }

    public CaptionImageButtonLayout(Context context) {
        super(context);

        if (CaptionImageButtonLayout.screenWidth < 0) {
            CaptionImageButtonLayout.screenWidth = findScreenWidth(context);
        }

        super.setMinimumWidth(CaptionImageButtonLayout.screenWidth);

        try {
            buttonsMaxCountInRow = Integer.parseInt(super.getResources()
                    .getString(R.string.icon_buttons_max_count_in_row));
        } catch (Exception e) {
            buttonsMaxCountInRow = DEFAULT_BUTTONS_MAX_COUNT_IN_ROW;
            // if the value was not possible to parse
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With no children the width stays 0, so the row total is 0 and any positive width takes
        // the padding branch, which loops over no children.
        int buttonWidth = 0;
        if (super.getChildCount() > 0) {
            CaptionImageButton imageButton = (CaptionImageButton)super.getChildAt(0);
            buttonWidth = imageButton.getBackgroundImage().getWidth();
        }

        // Every button is assumed to be as wide as the first one's image, for example 5 × 64 px =
        // 320 px for a full row.
        int totalButtonsWidth = buttonsMaxCountInRow * buttonWidth;
        int thisChildWidth = r - l;

        // don't allow children to go off visible screen area
        if (thisChildWidth > CaptionImageButtonLayout.screenWidth) {
            thisChildWidth = CaptionImageButtonLayout.screenWidth;
        }

        if (thisChildWidth <= CaptionImageButtonLayout.screenWidth) {
            if (thisChildWidth > totalButtonsWidth) {
                // Example: a 480 px layout with a 320 px row leaves 160 px, which is 32 px per
                // button, so each button gets a minimum width of 64 + 32 = 96 px.
                int padRemaining = thisChildWidth - totalButtonsWidth;
                padRemaining = padRemaining / buttonsMaxCountInRow;
                CaptionImageButton button;
                for (int i = 0; i < super.getChildCount(); i++) {
                    button = (CaptionImageButton)super.getChildAt(i);
                    button.setWidthPadding(padRemaining);
                    button.setMinimumWidth(buttonWidth + padRemaining);
                }
            } else {
                if (thisChildWidth < totalButtonsWidth) {
                    // Example: a 300 px layout with a 320 px row is 20 px short, which is 4 px for
                    // each button to make up, and its padding is cleared first. When the widths
                    // are exactly equal, neither branch runs and the buttons keep their earlier
                    // settings.
                    int shrinkNeeded = totalButtonsWidth - thisChildWidth;
                    shrinkNeeded = shrinkNeeded / buttonsMaxCountInRow;
                    CaptionImageButton button;
                    for (int i = 0; i < super.getChildCount(); i++) {
                        button = (CaptionImageButton)super.getChildAt(i);
                        button.setWidthPadding(0);
                        button.setHeightPadding(0);
                        button.setWidthCompensate(shrinkNeeded);
                        button.setMinimumWidth(buttonWidth);
                    }
                }
            }
            // LinearLayout positions the children only after the padding and minimum widths above
            // have been set on each button.
            super.onLayout(changed, l, t, r, b);
        }
    }
}
