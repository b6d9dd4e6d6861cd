package com.ralsavex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratatia.ralsavex.R;
import com.ralsavex.adapter.niuniu.NiuniuMatchScoreAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A niuniu seat with five card slots, a hand-type image and a selection mark. Subclasses inflate
 * their layout into this view in initView and fill cardViews, cardTypeView and selectedView.
 * setCardPoint flips the five cards over one after another, setCardType shows the hand once they
 * are turned, and resetCards turns everything back.
 */
public abstract class BaseCardContainerView extends RelativeLayout {

	/** Time one seat takes to turn its five cards; the room staggers the seats by it. */
	private static final int ANIM_DURATION = 1000;
	/** Each card starts turning this long after the one before it. */
	private static final int CARD_STAGGER = 150;

	protected Context context;

	protected ImageView[] cardViews;
	protected ImageView cardTypeView;
	protected ImageView selectedView;

	public BaseCardContainerView(Context context) {
		this(context, null);
	}

	public BaseCardContainerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initView runs before applyAttributes, because a subclass may apply an attribute to a view
	 * that initView created. attrs is null when the view is built in code.
	 */
	public BaseCardContainerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
		applyAttributes(attrs);
		// resetCards reads cardViews and cardTypeView, so initView must have filled both or this
		// constructor throws.
		resetCards();
	}

	protected abstract void initView(Context context);

	protected abstract void applyAttributes(AttributeSet attrs);

	/**
	 * Stops any turn in progress, shows the backs of all five cards and hides the hand type.
	 */
	public void resetCards() {
		for (ImageView cardView : cardViews) {
			// Cancelling drops a pending end action, so a turn in progress can't swap a face back
			// in after the reset.
			cardView.animate().cancel();
			// A reset during a turn can leave the card squeezed to zero width.
			cardView.setScaleX(1f);
			cardView.setImageDrawable(createCardBack());
			cardView.setContentDescription(null);
		}
		cardTypeView.animate().cancel();
		cardTypeView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Turns the cards over in slot order. The map comes from the server's "data" object; its
	 * entries are taken in key order and their values are the card points (1 = A, 11 = J,
	 * 12 = Q, 13 = K).
	 */
	public void setCardPoint(HashMap<String, Integer> cardData) {
		// Keys sort as strings, so a key "10" comes before "2".
		List<String> keys = new ArrayList<String>(cardData.keySet());
		Collections.sort(keys);
		// Entries beyond the slots are ignored; slots beyond the entries keep what they showed.
		for (int i = 0; i < cardViews.length && i < keys.size(); i++) {
			// A null point unboxes and throws a NullPointerException.
			flipCard(cardViews[i], createCardFace(cardData.get(keys.get(i))), i * CARD_STAGGER);
			// The face is drawn in code, so this is how a screen reader tells the card.
			cardViews[i].setContentDescription(pointLabel(cardData.get(keys.get(i))));
		}
	}

	/**
	 * Shows the hand image for niuNum (0..12) once the cards have turned.
	 */
	public void setCardType(int niuNum) {
		// niuNum indexes matchScoreIcons directly; a value outside the array throws
		// ArrayIndexOutOfBoundsException.
		cardTypeView.setImageResource(NiuniuMatchScoreAdapter.matchScoreIcons[niuNum]);
		cardTypeView.setAlpha(0f);
		cardTypeView.setVisibility(View.VISIBLE);
		// Fades in over the last stagger: from 1000 - 150 = 850 ms to 1000 ms, when the fifth card
		// is open.
		cardTypeView.animate().alpha(1f).setStartDelay(ANIM_DURATION - CARD_STAGGER).setDuration(CARD_STAGGER).start();
	}

	/**
	 * Milliseconds one seat needs to turn its cards.
	 */
	public int getAnimDuration() {
		return ANIM_DURATION;
	}

	/**
	 * Also shows or hides the selection mark.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		selectedView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Squeezes the card to zero width, swaps in the face and opens it again.
	 */
	private void flipCard(final ImageView cardView, final Drawable face, int delay) {
		// The fifth card starts 4 staggers late and must be open by ANIM_DURATION.
		final long half = (ANIM_DURATION - 4 * CARD_STAGGER) / 2;
		// half = (1000 - 4 * 150) / 2 = 200 ms, so the fifth card closes from 600 to 800 ms and
		// opens from 800 to 1000 ms. Cancelling first drops an earlier turn's end action and its
		// stale face.
		cardView.animate().cancel();
		cardView.animate().scaleX(0f).setStartDelay(delay).setDuration(half).withEndAction(new Runnable() {
			@Override
			public void run() {
				cardView.setImageDrawable(face);
				// The same animator still holds the stagger delay, so it must be reset to 0 here.
				cardView.animate().scaleX(1f).setStartDelay(0).setDuration(half).start();
			}
		}).start();
	}

	private Drawable createCardBack() {
		GradientDrawable back = new GradientDrawable();
		back.setColor(Color.rgb(0x2e, 0x5c, 0xb8));
		back.setStroke(dp(1), Color.WHITE);
		back.setCornerRadius(dp(3));
		return back;
	}

	/**
	 * Draws a white card with its point in the corner and in the middle.
	 */
	private Drawable createCardFace(int point) {
		int width = dp(30);
		int height = dp(40);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		RectF bounds = new RectF(0, 0, width, height);
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(bounds, dp(3), dp(3), paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp(1));
		paint.setColor(Color.GRAY);
		// A stroke is centred on its path; insetting by half its width keeps the border inside the
		// bitmap.
		bounds.inset(dp(1) / 2f, dp(1) / 2f);
		canvas.drawRoundRect(bounds, dp(3), dp(3), paint);

		String label = pointLabel(point);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setTextSize(dp(9));
		canvas.drawText(label, dp(3), dp(11), paint);
		paint.setTextSize(dp(16));
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so this centres the glyphs: ascent -15 and descent 4 put the
		// baseline 5.5 px below the middle.
		canvas.drawText(label, width / 2f, height / 2f - (fm.ascent + fm.descent) / 2, paint);
		return new BitmapDrawable(getResources(), bitmap);
	}

	private static String pointLabel(int point) {
		switch (point) {
		case 1:
			return "A";
		case 11:
			return "J";
		case 12:
			return "Q";
		case 13:
			return "K";
		default:
			return String.valueOf(point);
		}
	}

	private int dp(float dp) {
		// Rounds to the nearest pixel: 3 dp at density 1.5 gives (int) (4.5 + 0.5) = 5.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
