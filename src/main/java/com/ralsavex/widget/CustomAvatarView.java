package com.ralsavex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.fragment.base.fragment.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.dratatia.ralsavex.R;

/**
 * One paid seat of a room: a round avatar above the nickname of whoever holds the seat.
 */
public class CustomAvatarView extends LinearLayout {

    private ImageView avatarImage;
    private TextView nicknameText;

    public CustomAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        int avatarSize = ScreenUtils.dip2px(context, 40);
        avatarImage = new ImageView(context);
        // CENTER_CROP fills the 40 dp square, so an avatar of another shape is cropped rather than
        // letterboxed.
        avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarImage.setImageResource(R.drawable.default_avatar_round);
        addView(avatarImage, new LayoutParams(avatarSize, avatarSize));

        nicknameText = new TextView(context);
        nicknameText.setSingleLine(true);
        nicknameText.setEllipsize(TextUtils.TruncateAt.END);
        // setTextSize takes sp here, so the nickname follows the user's font scale.
        nicknameText.setTextSize(12);
        nicknameText.setGravity(Gravity.CENTER);
        addView(nicknameText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows an avatar that is already loaded, e.g. the round GlideDrawable of a seat.
     */
    public void setAvatar(Drawable avatar) {
        avatarImage.setImageDrawable(avatar);
    }

    /**
     * Loads the avatar at url as a circle; the round default stays while loading and on failure.
     */
    public void setAvatar(String url) {
        // into replaces any earlier request on avatarImage, so only the last url set is shown.
        Glide.with(getContext()).load(url)
                .placeholder(R.drawable.default_avatar_round)
                .error(R.drawable.default_avatar_round)
                .bitmapTransform(new CircleTransform(getContext()))
                .into(avatarImage);
    }

    public void setNickname(String nickname) {
        nicknameText.setText(nickname);
    }
}
