/*
 * Builds one line of the live room chat record for each message. Every bind first sets the level
 * icon from fuserlevel, resets the text color to white and registers the item for clicks. It then
 * assembles a SpannableStringBuilder whose wording depends on chatInfo.type: 1, 3, -2, 14 and 11
 * each have their own format. For any other type, setMText is not called, so the text from a
 * recycled row stays in place.
 */
package com.ralsavex.adapter.live;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import base.fragment.adapter.RecyclerCommonAdapter;
import base.fragment.adapter.ViewHolder;
import base.fragment.base.fragment.util.ScreenUtils;

import com.ralsavex.entity.LivePushChatInfo;
import com.ralsavex.model.animation.ChatFaceHelper;
import com.ralsavex.staticvariable.ChatConstants;
import com.ralsavex.widget.MTextView;
import com.dratatia.ralsavex.R;
import base.fragment.base.fragment.util.CollectionUtils;

public class ChatRecordAdapter extends RecyclerCommonAdapter<LivePushChatInfo> {

    public ChatRecordAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.livepush_chat_record_list);
    }

    @Override
    protected void convert(ViewHolder holder, int i, LivePushChatInfo chatInfo) {

        ImageView levelIv = holder.getImageView(R.id.livePushChat_content_iv);
        // The icon size is set to 30dp on every bind because case -2 shrinks the same view to
        // 10dp, and a recycled row would otherwise keep that smaller size.
        if (chatInfo.fuserlevel != null && CollectionUtils.isValidLevel(chatInfo.fuserlevel)) {
            levelIv.setImageResource(ChatConstants.levelIcons.get(chatInfo.fuserlevel));
            ViewGroup.LayoutParams layoutParams = levelIv.getLayoutParams();
            layoutParams.height = ScreenUtils.dp2px(30);
            layoutParams.width = ScreenUtils.dp2px(30);
            levelIv.setLayoutParams(layoutParams);
            levelIv.setVisibility(View.VISIBLE);
        } else {
            // When the level is null or fails isValidLevel the icon is hidden; of the cases below,
            // only -2 shows it again.
            levelIv.setVisibility(View.GONE);
        }

        MTextView contentTv = (MTextView) holder.getTextView(R.id.livePushChat_content_tv);
        // The color is reset to white on every bind, so all message types start from the same
        // color.
        contentTv.setTextColor(Color.WHITE);

        holder.bindClick(R.id.livePushChat_item);

        // A new builder is made for each bind, so no text carries over between rows.
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();

        switch (chatInfo.type) {
            // 聊天信息
            case 1:
                contentBuilder.append(chatInfo.fusername);
                contentBuilder.append("  ");
                contentBuilder.append("说:");
                contentBuilder.append("  ");
                // The message passes through buildFaceText, so the appended part can carry spans
                // as well as plain text.
                contentBuilder.append(ChatFaceHelper.buildFaceText(
                        context, chatInfo.message));
                contentTv.setMText(contentBuilder);
                break;

            // 进入房间
            case 3:
                contentBuilder.append(chatInfo.fusername);
                contentBuilder.append("  ");
                // The mount wording is added when either mountid or mountname is non-empty, and
                // the name is placed between the wording and the closing phrase.
                if(!TextUtils.isEmpty(chatInfo.mountid) || !TextUtils.isEmpty(chatInfo.mountname)) {
                    contentBuilder.append("开着座驾");
                    contentBuilder.append("  ");
                    contentBuilder.append(chatInfo.mountname);
                    contentBuilder.append("  ");
                }
                contentBuilder.append("进入房间");
                contentTv.setMText(contentBuilder);
                break;

            // 公告
            case -2:
                // The announcement forces the icon visible with the broadcast drawable at 10dp,
                // overriding whatever the level check above decided.
                levelIv.setVisibility(View.VISIBLE);
                levelIv.setImageResource(R.drawable.livepush_brocast);

                ViewGroup.LayoutParams layoutParams = levelIv.getLayoutParams();
                layoutParams.height = ScreenUtils.dp2px(10);
                layoutParams.width = ScreenUtils.dp2px(10);
                levelIv.setLayoutParams(layoutParams);

                contentBuilder.append("  ");
                contentBuilder.append(chatInfo.message);
                contentTv.setMText(contentBuilder);
                break;

            case 14:
                // The icon is set only when the level has an entry in the icon map; otherwise the
                // view keeps the state set above.
                if (chatInfo.fuserlevel != null && ChatConstants.levelIcons.get(chatInfo.fuserlevel) != null) {
                    levelIv.setImageResource(ChatConstants.levelIcons.get(chatInfo.fuserlevel));
                }
                // This type takes its text from word, not from message, and runs it through
                // buildFaceText.
                contentBuilder.append(chatInfo.fusername);
                contentBuilder.append("  ");
                contentBuilder.append(ChatFaceHelper.buildFaceText(context, chatInfo.word));
                contentTv.setMText(contentBuilder);
                break;

            // 礼物
            case 11:
                // gifttype must be a numeric string or Integer.valueOf throws
                // NumberFormatException; a value of 1 always uses the "送给" layout, whatever the
                // gift name is.
                if(Integer.valueOf(chatInfo.gifttype) == 1 ){
                    contentBuilder.append(chatInfo.fusername);
                    contentBuilder.append("  ");
                    contentBuilder.append("送给");
                    contentBuilder.append("  ");
                    // appendCenterFaceSpan adds a span built from tuserlevel just before the
                    // receiver's name.
                    ChatFaceHelper.appendCenterFaceSpan(contentBuilder, context, chatInfo.tuserlevel);
                    contentBuilder.append(chatInfo.tusername);
                    contentBuilder.append("  ");
                    contentBuilder.append(chatInfo.giftnum);
                    contentBuilder.append("个");
                    contentBuilder.append(chatInfo.giftname);
                }else {
                    // Otherwise the wording is chosen by the exact gift name; each test calls
                    // equals on giftname, so a null name throws NullPointerException.
                    if(chatInfo.giftname.equals("抢座")){
                        contentBuilder.append(chatInfo.fusername);
                        contentBuilder.append("  ");
                        contentBuilder.append("抢到了");
                        // For "抢座", ext is appended as plain text between the two phrases.
                        contentBuilder.append(chatInfo.ext);
                        contentBuilder.append("座位");

                    }else if(chatInfo.giftname.equals("飞屏")){
                        contentBuilder.append(chatInfo.fusername);
                        contentBuilder.append("  ");
                        contentBuilder.append(chatInfo.giftname);
                        contentBuilder.append("  ");
                        // For "飞屏", ext is message text and goes through buildFaceText.
                        contentBuilder.append(ChatFaceHelper.buildFaceText(context, chatInfo.ext));
                    }else if(chatInfo.giftname.equals("果果")){
                        contentBuilder.append(chatInfo.fusername);
                        contentBuilder.append("  ");
                        contentBuilder.append("送给");
                        contentBuilder.append("  ");
                        ChatFaceHelper.appendCenterFaceSpan(contentBuilder, context, chatInfo.tuserlevel);
                        contentBuilder.append(chatInfo.tusername);
                        contentBuilder.append("  ");
                        contentBuilder.append(chatInfo.giftnum);
                        contentBuilder.append("个");
                        contentBuilder.append(chatInfo.giftname);
                    }else if(chatInfo.giftname.equals("门票")){
                        contentBuilder.append(chatInfo.fusername);
                        contentBuilder.append("  ");
                        contentBuilder.append("花了");
                        contentBuilder.append(chatInfo.giftnum);
                        contentBuilder.append("个");
                        contentBuilder.append(chatInfo.giftname);
                    }else if(chatInfo.giftname.equals("点歌")){
                        contentBuilder.append(chatInfo.fusername);
                        contentBuilder.append("  ");
                        contentBuilder.append("处理了");
                        contentBuilder.append("  ");
                        ChatFaceHelper.appendCenterFaceSpan(contentBuilder, context, chatInfo.tuserlevel);
                        contentBuilder.append(chatInfo.tusername);
                        contentBuilder.append("  ");
                        contentBuilder.append(chatInfo.giftnum);
                        contentBuilder.append("的");
                        contentBuilder.append(chatInfo.giftname);
                    }else {
                        contentBuilder.append(chatInfo.fusername);
                        contentBuilder.append("  ");
                        contentBuilder.append("送给");
                        contentBuilder.append("  ");
                        ChatFaceHelper.appendCenterFaceSpan(contentBuilder, context, chatInfo.tuserlevel);
                        contentBuilder.append(chatInfo.tusername);
                        contentBuilder.append("  ");
                        contentBuilder.append(chatInfo.giftnum);
                        contentBuilder.append("个");
                        contentBuilder.append(chatInfo.giftname);
                    }
                }
                // All branches of the gift case share this single setMText.
                contentTv.setMText(contentBuilder);
                break;


        }

    }
}
