/*
 * Per-paragraph record for an MTextView: offsets, measured width and height, character count, a
 * line index and its laid-out lines.
 */
package com.ralsavex.widget;

import java.util.ArrayList;

class ParagraphInfo {

    final MTextView owner;
    
    public int startOffset;
    public int endOffset;
    public float width;
    public float height;
    public int charCount;

    public int lineIndex;
    ArrayList<TextLineInfo> lines;

    ParagraphInfo(MTextView owner) {
        this.owner = owner;
    }

}
