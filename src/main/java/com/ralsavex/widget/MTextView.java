/*
 * Lays out and draws text mixed with ReplacementSpan items by hand. setMText records the spans
 * sorted by start and clears the cached layout. onMeasure calls layoutText, which splits the text
 * at each "\n" into paragraphs and fills each line greedily with text pieces and whole spans,
 * storing each item's x offset and the line's height. onDraw then walks the same stored paragraphs
 * and lines, so it shows whatever the last onMeasure laid out.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A TextView for chat lines that mix text with image spans (faces, level badges). It breaks the
 * text into lines itself, character by character, never splitting an image, and makes each line
 * as tall as the tallest thing in it. The lines are kept until the text, the width or the text
 * size changes. Set the text with setMText; the color is the TextView's text color.
 */
public class MTextView extends TextView {

    /**
     * Starts empty, so measuring before setMText lays out one empty paragraph instead of reading
     * null.
     */
    private CharSequence mText = "";
    /** The image spans of mText, ordered by start. */
    private final ArrayList<TextSegment> segments = new ArrayList<TextSegment>();
    /** The laid-out text, one entry per "\n"-separated paragraph. */
    private final ArrayList<ParagraphInfo> paragraphs = new ArrayList<ParagraphInfo>();
    /** Text width and text size that paragraphs were laid out for; -1 means not laid out. */
    private int layoutWidth = -1;
    private float layoutTextSize;
    /**
     * Scratch metrics handed to each span's getSize; layoutText and lineDescent both refill and
     * reuse it, so its contents last only until the next span is measured.
     */
    private final Paint.FontMetricsInt spanMetrics = new Paint.FontMetricsInt();

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows text; every ReplacementSpan in it (e.g. an ImageSpan) is drawn as one unbreakable
     * item.
     */
    public void setMText(CharSequence text) {
        mText = text;
        segments.clear();
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            for (ReplacementSpan span : spanned.getSpans(0, spanned.length(), ReplacementSpan.class)) {
                TextSegment segment = new TextSegment(this);
                segment.span = span;
                segment.start = spanned.getSpanStart(span);
                segment.end = spanned.getSpanEnd(span);
                segment.text = spanned.subSequence(segment.start, segment.end);
                segments.add(segment);
            }
            // layoutText walks the spans with one index that only moves forward, so they must be
            // sorted by start.
            Collections.sort(segments, new SegmentStartComparator(this));
        }
        // Forces the next layoutText to redo the lines even when the width and text size are
        // unchanged.
        layoutWidth = -1;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        // An unspecified width breaks lines only at "\n", since no piece can pass
        // Integer.MAX_VALUE.
        layoutText(widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - horizontalPadding);

        float contentWidth = 0;
        // Each paragraph's height already holds the spacing between its own lines; this adds one
        // gap between each pair of paragraphs. layoutText always adds at least one paragraph, so
        // the factor is never negative.
        float contentHeight = getLineSpacingExtra() * (paragraphs.size() - 1);
        for (ParagraphInfo paragraph : paragraphs) {
            contentWidth = Math.max(contentWidth, paragraph.width);
            contentHeight += paragraph.height;
        }

        // Rounds up, so a text width of 120.3 px gets 121 px.
        int width = (int) Math.ceil(contentWidth) + horizontalPadding;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        int height = resolveSize((int) Math.ceil(contentHeight) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        // Set on every draw, so a change of text color or drawable state shows without a new
        // layout.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        float spacing = getLineSpacingExtra();
        int left = getPaddingLeft();
        float top = getPaddingTop();
        for (ParagraphInfo paragraph : paragraphs) {
            for (TextLineInfo line : paragraph.lines) {
                float bottom = top + line.height;
                // The baseline sits the line's largest descent above its bottom, so text and spans
                // share one baseline. E.g. top 0, height 40, descent 8 gives baseline 32.
                int baseline = Math.round(bottom - lineDescent(line, paint));
                for (int i = 0; i < line.items.size(); i++) {
                    Object item = line.items.get(i);
                    // offsets were rounded from the running line width in layoutText, so x is the
                    // item's left edge inside the padding.
                    float x = left + line.offsets.get(i);
                    if (item instanceof TextSegment) {
                        TextSegment segment = (TextSegment) item;
                        ((ReplacementSpan) segment.span).draw(canvas, mText, segment.start, segment.end, x,
                                Math.round(top), baseline, Math.round(bottom), paint);
                    } else {
                        // Any item that is not a TextSegment is a String piece added by
                        // layoutText.
                        canvas.drawText((String) item, x, baseline, paint);
                    }
                }
                // Adding spacing after every line matches the gaps counted within and between
                // paragraphs.
                top = bottom + spacing;
            }
        }
    }

    /**
     * Breaks mText into paragraphs and lines no wider than width. Does nothing when the text,
     * width and text size are those of the last call.
     */
    private void layoutText(int width) {
        // Only the width and text size are compared; a text change is caught because setMText sets
        // layoutWidth to -1.
        if (width == layoutWidth && getTextSize() == layoutTextSize) {
            return;
        }
        layoutWidth = width;
        layoutTextSize = getTextSize();
        paragraphs.clear();

        TextPaint paint = getPaint();
        Paint.FontMetricsInt textMetrics = paint.getFontMetricsInt();
        float spacing = getLineSpacingExtra();
        int length = mText.length();
        // Not reset per paragraph: spans are sorted and paragraphs come in order, so the index
        // only moves forward.
        int segmentIndex = 0;
        int lineCount = 0;
        int start = 0;
        while (true) {
            // A trailing "\n" yields a final empty paragraph. E.g. "ab\n" gives "ab" (0 to 2),
            // then start 3, no match, end 3.
            int end = TextUtils.indexOf(mText, '\n', start);
            if (end == -1) {
                end = length;
            }
            ParagraphInfo paragraph = new ParagraphInfo(this);
            paragraph.startOffset = start;
            paragraph.endOffset = end;
            paragraph.charCount = end - start;
            paragraph.lineIndex = lineCount;
            paragraph.lines = new ArrayList<TextLineInfo>();

            TextLineInfo line = new TextLineInfo(this);
            float lineWidth = 0;
            // A line starts with the font's ascent and descent, so a line holding only spans is
            // never shorter than a text line.
            int ascent = -textMetrics.ascent;
            int descent = textMetrics.descent;
            int i = start;
            while (i < end) {
                // Skips spans that overlap one already placed.
                while (segmentIndex < segments.size() && segments.get(segmentIndex).start < i) {
                    segmentIndex++;
                }
                TextSegment segment = segmentIndex < segments.size() ? segments.get(segmentIndex) : null;
                if (segment != null && segment.start == i) {
                    copyMetrics(textMetrics, spanMetrics);
                    // getSize returns the span's width and may write its own ascent and descent
                    // into spanMetrics, which then raise the line's height.
                    int spanWidth = ((ReplacementSpan) segment.span).getSize(paint, mText, segment.start,
                            segment.end, spanMetrics);
                    // A span that does not fit starts a new line, unless the line is empty; then
                    // it is placed even when wider than width.
                    if (lineWidth + spanWidth > width && !line.items.isEmpty()) {
                        addLine(paragraph, line, lineWidth, ascent + descent);
                        line = new TextLineInfo(this);
                        lineWidth = 0;
                        ascent = -textMetrics.ascent;
                        descent = textMetrics.descent;
                    }
                    line.items.add(segment);
                    line.offsets.add(Math.round(lineWidth));
                    lineWidth += spanWidth;
                    ascent = Math.max(ascent, -spanMetrics.ascent);
                    descent = Math.max(descent, spanMetrics.descent);
                    // Jumps past the span's characters so they are never also drawn as text.
                    i = segment.end;
                    segmentIndex++;
                } else {
                    // A text run ends at the next span or at the paragraph end, whichever comes
                    // first.
                    int runEnd = segment != null && segment.start < end ? segment.start : end;
                    // Takes characters while they fit. The first character of an empty line is
                    // always taken, even when it alone is wider than the line.
                    int pieceEnd = i;
                    float pieceWidth = 0;
                    while (pieceEnd < runEnd) {
                        // A surrogate pair is measured and kept as one character, so it is never
                        // split across lines.
                        int next = Character.isHighSurrogate(mText.charAt(pieceEnd)) && pieceEnd + 1 < runEnd
                                ? pieceEnd + 2 : pieceEnd + 1;
                        float charWidth = paint.measureText(mText, pieceEnd, next);
                        // E.g. width 100, line at 90, next character 15 wide: 105 > 100, so the
                        // piece ends here, unless nothing is taken yet and the line is empty.
                        if (lineWidth + pieceWidth + charWidth > width && (pieceEnd > i || !line.items.isEmpty())) {
                            break;
                        }
                        pieceWidth += charWidth;
                        pieceEnd = next;
                    }
                    if (pieceEnd > i) {
                        line.items.add(mText.subSequence(i, pieceEnd).toString());
                        line.offsets.add(Math.round(lineWidth));
                        lineWidth += pieceWidth;
                        i = pieceEnd;
                    }
                    // Characters left in the run mean the line is full; it is closed and the loop
                    // resumes at i on a fresh line.
                    if (i < runEnd) {
                        addLine(paragraph, line, lineWidth, ascent + descent);
                        line = new TextLineInfo(this);
                        lineWidth = 0;
                        ascent = -textMetrics.ascent;
                        descent = textMetrics.descent;
                    }
                }
            }
            // Closes the last line even when it is empty, so an empty paragraph still gets one
            // line of text height.
            addLine(paragraph, line, lineWidth, ascent + descent);
            paragraph.height += spacing * (paragraph.lines.size() - 1);

            paragraphs.add(paragraph);
            // lineCount gives each paragraph the index of its first line counted across the whole
            // text.
            lineCount += paragraph.lines.size();
            if (end == length) {
                break;
            }
            start = end + 1;
        }
    }

    private static void addLine(ParagraphInfo paragraph, TextLineInfo line, float lineWidth, int lineHeight) {
        // The paragraph's width is its widest line and its height the sum of its line heights;
        // layoutText adds the spacing afterwards.
        line.height = lineHeight;
        paragraph.lines.add(line);
        paragraph.width = Math.max(paragraph.width, lineWidth);
        paragraph.height += lineHeight;
    }

    /**
     * How far the line reaches below its baseline: the text's descent or a lower-reaching span's.
     */
    private int lineDescent(TextLineInfo line, TextPaint paint) {
        Paint.FontMetricsInt textMetrics = paint.getFontMetricsInt();
        int descent = textMetrics.descent;
        for (Object item : line.items) {
            if (item instanceof TextSegment) {
                TextSegment segment = (TextSegment) item;
                // getSize is called again only for the descent; resetting the metrics first makes
                // each span start from the text's values.
                copyMetrics(textMetrics, spanMetrics);
                ((ReplacementSpan) segment.span).getSize(paint, mText, segment.start, segment.end, spanMetrics);
                descent = Math.max(descent, spanMetrics.descent);
            }
        }
        return descent;
    }

    private static void copyMetrics(Paint.FontMetricsInt from, Paint.FontMetricsInt to) {
        // Copies into the scratch object, so measuring a span allocates no new metrics.
        to.top = from.top;
        to.ascent = from.ascent;
        to.descent = from.descent;
        to.bottom = from.bottom;
        to.leading = from.leading;
    }
}
