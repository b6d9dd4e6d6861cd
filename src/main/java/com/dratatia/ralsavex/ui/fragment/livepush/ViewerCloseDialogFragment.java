/*
 * Shows the end-of-live screen to a viewer. It looks up whether the room owner from
 * LivePushDataCache is followed, lets the viewer toggle that follow, and can fetch a room list so
 * the viewer moves to another room. Close taps, back-key releases and a finished room-list fetch
 * are reported to the ViewerCloseListener, which must be set before any of these happen. Follow
 * state is kept in isFollow as "0" or "1" and is shared between the initial lookup and the follow
 * button.
 */
package com.dratatia.ralsavex.ui.fragment.livepush;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.base.fragment.BaseDialogFragment;
import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.error.AppException;
import com.base.http.parser.RawStringParser;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.RoomList;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.SubscriberAdapter;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.FormEncoder;
import com.dratatia.ralsavex.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewerCloseDialogFragment extends BaseDialogFragment implements OnClickListener {
	private ImageView close_iv;
	TextView live_finished_follow_tv;
	private TextView live_finished_watch_other_tv;
	private LivePushDataCache livePushDataSingletonCache;
	private Activity mActivity;
	private Context mContext;
	/**
	 * Starts at "0", so a tap before the lookup answers is treated as a follow request.
	 */
	String isFollow = "0";

	ViewerCloseListener onClickListener;

	/**
	 * Toggles the follow of ownerId, passing true when isFollow is "0". On status "1" it shows a
	 * success or cancel toast, flips isFollow and relabels the button; otherwise it shows the
	 * server's info text.
	 */
	private void httpFollowArtists() {
		SubscriberAdapter listener = new SubscriberAdapter() {
			public void handleFollowResult(RalsavexBaseEntity ralsavexBaseEntity) {
				if ("1".equals(ralsavexBaseEntity.status)) {
					if (isFollow.equals("0")) {
						ToastUtils.showResId(R.string.s_follow_success);
						isFollow = "1";
						// The button stays visible after a follow from here; only its text
						// changes.
						live_finished_follow_tv.setText(R.string.follow_singer_had);
					} else {
						ToastUtils.showResId(R.string.s_follow_cancel);
						isFollow = "0";
						live_finished_follow_tv.setText(R.string.follow_singer);
					}
				} else {
					ToastUtils.showText(ralsavexBaseEntity.info);
				}
			}

			@Override
			public void onNext(Object o) {
				handleFollowResult((RalsavexBaseEntity) o);
			}

		};

		// The returned subscription is stored in the inherited subscription field, replacing the
		// reference to any earlier one.
		subscription = HttpMethods.getInstance().updateFollowStatus(listener, livePushDataSingletonCache.ownerId, isFollow.equals("0"));
	}

	/**
	 * Posts ownerId to the follow-status URL. On status "1" it records the answer in isFollow and
	 * hides the follow button when the owner is already followed, showing it otherwise.
	 */
	private void httpGetFollowMsg() {
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", livePushDataSingletonCache.ownerId);
		String reqParams = FormEncoder.encode(params, "UTF-8");
		Request request = new Request(UrlConstants.isFollowUrl, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
		FormEncoder.addCommonHeaders(request, mContext);
		request.setCallback(new RawStringParser() {
			@Override
			public void onSuccess(String arg0) {
				// A null body, a non-JSON body or a status other than "1" leaves isFollow and the
				// button unchanged.
				if (arg0 != null) {
					try {
						JSONObject jsonObject = new JSONObject(arg0);
						if (jsonObject.optString("status").equals("1")) {
							if (jsonObject.optBoolean("isFollow")) {
								isFollow = "1";
								live_finished_follow_tv.setVisibility(View.GONE);
							} else {
								isFollow = "0";
								live_finished_follow_tv.setVisibility(View.VISIBLE);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onError(AppException arg0) {
				// A failed lookup is only logged; the button keeps its current visibility and
				// isFollow stays "0".
				LogUtils.printException(arg0);
			}

		});
		request.body = reqParams;
		request.cacheMode = 0;
		request.setTag(this.toString());
		RequestManager.getInstance().enqueue(request);
	}

	/**
	 * Fetches a room list, then dismisses this dialog and hands the listener every room id in list
	 * order plus the first live room.
	 */
	private void loadFirst() {
		SubscriberAdapter listener = new SubscriberAdapter() {
			public void handleRoomList(RoomList roomList) {
				int size = roomList.rooms.size();
				ArrayList<String> roomIds = new ArrayList<>();
				boolean isNextLive = true;
				boolean isHaveNext = false;
				String firstRoomId = null;
				String firstPage = null;
				// Example: rooms A (livestatus "0"), B ("1") and C ("1") give roomIds [A, B, C],
				// firstRoomId B with B's priWelcome, and isHaveNext true. With no live room or an
				// empty list, the first id and the welcome stay null and isHaveNext is false.
				for (int i = 0; i < size; i++) {
					String liveStatus = roomList.rooms.get(i).livestatus;
					roomIds.add(roomList.rooms.get(i).id);
					// isNextLive turns false at the first live room, so later live rooms do not
					// overwrite it.
					if (liveStatus.equals("1") && isNextLive) {
						firstRoomId = roomList.rooms.get(i).id;
						firstPage=roomList.rooms.get(i).priWelcome;
						isNextLive = false;
						isHaveNext = true;
					}
				}
				// Dismiss is requested before the listener call, so the listener acts after this
				// dialog has been told to close.
				dismiss();
				onClickListener.onRoomsReady(roomIds, firstRoomId,firstPage, isHaveNext);
			}
			@Override
			public void onNext(Object o) {
				handleRoomList ((RoomList) o);
			}

		};
		subscription = HttpMethods.getInstance().getRoomList(listener, 1, 1);
	}

    @Override
    protected int getLayoutId() {
        return R.layout.activity_livepush_finished;
    }

    @Override
    protected void initData() {
        httpGetFollowMsg();
    }

    @Override
    protected void initListener() {
        close_iv.setOnClickListener(this);
        live_finished_follow_tv.setOnClickListener(this);
        live_finished_watch_other_tv.setOnClickListener(this);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // The search key is consumed. Releasing the back key calls onClose; every key
                // other than search is still handled by the dialog.
                if (i==KeyEvent.KEYCODE_SEARCH){
                    return true;
                }else {
                    if (i==KeyEvent.KEYCODE_BACK && keyEvent.getAction()==KeyEvent.ACTION_UP) {
                        onClickListener.onClose();
                    }
                    return false;
                }
            }
        });
    }

    @Override
    protected void initView(View rootView) {
        close_iv = (ImageView) rootView.findViewById(R.id.close_iv);
        live_finished_follow_tv = (TextView) rootView.findViewById(R.id.live_finished_follow_tv);
        live_finished_watch_other_tv = (TextView) rootView.findViewById(R.id.live_finished_watch_other_tv);
    }

	/**
	 * A close tap dismisses and then reports onClose. A watch-other tap dismisses only once the
	 * room list arrives; if the fetch fails, the dialog stays open.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.close_iv:
			dismiss();
			onClickListener.onClose();
			break;
		case R.id.live_finished_follow_tv:
			httpFollowArtists();
			break;
		case R.id.live_finished_watch_other_tv:
            loadFirst();
			break;
		}

	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it applies when the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.RightDialog);
        mActivity = (Activity) getActivity();
        // The application context is used for the request headers in the follow lookup.
        mContext = MyApplication.getContext();
        livePushDataSingletonCache = LivePushDataCache.getInstance();
    }

	public void setOnClickListener(ViewerCloseListener listener){
		onClickListener=listener;
	}
}
