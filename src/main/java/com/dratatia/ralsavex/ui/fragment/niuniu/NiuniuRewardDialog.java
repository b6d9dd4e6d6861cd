/*
 * Lets the user pick a gift and a count and send it to the current room, then shows the coin
 * balance the server returns. initData shows the stored balance, takes the room id and loads the
 * gift list with its first entry pre-checked. Tapping an item moves the check mark. Send uses the
 * first checked gift and the spinner's count; on success the new coin total goes into the shared
 * user data and the label. Each request's subscription is added to pendingSubscriptions.
 */
package com.dratatia.ralsavex.ui.fragment.niuniu;

import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.adapter.OnItemClickListener;
import base.fragment.base.fragment.BaseDialogFragment;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.adapter.niuniu.NiuniuRewardAdapter;
import com.ralsavex.data.AppDataHolder;
import com.ralsavex.entity.NiuniuRewardListEntity;
import com.ralsavex.entity.NiuniuRoomData.UserEntity;
import com.ralsavex.entity.NiuniuRoomList.RoomEntity;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.SubscriberAdapter;
import com.dratatia.ralsavex.R;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

public class NiuniuRewardDialog extends BaseDialogFragment implements View.OnClickListener {

	NiuniuRewardAdapter niuniuRewardListAdapter;
	private RecyclerView reward_list_rl;

	private ImageView reward_close_iv;
	private ImageView reward_send_iv;
	private String[] rewardNumArray;
	private AppCompatSpinner reward_number_spinner;

	TextView reward_coin_tv;

	/**
	 * Stays null when AppDataHolder has no room info, and onClick then ignores the send button.
	 */
	private String roomId;

	private void httpSendNiuniuGift() {
		// This is a spinner position, not a count. It indexes rewardNumArray, and that entry is
		// parsed to the number sent, so each entry must be an integer string. With the default
		// selection of length - 1, the last entry is sent.
		int giftNum = reward_number_spinner.getSelectedItemPosition();
		// id of the first checked gift, empty if none is checked
		String giftId = "";
		List<NiuniuRewardListEntity.GiftEntity> giftList = niuniuRewardListAdapter.getData();
		for (NiuniuRewardListEntity.GiftEntity giftEntity : giftList) {
			if (giftEntity.isChecked) {
				giftId = giftEntity.id;
				break;
			}
		}

		// If no gift is checked, no request is made and nothing is shown.
		if (!TextUtils.isEmpty(giftId)) {
			int num = Integer.parseInt(rewardNumArray[giftNum]);

			Subscription subscription = HttpMethods.getInstance().sendNiuniuGift(new SubscriberAdapter<ResponseBody>() {

						@Override
						public void onNext(ResponseBody responseBody) {
							handleSendResult(responseBody);
						}

						void handleSendResult(ResponseBody body) {

							// body.string() reads the whole reply. An I/O or JSON error is only
							// printed, so the balance and label stay as they were.
							try {
								String bodyString = body.string();
								JSONObject jsonObject = new JSONObject(bodyString);
								int status = jsonObject.getInt("status");
								// Status 1 means success, and the reply then carries the new coin
								// total. Any other status shows the reply's info text instead.
								if (1 == status) {
									ToastUtils.showText("打赏成功");
									int coin = jsonObject.getInt("coin");

									AppDataHolder appDataHolder = AppDataHolder.getInstance();
									// The shared user data is updated only when it exists, but the
									// label gets the new total either way.
									if (appDataHolder.roomData.userData != null) {
										appDataHolder.roomData.userData.coin = coin;
									}

									reward_coin_tv.setText(String.format("果币:%d", coin));
								} else {
									ToastUtils.showText(jsonObject.getString("info"));
								}
							} catch (IOException | JSONException e) {
								e.printStackTrace();
							}
						}

					},
					roomId, giftId, num
			);

			pendingSubscriptions.add(subscription);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_niuniu_reward;
	}

	@Override
	protected void initData() {

		UserEntity userEntity = AppDataHolder.getInstance().roomData.userData;
		if (userEntity != null) {
			reward_coin_tv.setText(String.format("果币:%d", userEntity.coin));
		}

		RoomEntity room = AppDataHolder.getInstance().roomInfo;
		if (room != null) {
			roomId = room.id;
		}

		Subscription subscription = HttpMethods.getInstance().getNiuniuGiftList(new SubscriberAdapter<NiuniuRewardListEntity>() {
			@Override
			public void onNext(NiuniuRewardListEntity niuniuRewardListEntity) {
				handleRewardList(niuniuRewardListEntity);
			}

			void handleRewardList(NiuniuRewardListEntity rewardListEntity) {
				// Here the status is compared as the string "1". Checking the first gift gives
				// send a selection before any tap, and any other status leaves the list empty.
				if ("1".equals(rewardListEntity.status)) {
					List<NiuniuRewardListEntity.GiftEntity> rewardItemEntityList = rewardListEntity.giftList;
					rewardItemEntityList.get(0).isChecked = true;
					niuniuRewardListAdapter.setData(rewardItemEntityList);
				}
			}
		});

		pendingSubscriptions.add(subscription);
	}

	@Override
	protected void initListener() {
		reward_send_iv.setOnClickListener(this);
		reward_close_iv.setOnClickListener(this);

		niuniuRewardListAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(ViewGroup parent, View itemView, int position) {
				// Clearing every flag before checking the tapped item keeps at most one gift
				// checked. The send path's first-checked search relies on this.
				List<NiuniuRewardListEntity.GiftEntity> rewardItemEntityList = niuniuRewardListAdapter.getData();

				for (NiuniuRewardListEntity.GiftEntity rewardItemEntity : rewardItemEntityList) {
					rewardItemEntity.isChecked = false;
				}

				NiuniuRewardListEntity.GiftEntity giftEntity = rewardItemEntityList.get(position);
				giftEntity.isChecked = true;
				niuniuRewardListAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void initView(View contentView) {

		reward_list_rl = (RecyclerView) contentView.findViewById(R.id.reward_list_rl);
		reward_close_iv = (ImageView) contentView.findViewById(R.id.reward_close_iv);
		reward_send_iv = (ImageView) contentView.findViewById(R.id.reward_send_iv);
		reward_coin_tv = (TextView) contentView.findViewById(R.id.reward_coin_tv);
		reward_number_spinner = (AppCompatSpinner) contentView.findViewById(R.id.reward_number_spinner);

		reward_list_rl.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		niuniuRewardListAdapter = new NiuniuRewardAdapter(reward_list_rl);
		reward_list_rl.setAdapter(niuniuRewardListAdapter);

		// The count choices come from the reward_num string array, and selecting its last index
		// makes that entry the default count.
		rewardNumArray = getResources().getStringArray(R.array.reward_num);
		ArrayAdapter arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_reward_num, android.R.id.text1, rewardNumArray);
		reward_number_spinner.setAdapter(arrayAdapter);

		reward_number_spinner.setSelection(rewardNumArray.length - 1);
	}

	@Override
	public void onClick(View v) {
		// Send and close share this listener and are told apart by view id.
		switch (v.getId()) {
			case R.id.reward_close_iv:
				dismiss();
				break;
			case R.id.reward_send_iv: {
				if (!TextUtils.isEmpty(roomId)) {
					httpSendNiuniuGift();
				}
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(android.support.v4.app.DialogFragment.STYLE_NORMAL, R.style.NiuniuDialog_BottomDialog);
	}
}
