package com.ralsavex.staticvariable;

import com.dratatia.ralsavex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Chat constants: the face picker grid, the common face files, the rich level icons shown in chat
 * and the frames of the loading animation.
 */
public class ChatConstants {

    /** Face picker grid: 7 x 3 cells, the last cell is the delete key, so 20 faces a page. */
    public static final int FACE_COLUMNS = 7;
    /**
     * 7 × 3 gives 21 cells. One cell is the delete key, which leaves 20 faces per page.
     */
    public static final int FACE_ROWS = 3;

    /**
     * 40 faces fill exactly two pages of 20. A count that is not a multiple of 20 leaves the last
     * page short.
     */
    private static final int FACE_COUNT = 40;

    /**
     * File names of the common faces under assets/face/common/, "1.png" to "40.png"; face n is sent
     * as the tag "[:n]".
     */
    public static final ArrayList<String> faceList = new ArrayList<String>();

    /** Rich level ("0" to "35") to its chat icon. */
    public static final Map<String, Integer> levelIcons = new HashMap<String, Integer>();

    /** Frames of the loading animation, shown in turn as the view background. */
    public static final int[] loadingFrames = {
            R.drawable.loading_frame_0, R.drawable.loading_frame_1, R.drawable.loading_frame_2,
            R.drawable.loading_frame_3, R.drawable.loading_frame_4, R.drawable.loading_frame_5,
            R.drawable.loading_frame_6, R.drawable.loading_frame_7
    };

    static {
        // Numbering starts at 1, so list index k holds face k + 1, whose tag is "[:k+1]".
        for (int i = 1; i <= FACE_COUNT; i++) {
            faceList.add(i + ".png");
        }
        // The array order is the level order: entry n is the icon for rich level n. Inserting or
        // removing an entry shifts every level after it.
        int[] icons = {
                R.drawable.rich_level_0, R.drawable.rich_level_1, R.drawable.rich_level_2,
                R.drawable.rich_level_3, R.drawable.rich_level_4, R.drawable.rich_level_5,
                R.drawable.rich_level_6, R.drawable.rich_level_7, R.drawable.rich_level_8,
                R.drawable.rich_level_9, R.drawable.rich_level_10, R.drawable.rich_level_11,
                R.drawable.rich_level_12, R.drawable.rich_level_13, R.drawable.rich_level_14,
                R.drawable.rich_level_15, R.drawable.rich_level_16, R.drawable.rich_level_17,
                R.drawable.rich_level_18, R.drawable.rich_level_19, R.drawable.rich_level_20,
                R.drawable.rich_level_21, R.drawable.rich_level_22, R.drawable.rich_level_23,
                R.drawable.rich_level_24, R.drawable.rich_level_25, R.drawable.rich_level_26,
                R.drawable.rich_level_27, R.drawable.rich_level_28, R.drawable.rich_level_29,
                R.drawable.rich_level_30, R.drawable.rich_level_31, R.drawable.rich_level_32,
                R.drawable.rich_level_33, R.drawable.rich_level_34, R.drawable.rich_level_35
        };
        // Keys are decimal strings so that the stored richlevel string can be looked up directly.
        // A level outside "0" to "35" gets null from the map.
        for (int level = 0; level < icons.length; level++) {
            levelIcons.put(String.valueOf(level), icons[level]);
        }
    }
}
