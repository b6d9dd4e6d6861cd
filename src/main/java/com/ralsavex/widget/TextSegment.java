/*
 * A piece of an MTextView's text from start to end, with an attached span object.
 */
package com.ralsavex.widget;

class TextSegment {

    final MTextView owner;
    
    public CharSequence text;
    public Object span;

    public int start;
    public int end;

    TextSegment(MTextView owner) {
        this.owner = owner;
    }
}
