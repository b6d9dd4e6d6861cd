/*
 * Builds the text view used as a toast's layout. The padding, size and background are worked out
 * once in the constructor and shared by every view it creates.
 */
package base.fragment.base.fragment.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class ToastView {

    private static final int TEXT_COLOR = Color.rgb(250, 250, 250);

    private int padding;
    private ViewGroup.LayoutParams layoutParams;
    private GradientDrawable background;

    ToastView() {
        // Padding is 10 dp. The width is the cached screen width minus the padding on both sides.
        // For example, at density 3 the padding is 30, so a 1080 px screen gives a width of 1020.
        this.padding = ScreenUtils.dp2px(10);
        int screenWidth = ScreenUtils.getScreenWidth();
        this.layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.layoutParams.width = screenWidth - padding * 2;
        this.background = new GradientDrawable();
        // An alpha of 180 out of 255 gives a mostly opaque black backing behind the light text.
        background.setColor(Color.argb(180, 0, 0, 0));
        // padding / 2 is integer division, so a padding of 25 gives a corner radius of 12.
        background.setCornerRadius(padding / 2);
    }

    View createView(Context context, CharSequence text) {
        // A new TextView is made on each call, but all of them share the same LayoutParams and
        // GradientDrawable objects.
        TextView textView = new TextView(context);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundDrawable(background);
        // The size is set in DIP, not SP, so the toast text does not grow with the user's font
        // size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(TEXT_COLOR);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        return textView;
    }

}
