/*
 * Parses live-room chat socket JSON into ChatInfo objects and builds the styled text the chat
 * shows. Gift and notice lines are assembled from fixed literals, level icons, user names and
 * scaled gift pictures. Face tags such as "[:7]" or "[:h12]" are turned into asset images. A paged
 * face picker inserts those tags at the ChatEditText cursor and removes them as whole units on
 * delete. Gift animations get an icon size from the gift id and screen size, then go to
 * LiveEffectLauncher. Every member is static and there are no fields, so calls share no state
 * beyond the views and caches passed in.
 */
package com.ralsavex.model.animation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.util.BitmapUtils;
import base.fragment.base.fragment.util.CollectionUtils;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ScreenUtils;

import com.ralsavex.adapter.FaceGridAdapter;
import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.entity.ChatInfo;
import com.ralsavex.entity.ChatRoomPersonEntity;
import com.ralsavex.entity.LiveRoomScrollListEntity;
import com.ralsavex.model.animation.live.LiveEffectLauncher;
import com.ralsavex.service.ChatSocketService;
import com.ralsavex.staticvariable.ChatConstants;
import com.ralsavex.utils.CacheHelper;
import com.ralsavex.widget.FaceImageSpan;
import com.ralsavex.widget.live.ChatEditText;
import com.ralsavex.widget.live.GiftAnimationCallback;
import com.dratatia.ralsavex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFaceHelper {
	
	/**
	 * Uses the magnitude of pos, so -30 and 30 give the same result. It returns 100 minus that
	 * magnitude in dp, except that 0 is treated as -100. Examples: pos -30 gives 70dp, pos 0 gives
	 * 200dp, and pos 150 gives -50dp, each converted to pixels by dp2px.
	 */
	public static int calcGiftOffset(int pos) {
		int abs = Math.abs(pos);
		int offset = 100 - (abs == 0 ? -100 : abs);
		return ScreenUtils.dp2px(offset);
	}
	
	/**
	 * Returns the length of a face tag ending exactly at end, or 0 if none does. It tries the
	 * shortest shapes first: 4 for "[:d]", 5 for "[:dd]" or "[:hd]", 6 for "[:hdd]". end must lie
	 * within 0 and s.length(), or substring throws. Example: for "hi[:12]" with end 7, the
	 * 4-character suffix ":12]" fails and the 5-character "[:12]" matches, so the result is 5.
	 */
	public static int getFaceTagLength(String s, int end) {
		String temp = s.substring(0, end);
		int len = temp.length();
		if (len >= 4) {
			String sub = temp.substring(end - 4, end);
			if (Pattern.compile("\\[:\\d\\]").matcher(sub).matches()) {
				return 4;
			}
		}
		
		if (len >= 5) {
			String sub = temp.substring(end - 5, end);
			// Because the candidate is exactly five characters long, the \d{1,2} alternative can
			// only match two digits here; one-digit tags were already caught at length 4.
			if (Pattern.compile("\\[:\\d{1,2}\\]|\\[:h\\d\\]").matcher(sub).matches()) {
				return 5;
			}
		}
		
		if (len >= 6) {
			String sub = temp.substring(end - 6, end);
			if (Pattern.compile("\\[:h\\d{1,2}\\]").matcher(sub).matches()) {
				return 6;
			}
		}
		
		return 0;
	}
	
	/**
	 * Each page holds one cell fewer than the grid size, because createFaceGridView puts the
	 * delete icon in the last cell. The result is a ceiling division. For a 7 by 3 grid, 20 faces
	 * fit per page, so 45 faces give 2 full pages plus 1 for the remainder, 3 in all. An empty
	 * list gives 0.
	 */
	public static int getPageCount(ArrayList<String> faceMapDrawableIdKeySet) {
		int pageSum = faceMapDrawableIdKeySet.size();
		if (pageSum % (ChatConstants.FACE_COLUMNS * ChatConstants.FACE_ROWS - 1) == 0) {
			return (int) pageSum / (ChatConstants.FACE_COLUMNS * ChatConstants.FACE_ROWS - 1);
		} else {
			return (int) pageSum / (ChatConstants.FACE_COLUMNS * ChatConstants.FACE_ROWS - 1) + 1;
		}
	}
	
	/**
	 * face is an asset path of the form "face/common/<id>.<ext>". The prefix and the last four
	 * characters are stripped to get the id, "[:id]" is appended, and that text is covered with an
	 * ImageSpan of the asset bitmap. Example: "face/common/7.png" becomes "[:7]" shown as the
	 * image. If any step throws, the stack trace is printed and the builder is returned as it
	 * stands: empty, or holding the tag text with no image.
	 */
	public static SpannableStringBuilder buildFaceSpan(Activity activity, Context context, String face) {
		SpannableStringBuilder spannable = new SpannableStringBuilder();
		try {
			String faceId = face.substring("face/common/".length(), face.length() - 4);
			String tagText = "[:" + faceId + "]";
			spannable.append(tagText);
			Bitmap faceBitmap = BitmapUtils.getAssetBitmap(context, face);
			spannable.setSpan(new ImageSpan(activity, faceBitmap), spannable.length() - tagText.length(),
					spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return spannable;
	}
	
	/**
	 * Returns two spaces covered by the gift head drawable, aligned on the baseline. The span
	 * covers both spaces, so the image replaces the whole placeholder.
	 */
	public static SpannableStringBuilder buildGiftHeadSpan(Context context) {
		SpannableStringBuilder spannable = new SpannableStringBuilder("  ");
		Bitmap bitmap = BitmapUtils.getResourceBitmap(context, R.drawable.liveroom_head_gift);
		spannable.setSpan(new ImageSpan(context, bitmap, DynamicDrawableSpan.ALIGN_BASELINE),
				0, "  ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
	
	/**
	 * Picks a scale factor by screen size tier, then shrinks bitmap and places it on a two-space
	 * placeholder. Tiers are tested from largest to smallest and the first match wins. Example:
	 * 1080x2340 fails the first tier because 1080 is below 1440 and 2340 is below 2560, then meets
	 * the second through width, so the scale is 0.5. Screens under 480 wide and 800 tall get 0.1.
	 */
	public static SpannableStringBuilder buildScaledBitmapSpan(Context context, Bitmap bitmap) {
		SpannableStringBuilder spannable = new SpannableStringBuilder("  ");
		int height = ScreenUtils.getScreenHeight();
		int width = ScreenUtils.getScreenWidth();
		
		float scale = 0.15f;
		
		// Width or height alone is enough to reach a tier, so a tall, narrow screen is ranked by
		// its height.
		if (width >= 1440 || height >= 2560) {
			scale = 0.9f;
		} else if (width >= 1080 || height >= 1920) {
			scale = 0.5f;
		} else if (width >= 720 || height >= 1280) {
			scale = 0.4f;
		} else if (width >= 540 || height >= 960) {
			scale = 0.3f;
		} else if (width >= 480 || height >= 854) {
			scale = 0.15f;
		} else if (width >= 480 || height >= 800) {
			scale = 0.15f;
		} else {
			scale = 0.1f;
		}
		
		Bitmap newBitmap = BitmapUtils.scaleBitmap(context, bitmap, scale);
		spannable.setSpan(new ImageSpan(context, newBitmap, DynamicDrawableSpan.ALIGN_BASELINE), 0,
				"  ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
	
	/**
	 * Builds one notice line from a type-13 ChatInfo, whose roomTouTiao13 parseChatInfo fills in.
	 * The builder stays empty unless entity and roomTouTiao13 are present and their type is a
	 * non-empty numeric string. Each line starts with the gift head icon, then the sender's level
	 * icon and name, a fixed verb literal, and the receiver's level icon and name. After that come
	 * count and gift name, or ext, depending on the branch.
	 */
	public static SpannableStringBuilder buildTouTiaoSpan(Context context, ChatInfo entity, String extension) {
		SpannableStringBuilder spannable = new SpannableStringBuilder();
		
		if (entity != null && entity.roomTouTiao13 != null && entity.roomTouTiao13.type != null
				&& !TextUtils.isEmpty(entity.roomTouTiao13.type) && CollectionUtils.isNumeric(entity.roomTouTiao13.type)) {
			int type = Integer.valueOf(entity.roomTouTiao13.type);
			
			// Type 1 takes the plain gift layout. Every other numeric type is sorted by exact gift
			// name into the branches below.
			if (type == 1) {
				
				spannable.append("  ");
				spannable.append(buildGiftHeadSpan(context));
				spannable.append("  ");
				appendLeftFaceSpan(spannable, context, entity.fuserlevel);
				spannable.append(entity.fusername);
				spannable.append("  ");
				spannable.append("\u9001\u7ed9");
				spannable.append("  ");
				appendLeftFaceSpan(spannable, context, entity.tuserlevel);
				spannable.append(entity.tusername);
				spannable.append("  ");
				spannable.append(entity.roomTouTiao13.num);
				spannable.append("  ");
				spannable.append("\u4e2a");
				spannable.append("  ");
				spannable.append(entity.roomTouTiao13.name);
				
				// extension is passed to decodeFile as a file path. When that yields null, the
				// line ends at the gift name with no picture.
				Bitmap bitmap = BitmapUtils.decodeFile(extension);
				
				if (bitmap != null) {
					spannable.append(buildScaledBitmapSpan(context, bitmap));
				}
				
			} else {
				// Gift names are matched with equals against fixed literals. A name that matches
				// none of them falls to the last branch, which repeats the type-1 layout.
				if (entity.roomTouTiao13.name.equals("\u62a2\u5ea7")) {
					spannable.append("  ");
					
					spannable.append(buildGiftHeadSpan(context));
					
					spannable.append("  ");
					appendLeftFaceSpan(spannable, context, entity.fuserlevel);
					spannable.append(entity.fusername);
					spannable.append("  ");
					spannable.append("\u62a2\u5230\u4e86");
					
					spannable.append("  ");
					appendLeftFaceSpan(spannable, context, entity.tuserlevel);
					spannable.append(entity.tusername);
					spannable.append("  ");
					// This branch and the next print entity.ext, the message's ext field, instead
					// of a count and gift name.
					spannable.append(entity.ext);
					spannable.append("  ");
					spannable.append("\u5ea7\u4f4d");
					
				} else if (entity.roomTouTiao13.name.equals("\u98de\u5c4f")) {
					spannable.append("  ");
					spannable.append(buildGiftHeadSpan(context));
					spannable.append("  ");
					appendLeftFaceSpan(spannable, context, entity.fuserlevel);
					spannable.append(entity.fusername);
					spannable.append("  ");
					spannable.append("\u62a2\u5230\u4e86");
					spannable.append("  ");
					appendLeftFaceSpan(spannable, context, entity.tuserlevel);
					spannable.append(entity.tusername);
					
					spannable.append("  ");
					spannable.append(entity.ext);
				} else if (entity.roomTouTiao13.name.equals("\u679c\u679c")) {
					spannable.append("  ");
					spannable.append(buildGiftHeadSpan(context));
					spannable.append("  ");
					appendLeftFaceSpan(spannable, context, entity.fuserlevel);
					spannable.append(entity.fusername);
					spannable.append("  ");
					spannable.append("\u9001\u7ed9");
					spannable.append("  ");
					appendLeftFaceSpan(spannable, context, entity.tuserlevel);
					spannable.append(entity.tusername);
					spannable.append("  ");
					spannable.append(entity.roomTouTiao13.num);
					spannable.append("  ");
					spannable.append("\u4e2a");
					spannable.append("  ");
					spannable.append(entity.roomTouTiao13.name);
				} else if (entity.roomTouTiao13.name.equals("\u95e8\u7968")) {
					spannable.append("  ");
					spannable.append(buildGiftHeadSpan(context));
					spannable.append("  ");
					appendLeftFaceSpan(spannable, context, entity.fuserlevel);
					spannable.append(entity.fusername);
					spannable.append("  ");
					spannable.append("\u82b1\u4e86");
					spannable.append("  ");
					appendLeftFaceSpan(spannable, context, entity.tuserlevel);
					spannable.append(entity.tusername);
					spannable.append("  ");
					spannable.append(entity.roomTouTiao13.num);
					spannable.append("  ");
					spannable.append("\u4e2a");
					spannable.append("  ");
					spannable.append(entity.roomTouTiao13.name);
				} else if (entity.roomTouTiao13.name.equals("\u70b9\u6b4c")) {
					spannable.append("  ");
					spannable.append(buildGiftHeadSpan(context));
					spannable.append("  ");
					appendLeftFaceSpan(spannable, context, entity.fuserlevel);
					spannable.append(entity.fusername);
					spannable.append("  ");
					spannable.append("\u5904\u7406\u4e86");
					spannable.append("  ");
					appendLeftFaceSpan(spannable, context, entity.tuserlevel);
					spannable.append(entity.tusername);
					spannable.append("  ");
					spannable.append(entity.roomTouTiao13.num);
					spannable.append("  ");
					spannable.append("\u7684");
					spannable.append("  ");
					spannable.append(entity.roomTouTiao13.name);
				} else {
					spannable.append("  ");
					spannable.append(buildGiftHeadSpan(context));
					spannable.append("  ");
					appendLeftFaceSpan(spannable, context, entity.fuserlevel);
					spannable.append(entity.fusername);
					spannable.append("  ");
					spannable.append("\u9001\u7ed9");
					spannable.append("  ");
					appendLeftFaceSpan(spannable, context, entity.tuserlevel);
					spannable.append(entity.tusername);
					spannable.append("  ");
					spannable.append(entity.roomTouTiao13.num);
					spannable.append("  ");
					spannable.append("\u4e2a");
					spannable.append("  ");
					spannable.append(entity.roomTouTiao13.name);
					
					// Only type 1 and this fallback branch append the picture decoded from
					// extension.
					Bitmap bitmap = BitmapUtils.decodeFile(extension);
					
					if (bitmap != null) {
						spannable.append(buildScaledBitmapSpan(context, bitmap));
					}
					
				}
			}
			
		}
		return spannable;
	}
	
	/**
	 * Builds the same layout as the type-1 notice from a LiveRoomScrollListEntity.List. Names and
	 * rich levels come from the nested fuser and tuser, the count from num, and the title from
	 * gift.name. giftEntity and its fuser, tuser and gift must be non-null, because each is
	 * dereferenced without a check.
	 */
	public static SpannableStringBuilder buildGiftSpan(Context context, LiveRoomScrollListEntity.List giftEntity,
			String picUrl) {
		SpannableStringBuilder spannable = new SpannableStringBuilder();
		
		spannable.append("  ");
		spannable.append(buildGiftHeadSpan(context));
		spannable.append("  ");
		appendLeftFaceSpan(spannable, context, giftEntity.fuser.richlevel);
		spannable.append(giftEntity.fuser.nickname);
		spannable.append("  ");
		spannable.append("\u9001\u7ed9");
		spannable.append("  ");
		appendLeftFaceSpan(spannable, context, giftEntity.tuser.richlevel);
		spannable.append(giftEntity.tuser.nickname);
		spannable.append("  ");
		spannable.append(giftEntity.num);
		spannable.append("  ");
		spannable.append("\u4e2a");
		spannable.append("  ");
		spannable.append(giftEntity.gift.name);
		
		// picUrl is passed to decodeFile like a file path. Unlike buildTouTiaoSpan, an extra
		// two-space gap is put before the picture, which is added only when decoding succeeds.
		Bitmap bitmap = BitmapUtils.decodeFile(picUrl);
		
		if (bitmap != null) {
			spannable.append("  ");
			spannable.append(buildScaledBitmapSpan(context, bitmap));
		}
		
		return spannable;
	}
	
	/**
	 * A non-numeric level leaves only the blank placeholder. A numeric level with no entry in
	 * levelIcons throws NullPointerException when it is unboxed.
	 */
	public static SpannableStringBuilder buildCenterFaceSpan(Context context, String chatText) {
		// Matches buildLeftFaceSpan except that the icon is aligned on the baseline rather than
		// the bottom.
		SpannableStringBuilder spannable = new SpannableStringBuilder("  ");
		
		if (CollectionUtils.isNumeric(chatText)) {
			Bitmap bitmap = BitmapUtils.getResourceBitmap(context, ChatConstants.levelIcons.get(chatText).intValue());
			spannable.setSpan(new ImageSpan(context, bitmap, DynamicDrawableSpan.ALIGN_BASELINE), 0,
					"  ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return spannable;
	}
	
	/**
	 * A null or empty level appends nothing, not even the gap. Otherwise it appends the icon
	 * placeholder and two spaces, and returns the same builder so calls can chain.
	 */
	public static SpannableStringBuilder appendCenterFaceSpan(SpannableStringBuilder spannable, Context context,
			String chatText) {
		if (!TextUtils.isEmpty(chatText)) {
			spannable.append(buildCenterFaceSpan(context, chatText));
			spannable.append("  ");
		}
		return spannable;
	}
	
	/**
	 * Builds one zero-based page of the face picker. The page takes the slice from page*n up to
	 * the lesser of (page+1)*n and the list size, where n is the grid size minus one. Example:
	 * with n 20 and 45 names, page 2 takes indices 40 to 44, five faces, plus the delete icon. A
	 * page past getPageCount()-1 makes subList throw. List entries are file names that sit under
	 * face/common/.
	 */
	public static View createFaceGridView(final Activity activity, final Context context, final int page,
			ArrayList<String> faceMapDrawableIdKeySet, final ChatEditText chatEditText) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View faceGridView = inflater.inflate(R.layout.face_gridview, null);
		GridView partFaceGv = (GridView) faceGridView.findViewById(R.id.chart_face_gv);
		List<String> partPageFaceKeySet = new ArrayList<String>();
		// subList is a view of the caller's list, so the slice is copied first. Adding the delete
		// icon to the view itself would insert it into faceMapDrawableIdKeySet.
		partPageFaceKeySet.addAll(faceMapDrawableIdKeySet.subList(page * (ChatConstants.FACE_COLUMNS * ChatConstants.FACE_ROWS - 1),
				(ChatConstants.FACE_COLUMNS * ChatConstants.FACE_ROWS - 1) * (page + 1) > faceMapDrawableIdKeySet.size() ?
						faceMapDrawableIdKeySet.size() :
						(ChatConstants.FACE_COLUMNS * ChatConstants.FACE_ROWS - 1) * (page + 1)));
		// The delete icon always goes after this page's faces. The click handler treats its
		// index, the last one on the page, as delete.
		partPageFaceKeySet.add("emotion_del_normal.png");
		// Final, so the anonymous listener can read it. On a short last page it is lower than on a
		// full page, for example 5 when the page has five faces.
		final int deletePosition = partPageFaceKeySet.size() - 1;
		
		FaceGridAdapter partGvAdapter = new FaceGridAdapter(partPageFaceKeySet, context);
		partFaceGv.setAdapter(partGvAdapter);
		partFaceGv.setNumColumns(ChatConstants.FACE_COLUMNS);
		partFaceGv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The delete slot is matched by its index on this page, not by its file name.
				if (position == deletePosition) {
					deleteLastChar(chatEditText);
				} else {
					String face = (String) parent.getItemAtPosition(position);
					
					// face is the bare file name, for example "7.png". Adding the prefix gives the
					// path buildFaceSpan expects, which it turns back into the tag "[:7]".
					SpannableStringBuilder spanned = buildFaceSpan(activity, context, "face/common/" + face);
					if (spanned != null) {
						// The tag goes in through insertTextAtCursor, so it replaces any selected
						// text.
						insertTextAtCursor(spanned, chatEditText);
					}
				}
			}
		});
		return faceGridView;
		
	}
	
	/**
	 * Inflates the dot layout, takes its face_dot ImageView and gives it the id passed in, so the
	 * caller can tell the dots apart by id.
	 */
	public static ImageView createDotImage(Context context, int id) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dot_image, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.face_dot);
		imageView.setId(id);
		return imageView;
	}
	
	/**
	 * Never throws. The entity starts with isHandle false and type -1, and only types 1, 2, 3
	 * (with showInfo), 5, 11 and 13 set them. A JSON error, including a missing "type", is logged
	 * and the entity is returned as filled so far. In most cases isHandle and type are set before
	 * the required keys are read, so a later failure leaves a handled entity with empty fields.
	 */
	public static ChatInfo parseChatInfo(String message) {
		ChatInfo tempEntity = new ChatInfo();
		tempEntity.isHandle = false;
		tempEntity.type = -1;
		try {
			JSONObject jsonObjectAll = new JSONObject(message);
			int type = jsonObjectAll.getInt("type");
			
			switch (type) {
				case 1: {
					tempEntity.isHandle = true;
					tempEntity.type = type;
					// getString yields the JSON text of a nested object as well as of a string
					// value, so fuser is accepted in either form and parsed again here.
					String stationResult = jsonObjectAll.getString("fuser");
					JSONObject fuserResult = new JSONObject(stationResult);
					tempEntity.message = jsonObjectAll.optString("message", "");
					tempEntity.fuserid = fuserResult.optString("id", "");
					tempEntity.fusername = fuserResult.optString("nickname", "");
					tempEntity.fuserlevel = fuserResult.optString("richlevel", "");
					
					// The tuser key must exist, or getString throws to the outer catch. If its
					// text is not a JSON object, the inner catch leaves chatType and the receiver
					// fields at their defaults. chatType becomes 1 only when tuser parses.
					stationResult = jsonObjectAll.getString("tuser");
					try {
						JSONObject tuserResult = new JSONObject(stationResult);
						tempEntity.chatType = 1;
						tempEntity.tuserid = tuserResult.optString("id", "");
						tempEntity.tusername = tuserResult.optString("nickname", "");
						tempEntity.tuserlevel = tuserResult.optString("richlevel", "");
					} catch (JSONException e) {
					}
					break;
				}
				// Type 2 needs both fuser and tuser. If either is missing or malformed, parsing
				// stops with isHandle already true and no message or names filled in.
				case 2: {
					tempEntity.isHandle = true;
					tempEntity.type = type;
					String stationResult = jsonObjectAll.getString("fuser");
					JSONObject fuserResult = new JSONObject(stationResult);
					stationResult = jsonObjectAll.getString("tuser");
					JSONObject tuserResult = new JSONObject(stationResult);
					tempEntity.message = jsonObjectAll.optString("message", "");
					tempEntity.fuserid = fuserResult.optString("id", "");
					tempEntity.fusername = fuserResult.optString("nickname", "");
					
					tempEntity.fuserlevel = fuserResult.optString("richlevel", "");
					
					tempEntity.tuserid = tuserResult.optString("id", "");
					tempEntity.tusername = tuserResult.optString("nickname", "");
					
					tempEntity.tuserlevel = tuserResult.optString("richlevel", "");
					break;
				}
				case 3:
					// Type 3 is ignored unless showInfo is true. The mount key is then required,
					// but a malformed mount value only leaves the mount fields unset.
					if (jsonObjectAll.optBoolean("showInfo", false)) {
						tempEntity.isHandle = true;
						tempEntity.type = type;
						String stationResult = jsonObjectAll.getString("fuser");
						JSONObject fuserResult = new JSONObject(stationResult);
						
						tempEntity.message = jsonObjectAll.optString("message", "");
						tempEntity.fuserid = fuserResult.optString("id", "");
						tempEntity.fusername = fuserResult.optString("nickname", "");
						
						tempEntity.fuserlevel = fuserResult.optString("richlevel", "");
						
						String mountStr = jsonObjectAll.getString("mount");
						try {
							JSONObject mountObj = new JSONObject(mountStr);
							tempEntity.mountid = mountObj.optString("id", "");
							tempEntity.mountname = mountObj.optString("name", "");
						} catch (JSONException e) {
						}
					}
					break;
				// Type 5 carries no users; it copies only the room's live status, name and
				// download URL fields.
				case 5: {
					tempEntity.isHandle = true;
					tempEntity.type = type;
					String tempStr = jsonObjectAll.getString("room");
					JSONObject temproom = new JSONObject(tempStr);
					tempEntity.livestatus = temproom.optString("livestatus", "");
					tempEntity.livename = temproom.optString("livename", "");
					tempEntity.update_down_url = temproom.optString("update_down_url", "");
					break;
				}
				// Here fuser and tuser are parsed before the flags are set, so a failure in either
				// leaves isHandle false and type -1. The gift key is read after the flags, so a
				// missing gift still returns a handled entity.
				case 11: {
					JSONObject fuserResult;
					JSONObject tuserResult;
					try {
						String stationResult = jsonObjectAll.getString("fuser");
						fuserResult = new JSONObject(stationResult);
						stationResult = jsonObjectAll.getString("tuser");
						tuserResult = new JSONObject(stationResult);
					} catch (JSONException e) {
						break;
					}
					tempEntity.isHandle = true;
					tempEntity.type = type;
					tempEntity.message = jsonObjectAll.optString("message", "");
					
					tempEntity.fuserid = fuserResult.optString("id", "");
					tempEntity.fusername = fuserResult.optString("nickname", "");
					tempEntity.fuserlevel = fuserResult.optString("richlevel", "");
					
					tempEntity.tuserid = tuserResult.optString("id", "");
					tempEntity.tusername = tuserResult.optString("nickname", "");
					tempEntity.tuserlevel = tuserResult.optString("richlevel", "");
					
					String gift = jsonObjectAll.getString("gift");
					JSONObject giftData = new JSONObject(gift);
					tempEntity.giftid = giftData.optString("id", "");
					tempEntity.giftname = giftData.optString("name", "");
					tempEntity.giftsortidx = giftData.optString("sortidx", "");
					tempEntity.giftnum = jsonObjectAll.optString("num", "");
					tempEntity.gifttype = giftData.optString("type", "");
					tempEntity.ext = jsonObjectAll.optString("ext", "");
					
					// A showimg value containing "http" anywhere is kept as it is. Anything else,
					// including an empty value, is appended to the fixed upload prefix.
					String imgurl = giftData.optString("showimg", "");
					if (imgurl.contains("http")) {
						tempEntity.showimg = imgurl;
					} else {
						tempEntity.showimg = "http://upload.example/upload/" + imgurl;
					}
					break;
				}
				// The type-13 payload is nested inside "msg" as JSON text, which holds fuser, an
				// optional tuser, gift, num and ext. With no tuser, the receiver fields become
				// empty strings, so buildTouTiaoSpan prints no receiver icon and an empty name.
				case 13: {
					LogUtils.debug("chatRoom", " 13 " + message);
					tempEntity.isHandle = true;
					tempEntity.type = type;
					String msg = jsonObjectAll.getString("msg");
					
					JSONObject jsonObject = new JSONObject(msg);
					String user = jsonObject.getString("fuser");
					JSONObject fuserData = new JSONObject(user);
					tempEntity.fuserid = fuserData.optString("id", "");
					tempEntity.fusername = fuserData.optString("nickname", "");
					tempEntity.fuserlevel = fuserData.optString("richlevel", "");
					
					if (jsonObject.has("tuser")) {
						String toUser = jsonObject.getString("tuser");
						JSONObject toData = new JSONObject(toUser);
						tempEntity.tuserid = toData.optString("id", "");
						tempEntity.tusername = toData.optString("nickname", "");
						tempEntity.tuserlevel = toData.optString("richlevel", "");
					} else {
						tempEntity.tuserid = "";
						tempEntity.tusername = "";
						tempEntity.tuserlevel = "";
					}
					
					// num stays a string for display. ext goes to entity.ext, which some
					// buildTouTiaoSpan branches print in place of the count.
					String num = jsonObject.optString("num", "");
					String ext = jsonObject.optString("ext", "");
					
					String gift = jsonObject.getString("gift");
					JSONObject giftData = new JSONObject(gift);
					tempEntity.roomTouTiao13.id = giftData.optString("id", "");
					tempEntity.roomTouTiao13.name = giftData.optString("name", "");
					tempEntity.roomTouTiao13.num = String.valueOf(num);
					tempEntity.ext = ext;
					
					String imgurl = giftData.optString("showimg", "");
					if (imgurl.contains("http")) {
						tempEntity.roomTouTiao13.showimg = imgurl;
					} else {
						tempEntity.roomTouTiao13.showimg = "http://upload.example/upload/" + imgurl;
					}
					tempEntity.roomTouTiao13.type = giftData.optString("type", "");
					break;
				}
				default:
					break;
				
			}
		} catch (Exception e) {
			
			LogUtils.printException(e);
		}
		
		return tempEntity;
	}
	
	/**
	 * position must be a valid index into roomCache.chatPersons, or get throws. The entry's name
	 * is shown in roomPersonName and the entry is returned for further binding.
	 */
	public static ChatRoomPersonEntity bindChatRoomPerson(LiveRoomDataCache roomCache, int position,
			TextView roomPersonName) {
		
		ChatRoomPersonEntity roomPersonEntity = roomCache.chatPersons.get(position);
		
		roomPersonName.setText(roomPersonEntity.name);
		
		return roomPersonEntity;
	}
	
	/**
	 * A null or empty tid is sent as "0". Example: (1, null, "hi") gives an object with type 1,
	 * tid "0" and message "hi". A null message leaves the message key out, because putting null
	 * removes a mapping in org.json.
	 */
	public static String buildChatMessageJson(int type, String tid, String message) {
		if (TextUtils.isEmpty(tid)) {
			tid = "0";
		}
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("type", type);
			jsonObject.put("tid", tid);
			jsonObject.put("message", message);
		} catch (JSONException e) {
			LogUtils.printException(e);
		}
		return jsonObject.toString();
	}
	
	public static String maskText(Context context, CacheHelper cacheHelper, String text) {
		// Passes 0 and "*" as fixed arguments to maskWords and returns its result unchanged.
		return cacheHelper.maskWords(text, 0, "*");
	}
	
	public static void stopChatService(Activity activity) {
		activity.stopService(new Intent(activity, ChatSocketService.class));
		// The running flag is cleared as soon as the stop is requested, not when the service has
		// actually ended.
		MyApplication.setChatServiceRunning(false);
	}
	
	/**
	 * Picks the effect by gifId: 50 heart, 99 bubble, 100 star burst, 300 firework, 520 sparkle,
	 * 1314 romance, and anything else confetti. Each icon is resized to a square size in pixels.
	 * Only the confetti call gets gifId instead of giftBean. The size tiers use the same
	 * thresholds and first-match order as buildScaledBitmapSpan.
	 */
	public static void showGiftAnimation(final Context activity, final GiftAnimationCallback callback,
			Bitmap resource, RelativeLayout layout, int gifId, ChatInfo giftBean) {
		
		final int height = ScreenUtils.getScreenHeight();
		final int width = ScreenUtils.getScreenWidth();
		LogUtils.debug("gift", "width " + ScreenUtils.getScreenWidth() + " height " + ScreenUtils.getScreenHeight());
		if (gifId == 50) {
			// The heart size does not depend on screen size.
			int picWidth = ScreenUtils.dp2px(30);
			int picHeight = ScreenUtils.dp2px(30);
			Bitmap newBitmap = BitmapUtils.resizeBitmap(resource, picWidth, picHeight);
			LiveEffectLauncher.getInstance().showHeart(callback, giftBean, activity, layout, newBitmap, picWidth,
					picHeight);
			
		} else if (gifId == 99) {
			
			// Every tier gives 30 here, so the bubble icon is 30dp on all screens.
			int picWidth = 30;
			int picHeight = 30;
			
			if (width >= 1440 || height >= 2560) {
				picWidth = 30;
				picHeight = 30;
			} else if (width >= 1080 || height >= 1920) {
				picWidth = 30;
				picHeight = 30;
			} else if (width >= 720 || height >= 1280) {
				picWidth = 30;
				picHeight = 30;
			} else if (width >= 540 || height >= 960) {
				picWidth = 30;
				picHeight = 30;
			} else if (width >= 480 || height >= 854) {
				picWidth = 30;
				picHeight = 30;
			} else if (width >= 480 || height >= 800) {
				picWidth = 30;
				picHeight = 30;
			} else {
				picWidth = 30;
				picHeight = 30;
			}
			picWidth = ScreenUtils.dp2px(picWidth);
			picHeight = ScreenUtils.dp2px(picHeight);
			
			Bitmap newBitmap = BitmapUtils.resizeBitmap(resource, picWidth, picHeight);
			LiveEffectLauncher.getInstance().showBubble(callback, giftBean, activity, layout, newBitmap, picWidth,
					picHeight);
			
		} else if (gifId == 100) {
			// Only the largest tier, 1440 wide or 2560 tall, gets 25dp; all others get 30dp.
			int picWidth = 30;
			int picHeight = 30;
			
			if (width >= 1440 || height >= 2560) {
				picWidth = 25;
				picHeight = 25;
			} else if (width >= 1080 || height >= 1920) {
				picWidth = 30;
				picHeight = 30;
			} else if (width >= 720 || height >= 1280) {
				picWidth = 30;
				picHeight = 30;
			} else if (width >= 540 || height >= 960) {
				picWidth = 30;
				picHeight = 30;
			} else if (width >= 480 || height >= 854) {
				picWidth = 30;
				picHeight = 30;
			} else if (width >= 480 || height >= 800) {
				picWidth = 30;
				picHeight = 30;
			} else {
				picWidth = 30;
				picHeight = 30;
			}
			picWidth = ScreenUtils.dp2px(picWidth);
			picHeight = ScreenUtils.dp2px(picHeight);
			
			Bitmap newBitmap = BitmapUtils.resizeBitmap(resource, picWidth, picHeight);
			LiveEffectLauncher.getInstance().showStarBurst(callback, giftBean, activity, layout, newBitmap, picWidth,
					picHeight);
			
		} else if (gifId == 300) {
			// Gets 30dp at the 1080/1920 tier and below the smallest threshold, and 20dp
			// elsewhere. Example: 720x1280 fails the first two tiers and meets the third by width,
			// so it gets 20dp.
			int picWidth = 30;
			int picHeight = 30;
			
			if (width >= 1440 || height >= 2560) {
				picWidth = 20;
				picHeight = 20;
			} else if (width >= 1080 || height >= 1920) {
				picWidth = 30;
				picHeight = 30;
			} else if (width >= 720 || height >= 1280) {
				picWidth = 20;
				picHeight = 20;
			} else if (width >= 540 || height >= 960) {
				picWidth = 20;
				picHeight = 20;
			} else if (width >= 480 || height >= 854) {
				picWidth = 20;
				picHeight = 20;
			} else if (width >= 480 || height >= 800) {
				picWidth = 20;
				picHeight = 20;
			} else {
				picWidth = 30;
				picHeight = 30;
			}
			picWidth = ScreenUtils.dp2px(picWidth);
			picHeight = ScreenUtils.dp2px(picHeight);
			
			Bitmap newBitmap = BitmapUtils.resizeBitmap(resource, picWidth, picHeight);
			
			LiveEffectLauncher.getInstance().showFirework(callback, giftBean, activity, layout, newBitmap, picWidth,
					picHeight);
		} else if (gifId == 520) {
				
			// Gets 30dp at the two largest tiers and below the smallest threshold, and 25dp in
			// between.
			int picWidth = 30;
			int picHeight = 30;
			
			if (width >= 1440 || height >= 2560) {
				picWidth = 30;
				picHeight = 30;
			} else if (width >= 1080 || height >= 1920) {
				picWidth = 30;
				picHeight = 30;
			} else if (width >= 720 || height >= 1280) {
				picWidth = 25;
				picHeight = 25;
			} else if (width >= 540 || height >= 960) {
				picWidth = 25;
				picHeight = 25;
			} else if (width >= 480 || height >= 854) {
				picWidth = 25;
				picHeight = 25;
			} else if (width >= 480 || height >= 800) {
				picWidth = 25;
				picHeight = 25;
			} else {
				picWidth = 30;
				picHeight = 30;
			}
			picWidth = ScreenUtils.dp2px(picWidth);
			picHeight = ScreenUtils.dp2px(picHeight);
			
			Bitmap newBitmap = BitmapUtils.resizeBitmap(resource, picWidth, picHeight);
			
			LiveEffectLauncher.getInstance().showSparkle(callback, giftBean, activity, layout, newBitmap, picWidth,
					picHeight);
		} else if (gifId == 1314) {
			// Gets 30dp at the largest tier and below the smallest threshold, and 25dp in every
			// tier between.
			int picWidth = 30;
			int picHeight = 30;
			
			if (width >= 1440 || height >= 2560) {
				picWidth = 30;
				picHeight = 30;
			} else if (width >= 1080 || height >= 1920) {
				picWidth = 25;
				picHeight = 25;
			} else if (width >= 720 || height >= 1280) {
				picWidth = 25;
				picHeight = 25;
			} else if (width >= 540 || height >= 960) {
				picWidth = 25;
				picHeight = 25;
			} else if (width >= 480 || height >= 854) {
				picWidth = 25;
				picHeight = 25;
			} else if (width >= 480 || height >= 800) {
				picWidth = 25;
				picHeight = 25;
			} else {
				picWidth = 30;
				picHeight = 30;
			}
			picWidth = ScreenUtils.dp2px(picWidth);
			picHeight = ScreenUtils.dp2px(picHeight);
			
			Bitmap newBitmap = BitmapUtils.resizeBitmap(resource, picWidth, picHeight);
			LiveEffectLauncher.getInstance().showRomance(callback, giftBean, activity, layout, newBitmap, picWidth,
					picHeight);
		} else {
			// Ids without their own effect use a fixed 40dp icon whatever the screen size.
			int picWidth = ScreenUtils.dp2px(40);
			int picHeight = ScreenUtils.dp2px(40);
			
			Bitmap newBitmap = BitmapUtils.resizeBitmap(resource, picWidth, picHeight);
			LiveEffectLauncher.getInstance().showConfetti(callback, gifId, activity, layout, newBitmap, picWidth,
					picHeight);
		}
		
	}
	
	/**
	 * Picks a border drawable by cell position. 0 gets the full border, 1 to 3 top, right and
	 * bottom, 4 left, right and bottom, and 5 to 7 right and bottom. Any other position also falls
	 * back to the full border.
	 */
	public static void setFaceBackground(View view, int position) {
		if (position == 0) {
			view.setBackgroundResource(R.drawable.liveroomgift_all_border);
		} else if (position == 4) {
			view.setBackgroundResource(R.drawable.liveroomgift_left_right_bottom_border);
		} else if (position == 1 || position == 2 || position == 3) {
			view.setBackgroundResource(R.drawable.liveroomgift_top_right_bottom_border);
		} else if (position == 5 || position == 6 || position == 7) {
			view.setBackgroundResource(R.drawable.liveroomgift_right_bottom_border);
		} else {
			view.setBackgroundResource(R.drawable.liveroomgift_all_border);
		}
	}
	
	public static void hideLayout(LinearLayout emotionLayout) {
		// Only a VISIBLE layout is changed; an INVISIBLE one stays INVISIBLE rather than becoming
		// GONE.
		if (emotionLayout.getVisibility() == View.VISIBLE) {
			emotionLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Acts as backspace for the chat box. With a caret past position 0, a face tag that ends at
	 * the caret is removed whole, otherwise one character is removed. With a selection, the
	 * selected range is removed instead. Example: "ab[:h3]" with the caret at 7 gives a tag length
	 * of 5, so characters 2 to 6 go and "ab" remains.
	 */
	public static void deleteLastChar(ChatEditText chatEdittext) {
		if (chatEdittext.getText().length() != 0) {
			int selectionEnd = Selection.getSelectionEnd(chatEdittext.getText());
			int selectionStart = Selection.getSelectionStart(chatEdittext.getText());
			if (selectionEnd > 0) {
				if (selectionEnd == selectionStart) {
					String text = chatEdittext.getText().toString();
					// The check works on the plain text, so a tag typed by hand is deleted as one
					// unit too, whether or not an image covers it.
					int tagLength = getFaceTagLength(text, selectionEnd);
					if (tagLength == 4 || tagLength == 5 || tagLength == 6) {
						chatEdittext.getText().delete(selectionEnd - tagLength, selectionEnd);
					} else {
						chatEdittext.getText().delete(selectionEnd - 1, selectionEnd);
					}
				} else {
					chatEdittext.getText().delete(selectionStart, selectionEnd);
				}
			}
		}
	}
	
	/**
	 * Clears any selection first, then reads the selection end again before inserting. After the
	 * replace, the old end is stale and the caret sits where the selection began. Example: with 2
	 * to 5 selected in "abcdefg", the text becomes "abfg", the caret moves to 2, and the sequence
	 * is inserted at 2.
	 */
	public static void insertTextAtCursor(CharSequence sequence, ChatEditText chatEditText) {
		
		int selectionStart = Selection.getSelectionStart(chatEditText.getText());
		int selectionEnd = Selection.getSelectionEnd(chatEditText.getText());
		if (selectionStart != selectionEnd) {
			chatEditText.getText().replace(selectionStart, selectionEnd, "");
		}
		int selectionEnd2 = Selection.getSelectionEnd(chatEditText.getText());
		chatEditText.getText().insert(selectionEnd2, sequence);
	}
	
	/**
	 * Gives two spaces covered by the level icon for a numeric richLevel, aligned to the bottom. A
	 * non-numeric level leaves the blank placeholder. A numeric level with no entry in levelIcons
	 * throws NullPointerException when it is unboxed.
	 */
	public static SpannableStringBuilder buildLeftFaceSpan(Context context, String richLevel) {
		SpannableStringBuilder spannable = new SpannableStringBuilder("  ");
		
		if (CollectionUtils.isNumeric(richLevel)) {
			Bitmap bitmap = BitmapUtils.getResourceBitmap(context, ChatConstants.levelIcons.get(richLevel).intValue());
			spannable.setSpan(new ImageSpan(context, bitmap, DynamicDrawableSpan.ALIGN_BOTTOM), 0,
					"  ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return spannable;
	}
	
	public static SpannableStringBuilder appendLeftFaceSpan(SpannableStringBuilder spannableBuilder, Context context,
			String richLevel) {
		// A null or empty level adds nothing, so names without a level get no icon and no extra
		// gap. The builder is returned for chaining; the callers in this class ignore the result.
		if (!TextUtils.isEmpty(richLevel)) {
			spannableBuilder.append(buildLeftFaceSpan(context, richLevel));
			spannableBuilder.append("  ");
		}
		return spannableBuilder;
	}
	
	public static void toggleLayoutVisibility(LinearLayout emotion_layout) {
		// Only GONE turns into VISIBLE; both VISIBLE and INVISIBLE become GONE.
		if (emotion_layout.getVisibility() == View.GONE) {
			emotion_layout.setVisibility(View.VISIBLE);
		} else {
			emotion_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The text is decoded from HTML first, so markup is dropped, entities are decoded, and span
	 * offsets refer to the decoded text. "[:d]" and "[:dd]" map to face/common/<n>.png, and
	 * "[:hN]" maps to face/vip/h<N>.png. Example: "hi [:h12]" loads face/vip/h12.png over
	 * characters 3 to 8. If an asset fails to load, its tag stays as plain text and the loop
	 * continues.
	 */
	public static SpannableStringBuilder buildFaceText(Context context, String text) {
		text = Html.fromHtml(text).toString();
		SpannableStringBuilder spanned = new SpannableStringBuilder(text);
		Pattern pattern = Pattern.compile("\\[:\\d{1,2}\\]|\\[:h\\d{1,2}\\]");
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			String faceText = matcher.group();
			StringBuilder faceTextKey = new StringBuilder();
			// A matched tag holds only digits apart from its brackets and colon, so an "h" can
			// only mean the vip form.
			if (faceText.contains("h")) {
				faceTextKey.append("face/vip/h").append(
						faceText.substring("[:h".length(),
								faceText.length() - "]".length())).append(".png");
			} else {
				faceTextKey.append("face/common/").append(faceText.substring("[:"
						.length(), faceText.length() - "]".length())).append(
								".png");
			}
			try {
				Bitmap bitmap = BitmapUtils.getAssetBitmap(context, faceTextKey.toString());
				spanned.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return spanned;
	}
	
	/**
	 * Works exactly like buildFaceText except that each tag is covered with a FaceImageSpan
	 * instead of an ImageSpan.
	 */
	public static SpannableStringBuilder buildFaceTextWithWidget(Context context, String text) {
		text = Html.fromHtml(text).toString();
		SpannableStringBuilder spanned = new SpannableStringBuilder(text);
		Pattern pattern = Pattern.compile("\\[:\\d{1,2}\\]|\\[:h\\d{1,2}\\]");
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			String faceText = matcher.group();
			StringBuilder faceTextKey = new StringBuilder();
			if (faceText.contains("h")) {
				faceTextKey.append("face/vip/h").append(
						faceText.substring("[:h".length(),
								faceText.length() - "]".length())).append(".png");
			} else {
				faceTextKey.append("face/common/").append(faceText.substring("[:"
						.length(), faceText.length() - "]".length())).append(
								".png");
			}
			try {
				Bitmap bitmap = BitmapUtils.getAssetBitmap(context, faceTextKey.toString());
				spanned.setSpan(new FaceImageSpan(context, bitmap), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return spanned;
	}
}
