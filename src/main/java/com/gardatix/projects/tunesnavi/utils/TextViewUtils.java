/*
 * Marquee-style rotation that moves the first character of a TextView's text to its end.
 */
package com.gardatix.projects.tunesnavi.utils;

import android.widget.TextView;

public class TextViewUtils {

    // moves the first character to the end of the text
    public static void rotateText(TextView textView) {
        String firstChar;
        // Casts the CharSequence from getText to String, so a view holding styled or other
        // non-String text throws ClassCastException.
        String text = ((String) textView.getText());
        // Text of two characters or fewer is left unchanged. For example, 'abc' becomes 'bca'.
        if (text.length() > 2) {
            firstChar = text.substring(0, 1);
            StringBuffer sb = new StringBuffer();
            sb.append(text.substring(1, text.length()));
            sb.append(firstChar);
            textView.setText(sb.toString());
        }
    }
}
