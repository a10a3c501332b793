/*
 * Formats millisecond positions as m:ss text and shuffles media lists in place using one shared
 * Random.
 */
package com.gardatix.projects.tunesnavi.utils;

import com.gardatix.projects.tunesnavi.objects.SelectionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayerEngineUtils {

    private static final String DELIM_STR = ":";
    private static final String ZERO_STR = "0";
    private static final Random random = new Random();

    /**
     * For example, 61,500 ms leaves a remainder of 500, rounds up to 62,000 and so to 62 s, giving
     * 1:02. Minutes are not capped at 59, so 3,600,000 ms gives 60:00.
     */
    public static String getTimeString(int timeMMSSStamp) {
        int millis = timeMMSSStamp % 1000;
        // round up to the next whole second
        int timeMillis = (((millis > 0) ? (1000 - millis + timeMMSSStamp) : timeMMSSStamp) / 1000);
        int secs = (timeMillis % 60);
        int mins = (timeMillis / 60);

        StringBuffer timeStr = new StringBuffer();
        timeStr.append(String.valueOf(mins));
        timeStr.append(DELIM_STR);
        if (secs < 10) {
            timeStr.append(ZERO_STR);
        }
        timeStr.append(String.valueOf(secs));
        return timeStr.toString();
    }

    /**
     * Each original element is removed from a copy of the list and reinserted at a random index of
     * the shortened copy. The original list is then refilled from the copy. Lists of 0 or 1 items
     * are left unchanged. remove uses equals, so it drops the first matching element.
     */
    public static void shuffleList(List<SelectionItem> mediaList) {
        if (mediaList.size() > 1) {
            List<SelectionItem> shuffledList = new ArrayList<SelectionItem>();
            shuffledList.addAll(mediaList);
            for (SelectionItem media: mediaList) {
                shuffledList.remove(media);
                shuffledList.add(random.nextInt(shuffledList.size()), media);
            }
            mediaList.clear();
            mediaList.addAll(shuffledList);
        }
    }
}
