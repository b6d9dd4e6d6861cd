/*
 * Robolectric tests of the project's widgets under native graphics: the grid's header offset,
 * EmptyView's retry, HeartView's self-removing effect and MTextView's measured height.
 */
package com.ralsavex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatia.ralsavex.R;
import com.ralsavex.widget.live.GiftAnimationCallback;
import com.ralsavex.widget.live.HeartView;
import com.ralsavex.widget.pull.PullableGridView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetRulesTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets a new activity and zeroed
     * counters.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int retries;
    private int callbacks;

    /**
     * Called only by name through setRetryMethod, so the compiler sees no use of it.
     */
    @SuppressWarnings("unused")
    private void reload() {
        retries++;
    }

    @Test
    public void theGridsHeaderFillsARowSoTheFirstRoomIsAtTheColumnCount() {
        View page = LayoutInflater.from(activity).inflate(R.layout.fragment_live_child_home, null);
        PullableGridView grid = (PullableGridView) page.findViewById(R.id.content_view);
        grid.addHeaderView(new TextView(activity));
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("room A", "room B", "room C")));
        final int[] clicked = {-1};
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked[0] = position;
            }
        });

        // Five entries come from three rooms plus two cells for the header's row; the first room
        // is at position 2, so the grid has two columns.
        assertEquals(5, grid.getAdapter().getCount());
        // Position 1 is the filler next to the header, which cannot be clicked.
        assertFalse(grid.getAdapter().isEnabled(1));
        assertEquals("room A", grid.getAdapter().getItem(2));
        assertEquals("room C", grid.getAdapter().getItem(4));
        // Position 3 is the second room; the listener receives the position with the header cells
        // counted.
        grid.performItemClick(null, 3, 3);
        assertEquals("room B", grid.getAdapter().getItem(clicked[0]));
    }

    @Test
    public void aTapOnTheErrorStateCallsTheRetryTargetAndShowsLoading() {
        View page = LayoutInflater.from(activity).inflate(R.layout.fragment_live_child_home, null);
        EmptyView empty = (EmptyView) page.findViewById(R.id.empty_view);
        View content = page.findViewById(R.id.refresh_view);
        // Binding the content lets showError hide it as INVISIBLE and showContent bring it back.
        empty.bindContentView(content);
        empty.setRetryMethod(this, "reload");
        empty.showError();
        assertEquals(View.INVISIBLE, content.getVisibility());

        View errorView = empty.getChildAt(1);
        // performClick returns true only when a click listener is set on the error view.
        assertTrue(errorView.performClick());
        assertEquals(1, retries);
        // After the tap the error view is gone, as loading takes its place.
        assertEquals(View.GONE, errorView.getVisibility());

        empty.showContent();
        assertEquals(View.VISIBLE, content.getVisibility());
        // showContent hides the empty view itself, not only its error state.
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aGiftEffectRemovesItselfAndCallsBackOnceWhenDone() {
        RelativeLayout effectLayout = new RelativeLayout(activity);
        HeartView heart = new HeartView(new GiftAnimationCallback() {
            @Override
            public void callbackPlay() {
                callbacks++;
            }
        }, activity, effectLayout, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), 20, 20);
        effectLayout.addView(heart);
        heart.startEffect();
        // Runs ten seconds of main-looper time so every animation step of the effect has time to
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // The callback must fire exactly once, and the heart must have removed itself from the
        // layout.
        assertEquals(1, callbacks);
        assertEquals(0, effectLayout.getChildCount());
    }

    @Test
    public void textWithAFaceIsAtLeastAsTallAsTheFaceAndWrapsWhenLong() {
        MTextView text = new MTextView(activity, null);
        Bitmap face = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        SpannableString shortText = new SpannableString("hi F");
        // The span covers only the "F" at index 3, drawn with the 60-pixel face.
        shortText.setSpan(new FaceImageSpan(activity, face), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setMText(shortText);
        // The width is fixed at 400 and the height unspecified, so the view chooses its own
        // height.
        text.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int oneLine = text.getMeasuredHeight();
        // A single line holding the face must be at least the face's 60 pixels tall.
        assertTrue(oneLine >= 60);

        StringBuilder longText = new StringBuilder();
        // Forty copies of an 11-character phrase give 440 characters, too wide for 400 pixels on
        // two lines, so the measured height must exceed two lines.
        for (int i = 0; i < 40; i++) {
            longText.append("chat words ");
        }
        text.setMText(longText);
        text.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(text.getMeasuredHeight() > text.getLineHeight() * 2);
    }
}
