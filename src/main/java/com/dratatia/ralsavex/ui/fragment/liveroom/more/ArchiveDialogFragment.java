/*
 * Bottom dialog showing the current room's profile: avatar, name, rich and singer levels, flower
 * and fan counts, live time and notice, all read once from LiveRoomDataCache in initData. Four
 * icons act on that room. onClick checks for a stored access token, dismisses the dialog, then
 * either calls back into the container activity through LiveRoomActionListener or opens the report
 * screen. initView must run before initData and initListener, because both use the views it finds.
 */
package com.dratatia.ralsavex.ui.fragment.liveroom.more;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.base.fragment.BaseBottomDialogFragment;
import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.entity.LiveRoomHome;
import com.ralsavex.model.ImageOptions;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.widget.CustomLevelProgressView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.liveroom.ReportActivity;
import com.dratatia.ralsavex.ui.fragment.liveroom.LiveRoomActionListener;

/*档案对话框*/
public class ArchiveDialogFragment extends BaseBottomDialogFragment implements View.OnClickListener {
    /**
     * LiveRoomMoreFragment passes this tag when it shows the dialog.
     */
    public static final String TAG = "ArchiveDialogFragment";
    private ImageView archive_avatar_iv;
    private TextView archive_username_tv;
    private TextView archive_fans_num_tv;
    private TextView archive_guoguo_num_tv;
    private TextView archive_live_time_tv;
    private TextView archive_notice_tv;
    /**
     * Each level bar gets a level number and a ratio, where -1 is passed when the ratio string is
     * empty.
     */
    private CustomLevelProgressView archive_rich_lpv;
    private CustomLevelProgressView archive_singer_lpv;

    private ImageView archive_talk_iv;
    private ImageView archive_whisper_iv;
    private ImageView archive_gift_iv;
    private ImageView archive_report_iv;

    private LiveRoomActionListener mListener;

    public ArchiveDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Applies the BottomDialog style before the dialog is shown; the bare constructor sets no
     * style.
     */
    public static ArchiveDialogFragment newInstance() {
        ArchiveDialogFragment fragment = new ArchiveDialogFragment();
        fragment.setStyle(STYLE_NORMAL, R.style.BottomDialog);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_archive;
    }

    @Override
    protected void initData() {

        // When no room detail is cached, every field keeps its layout default and the dialog still
        // opens.
        LiveRoomHome home = LiveRoomDataCache.getInstance().roomDetail;
        if (home != null) {
            archive_username_tv.setText(home.nickname);
            // Integer.parseInt throws on a null or non-numeric level string. The rich and singer
            // ratios are checked for emptiness; the levels are parsed unchecked.
            archive_rich_lpv.setLevel(Integer.parseInt(home.richlevel));
            // Worked case: a richLevelRatio of "" gives -1, and "45" gives 45.
            if (TextUtils.isEmpty(home.richLevelRatio)) {
                archive_rich_lpv.setLevelRatio(-1);
            } else {
                archive_rich_lpv.setLevelRatio(Integer.parseInt(home.richLevelRatio));
            }
            archive_singer_lpv.setLevel(Integer.parseInt(home.singerlevel));
            // Same empty-to-minus-one rule as the rich ratio, written as a conditional expression.
            archive_singer_lpv.setLevelRatio(TextUtils.isEmpty(home.singerLevelRatio) ? -1 : Integer.parseInt(home.singerLevelRatio));
            // Flower count, fan count and live time are shown as the raw strings held in the
            // cache, with no formatting.
            archive_guoguo_num_tv.setText(home.liveflower);
            archive_fans_num_tv.setText(home.livefollow);
            archive_live_time_tv.setText(home.live_time_text);

            // An empty notice leaves the layout's text in place. Otherwise the notice gets the
            // "公告：" prefix, so "欢迎" becomes "公告：欢迎".
            if (!TextUtils.isEmpty(home.pubwelcome)) {
                archive_notice_tv.setText(String.format("公告：%s", home.pubwelcome));
            }
            // Universal Image Loader fetches the avatar asynchronously with the shared avatar
            // options.
            ImageLoader.getInstance().displayImage(home.avatar, archive_avatar_iv,
                    ImageOptions.avatarOptions());

        }
    }

    @Override
    protected void initListener() {

        archive_talk_iv.setOnClickListener(this);
        archive_whisper_iv.setOnClickListener(this);
        archive_gift_iv.setOnClickListener(this);
        archive_report_iv.setOnClickListener(this);
    }

    @Override
    protected void initView(View view) {
        archive_avatar_iv = (ImageView) view.findViewById(R.id.archive_avatar_iv);
        archive_username_tv = (TextView) view.findViewById(R.id.archive_username_tv);
        archive_rich_lpv = (CustomLevelProgressView) view.findViewById(R.id.archive_rich_lpv);
        archive_singer_lpv = (CustomLevelProgressView) view.findViewById(R.id.archive_singer_lpv);
        archive_guoguo_num_tv = (TextView) view.findViewById(R.id.archive_guoguo_num_tv);
        archive_fans_num_tv = (TextView) view.findViewById(R.id.archive_fans_num_tv);
        archive_live_time_tv = (TextView) view.findViewById(R.id.archive_live_time_tv);
        archive_notice_tv = (TextView) view.findViewById(R.id.archive_notice_tv);

        archive_talk_iv = (ImageView) view.findViewById(R.id.archive_talk_iv);
        archive_whisper_iv = (ImageView) view.findViewById(R.id.archive_whisper_iv);
        archive_gift_iv = (ImageView) view.findViewById(R.id.archive_gift_iv);
        archive_report_iv = (ImageView) view.findViewById(R.id.archive_report_iv);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Stored here and used by the talk, whisper and gift actions in onClick.
            mListener = (LiveRoomActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the stored access token, defaulting to an empty string. An empty token blocks
        // every action below and shows a login toast.
        String username = (String) PrefsUtils.get(getActivity(), "access_token", "");
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showText("请先登录");
        } else {
            switch (v.getId()) {
                case R.id.archive_talk_iv:
                    // The target uid is fixed at 1 for talk, whisper and gift. The dialog goes
                    // first: turning to the chat tab removes the more tab, and this dialog with it.
                    dismiss();
                    mListener.publicChat(1);
                    break;
                case R.id.archive_whisper_iv:
                    dismiss();
                    mListener.privateChat(1);
                    break;
                case R.id.archive_gift_iv:
                    dismiss();
                    mListener.sendGiftCallBack(1);
                    break;
                case R.id.archive_report_iv:
                    // Dismissed before launching the report screen, as the other actions are.
                    dismiss();
                    ActivityLauncher.start(getActivity(), ReportActivity.class, null, false);

                    break;
            }
        }
    }

}
