/*
 * Orders TextSegment objects by ascending start offset. It is a raw Comparator, so compare casts
 * both arguments and throws ClassCastException for any other type.
 */
package com.ralsavex.widget;

import java.util.Comparator;

class SegmentStartComparator implements Comparator {

    final MTextView owner;
    
    SegmentStartComparator(MTextView owner) {
        this.owner = owner;
    }

    public int compareByStart(TextSegment lhs, TextSegment rhs) {
        // The sign of the difference gives the order; equal starts compare as 0.
        return lhs.start - rhs.start;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByStart((TextSegment) lhs, (TextSegment) rhs);
    }
}
