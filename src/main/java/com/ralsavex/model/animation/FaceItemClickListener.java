/*
 * Handles taps on an emoji grid that feeds a ChatEditText. Depending on the tapped cell's label,
 * it either deletes the last character or inserts a face span at the cursor, both through
 * ChatFaceHelper.
 */
package com.ralsavex.model.animation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.widget.live.ChatEditText;

final class FaceItemClickListener implements AdapterView.OnItemClickListener{

        final Activity activity;
        final Context context;
        final ChatEditText editText;

        FaceItemClickListener(Activity activity,Context context,ChatEditText editText){
            this.activity = activity;
            this.context = context;
            this.editText = editText;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            try {
                // Assumes each cell is a LinearLayout whose child at index 1 is a TextView holding
                // the face name. Any other layout throws, the catch below handles it, and the tap
                // is ignored.
                LinearLayout layout = (LinearLayout) view;
                TextView text = (TextView) layout.getChildAt(1);
                String value = text.getText().toString();
                // A label containing emotion_del_normal marks the delete cell rather than a face.
                if (value.contains("emotion_del_normal")) {
                    ChatFaceHelper.deleteLastChar(editText);
                } else {
                    ChatFaceHelper.insertTextAtCursor(ChatFaceHelper.buildFaceSpan(activity,context, value),editText);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
}
