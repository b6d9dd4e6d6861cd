/*
 * Renders live-room chat lines in a ListView, turning each ChatInfo into one styled line whose
 * wording depends on its type: chat messages, room entries, and gift or paid-action notices.
 * getView reuses rows through a ChatViewHolder kept in the view tag, builds a
 * SpannableStringBuilder of level icons, names and message text with ChatFaceHelper, and sets it
 * on an MTextView. Chat rows also get a long-press listener that calls showMenu, which shows the
 * one PopupWindow created in the constructor and points its copy item at the pressed message.
 */
package com.ralsavex.adapter.liveroom;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsavex.entity.ChatInfo;
import com.ralsavex.model.animation.ChatFaceHelper;
import com.ralsavex.widget.MTextView;
import com.dratatia.ralsavex.R;

import base.fragment.base.fragment.util.ToastUtils;

import java.util.LinkedList;

public class ChatMessageAdapter extends BaseAdapter {
	Context context;

	private LinkedList<ChatInfo> chatMessages;
	private LayoutInflater inflater;
	/**
	 * One popup serves every row, so only one menu can be open at a time and its copy listener is
	 * replaced on each showMenu call.
	 */
	PopupWindow popupWindow;
	private TextView copyMenu, deleteMenu;

	public ChatMessageAdapter(Context context, LinkedList<ChatInfo> chatMessages) {
		this.context = context;
		this.chatMessages = chatMessages;
		inflater = LayoutInflater.from(context);

		initPopupMenu();

	}

	/**
	 * Inflated with no parent, so the root's layout params from the XML are dropped and the popup
	 * wraps its content.
	 */
	private void initPopupMenu() {
		View view = inflater.inflate(R.layout.chat_item_copy_delete_menu, null);
		copyMenu = (TextView) view.findViewById(R.id.chat_copy_menu);
		deleteMenu = (TextView) view.findViewById(R.id.chat_delete_menu);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A fully transparent background; PopupWindow on older platform versions needs a
		// background drawable for outside touches to dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * i and j are screen coordinates for the popup's top-left corner, since NO_GRAVITY places it
	 * by offset alone.
	 */
	public void showMenu(View par, int i, int j, final View view, final int position, final String message) {
		popupWindow.showAtLocation(par, Gravity.NO_GRAVITY, i, j);
		// These flags are set after the window is shown, so the update() call below is what
		// applies them to the open popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The listener is replaced on every call, so copying always uses the message of the row
		// most recently long-pressed.
		copyMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏菜单
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// The raw message text goes on the clipboard, not the rendered line with level
				// icons and names.
				cm.setText(message);
			}
		});
		popupWindow.update();
		if (popupWindow.isShowing()) {
		}
	}

	/**
	 * Swaps the backing list only; the caller has to call notifyDataSetChanged for the ListView to
	 * redraw.
	 */
	public void setChatMessages(LinkedList<ChatInfo> chatMessages) {
		this.chatMessages = chatMessages;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Every row reports disabled, so the ListView itself never selects or clicks rows; interaction
	 * goes through the listeners set on each row's layout.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getCount() {
		return chatMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return chatMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift when messages are inserted or removed ahead of a
		// row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup root_view) {
		ChatViewHolder holder = null;
		// Fresh rows get a holder stored in the view tag; recycled rows take it back from the tag,
		// so lookups happen once per row view.
		if (convertView == null) {
			holder = new ChatViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.liveroom_chat_item, root_view, false);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.liveRoomChat_ll);
			holder.content = (MTextView) convertView.findViewById(R.id.liveRoomChat_content_tv);
			convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}
		ChatInfo item = chatMessages.get(position);
		int type = item.type;
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// Cleared first so a recycled row whose type reaches the default branch shows no text left
		// from its earlier message.
		holder.content.setMText("");
		switch (type) {
		// Type 1 is a chat message: chatType 0 renders sender level, name and message, while any
		// other chatType adds the recipient's level and name between them; parts are joined by two
		// spaces.
		case 1:
			if (item.chatType == 0) {
				ChatFaceHelper.appendCenterFaceSpan(builder, context, item.fuserlevel);// 等级
				builder.append(item.fusername);
				builder.append("  ");
				builder.append("说:");
				builder.append("  ");
				builder.append(ChatFaceHelper.buildFaceText(context, item.message));
			} else {
				ChatFaceHelper.appendCenterFaceSpan(builder, context, item.fuserlevel);// 等级
				builder.append(item.fusername);
				builder.append("  ");
				builder.append("对:");
				builder.append("  ");
				ChatFaceHelper.appendCenterFaceSpan(builder, context, item.tuserlevel);// 等级
				builder.append(item.tusername);
				builder.append("  ");
				builder.append("说:");
				builder.append("  ");
				builder.append(ChatFaceHelper.buildFaceText(context, item.message));
			}

			holder.content.setMText(builder);// 内容
			holder.layout.setBackgroundResource(R.drawable.shape_no_corner_without_leftright);
			// Position and message are captured at bind time, so the menu acts on the message this
			// row showed when it was pressed.
			holder.layout.setOnLongClickListener(new ChatItemLongClickListener(this, convertView, position, item.message));
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			break;
		// Type 2 always uses the directed form with both sender and recipient, the same text as
		// type 1 with a non-zero chatType.
		case 2:
			ChatFaceHelper.appendCenterFaceSpan(builder, context, item.fuserlevel);// 等级
			builder.append(item.fusername);
			builder.append("  ");
			builder.append("对:");
			builder.append("  ");
			ChatFaceHelper.appendCenterFaceSpan(builder, context, item.tuserlevel);// 等级
			builder.append(item.tusername);
			builder.append("  ");
			builder.append("说:");
			builder.append("  ");
			builder.append(ChatFaceHelper.buildFaceText(context, item.message));

			holder.content.setMText(builder);// 内容
			holder.layout.setBackgroundResource(R.drawable.shape_no_corner_without_leftright);
			holder.layout.setOnLongClickListener(new ChatItemLongClickListener(this, convertView, position, item.message));
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtils.showText("fffffffff");
				}
			});

			break;
		// Type 3 is a room entry notice on the white background with no message text, and no click
		// or long-press listener is attached in this branch.
		case 3:
			ChatFaceHelper.appendCenterFaceSpan(builder, context, item.fuserlevel);// 等级
			builder.append(item.fusername).append("  ");
			// The vehicle clause is shown only when the mount name is present.
			if (!TextUtils.isEmpty(item.mountname)) {
				builder.append("开着座驾").append("  ").append(item.mountname).append("  ");
			}
			builder.append("进入房间");
			holder.layout.setBackgroundResource(R.drawable.shape_no_corner_without_leftright_white);
			holder.content.setMText(builder);// 内容
			break;
		// Type 11 is a gift or paid-action notice; Integer.valueOf throws on a null or non-numeric
		// gifttype, and gifttype 1 always renders sender, recipient, count and gift name whatever
		// the gift is.
		case 11:
			if (Integer.valueOf(item.gifttype) == 1) {
				ChatFaceHelper.appendCenterFaceSpan(builder, context, item.fuserlevel);// 等级
				builder.append(item.fusername);
				builder.append("  ");
				builder.append("送给");
				builder.append("  ");
				ChatFaceHelper.appendCenterFaceSpan(builder, context, item.tuserlevel);// 等级
				builder.append(item.tusername);
				builder.append("  ");
				builder.append(item.giftnum);
				builder.append("个");
				builder.append(item.giftname);
			} else {
				// For any other gifttype the wording is chosen by matching giftname against fixed
				// labels, so giftname must be non-null here; an unmatched name falls through to
				// the same sender, recipient, count and name form used for gifttype 1.
				if (item.giftname.equals("抢座")) {
					ChatFaceHelper.appendCenterFaceSpan(builder, context, item.fuserlevel);// 等级
					builder.append(item.fusername);
					builder.append("  ");
					builder.append("抢到了");
					// This branch shows ext directly between two fixed phrases with no spacing,
					// while the next branch runs ext through buildFaceText as a chat message is.
					builder.append(item.ext);
					builder.append("座位");
				} else if (item.giftname.equals("飞屏")) {
					ChatFaceHelper.appendCenterFaceSpan(builder, context, item.fuserlevel);// 等级
					builder.append(item.fusername);
					builder.append("  ");
					builder.append("发送一个");
					builder.append(item.giftname);
					builder.append("  ");
					builder.append(ChatFaceHelper.buildFaceText(context, item.ext));
				} else if (item.giftname.equals("果果")) {
					ChatFaceHelper.appendCenterFaceSpan(builder, context, item.fuserlevel);// 等级
					builder.append(item.fusername);
					builder.append("  ");
					builder.append("送给");
					builder.append("  ");
					ChatFaceHelper.appendCenterFaceSpan(builder, context, item.tuserlevel);// 等级
					builder.append(item.tusername);
					builder.append("  ");
					builder.append(item.giftnum);
					builder.append("个");
					builder.append(item.giftname);
				} else if (item.giftname.equals("门票")) {
					ChatFaceHelper.appendCenterFaceSpan(builder, context, item.fuserlevel);// 等级
					builder.append(item.fusername);
					builder.append("  ");
					// This branch names no recipient: only the sender, the count and the gift
					// name.
					builder.append("花了");
					builder.append(item.giftnum);
					builder.append("个");
					builder.append(item.giftname);
				} else if (item.giftname.equals("点歌")) {
					ChatFaceHelper.appendCenterFaceSpan(builder, context, item.fuserlevel);// 等级
					builder.append(item.fusername);
					builder.append("  ");
					builder.append("处理了");
					builder.append("  ");
					ChatFaceHelper.appendCenterFaceSpan(builder, context, item.tuserlevel);// 等级
					builder.append(item.tusername);
					builder.append("  ");
					builder.append(item.giftnum);
					builder.append("的");
					builder.append(item.giftname);
				} else {
					ChatFaceHelper.appendCenterFaceSpan(builder, context, item.fuserlevel);// 等级
					builder.append(item.fusername);
					builder.append("  ");
					builder.append("送给");
					builder.append("  ");
					ChatFaceHelper.appendCenterFaceSpan(builder, context, item.tuserlevel);// 等级
					builder.append(item.tusername);
					builder.append("  ");
					builder.append(item.giftnum);
					builder.append("个");
					builder.append(item.giftname);
				}
			}
			// Gift notices use the white background and, like entry notices, set no click or
			// long-press listener here.
			holder.layout.setBackgroundResource(R.drawable.shape_no_corner_without_leftright_white);
			holder.content.setMText(builder);// 内容

			break;
		default:
			break;
		}
		// Unknown types keep the cleared text and whatever background the recycled row already
		// had.
		return convertView;
	}

}
