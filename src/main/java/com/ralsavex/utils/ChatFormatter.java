package com.ralsavex.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import base.fragment.base.fragment.MyApplication;

import com.ralsavex.entity.ChatInfo;
import com.ralsavex.model.animation.ChatFaceHelper;

/**
 * Renders the lines of the niuniu room chat, worded like the live-room chat rows.
 */
public final class ChatFormatter {

    private static final ChatFormatter INSTANCE = new ChatFormatter();

    private ChatFormatter() {
    }

    public static ChatFormatter getInstance() {
        return INSTANCE;
    }

    /**
     * Type 11 is a gift ("A  送给  B  3个gift"); any other line is speech, addressed to tusername
     * when chatType is 1, with its face tags drawn as images.
     */
    public Spanned format(ChatInfo chat) {
        SpannableStringBuilder line = new SpannableStringBuilder(chat.fusername);
        // Gift lines carry no message text, so face tags are never rendered on them.
        if (chat.type == 11) {
            line.append("  送给  ").append(chat.tusername).append("  ")
                    .append(chat.giftnum).append("个").append(chat.giftname);
        } else {
            // Only chatType 1 names the addressee. With any other value only the speaker is shown
            // before the message.
            if (chat.chatType == 1) {
                line.append("  对:  ").append(chat.tusername);
            }
            line.append("  说:  ").append(ChatFaceHelper.buildFaceText(MyApplication.getContext(), chat.message));
        }
        // The builder is returned as a Spanned, so any spans that buildFaceText returned are kept.
        return line;
    }
}
