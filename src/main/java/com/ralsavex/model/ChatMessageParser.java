/*
 * Turns raw chat-room JSON strings into model objects through the shared instance that getInstance
 * returns. isNonNumericType gates parseNiuniuData, which passes the whole string to Gson only when
 * the "type" field is not all digits. parseChatInfo reads the same kind of text with org.json and
 * fills a ChatInfo only for the "niuniu_gift" type. JSONException failures are printed and
 * swallowed, so callers get a default or partly filled value instead of an exception.
 */
package com.ralsavex.model;

import com.ralsavex.entity.ChatInfo;
import com.ralsavex.entity.NiuniuData;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageParser {
 
   /**
    * Returns the single instance held by SingletonHolder, which is created when that holder class
    * is first initialised.
    */
   public static ChatMessageParser getInstance() {
      return SingletonHolder.INSTANCE;
   }

   public boolean isNonNumericType(String type) {
      boolean isNonNumericType = false;
      try {
         JSONObject aJsonObject = new JSONObject(type);
         String mType = aJsonObject.getString("type");
         // The regex [0-9]* also matches an empty string, so {"type":"12"} and {"type":""} both
         // give false and {"type":"niuniu"} gives true; unparseable text or a missing type also
         // gives false.
         Pattern pattern = Pattern.compile("[0-9]*");
         Matcher isNum = pattern.matcher(mType);
         if (!isNum.matches()) {
            isNonNumericType = true;
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return isNonNumericType;
   }

   public NiuniuData parseNiuniuData(String chatMessage) {
      NiuniuData mData = null;
      // Returns null unless the type is non-numeric, so numeric-typed messages never reach Gson.
      if (isNonNumericType(chatMessage)) {
         mData = new Gson().fromJson(chatMessage, NiuniuData.class);
      }
      return mData;
   }

   public ChatInfo parseChatInfo(String message) {
      // These defaults mark the message as unhandled with type -1, and any type other than
      // niuniu_gift returns them unchanged.
      ChatInfo mChatInfo = new ChatInfo();
      mChatInfo.isHandle = false;
      mChatInfo.type = -1;
      try {
         JSONObject aJsonObject = new JSONObject(message);
         String mType = aJsonObject.getString("type");
         switch (mType) {
            case "niuniu_gift": // 打赏牛牛
               // isHandle is set before the nested users are parsed, so if fuser or tuser is
               // missing or not JSON, the result has isHandle true but type still -1.
               mChatInfo.isHandle = true;
               String fuser = aJsonObject.getString("fuser");
               JSONObject fuserDT = new JSONObject(fuser);
               String tuser = aJsonObject.getString("tuser");
               JSONObject tuserDT =
                       new JSONObject(tuser);
               mChatInfo.type = 11;
               mChatInfo.message = aJsonObject.optString(
                       "message", "");
               mChatInfo.fuserid = fuserDT.optString("id",
                       "");
               mChatInfo.fusername = fuserDT.optString(
                       "nickname", "");
               mChatInfo.fuserlevel = fuserDT.optString(
                       "richlevel", "");
               mChatInfo.tuserid = tuserDT.optString("id",
                       "");
               mChatInfo.tusername = tuserDT.optString(
                       "nickname", "");
               mChatInfo.tuserlevel = tuserDT.optString(
                       "richlevel", "");
               String giftDetail = aJsonObject
                       .getString("gift");
               JSONObject jsonGift = new JSONObject(
                       giftDetail);
               mChatInfo.giftid = jsonGift.optString("id",
                       "");
               mChatInfo.giftname = jsonGift.optString(
                       "name", "");
               mChatInfo.giftsortidx = jsonGift.optString(
                       "sortidx", "");
               mChatInfo.giftnum = aJsonObject.optString(
                       "num", "");
               mChatInfo.gifttype = jsonGift.optString(
                       "type", "");
               mChatInfo.ext = aJsonObject.optString("ext",
                       "");
               String showImg = jsonGift.optString("showimg",
                       "");
               if (showImg.contains("http")) {
                  mChatInfo.showimg = showImg;
               } else {
                  mChatInfo.showimg = "http://upload.example/upload/"
                          + showImg;
               }
               break;
         }
      } catch (JSONException e) {
         // Fields set before the failing lookup stay in the returned object.
         e.printStackTrace();
      }
      return mChatInfo;
   }
}
