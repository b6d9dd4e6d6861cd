/*
 * Builds a profile dialog for a person taken from the shared LivePushDataCache. It fills the
 * avatar, nickname and level bars from the cached entity and lets the user toggle following that
 * person. onCreateView inflates the layout, binds the views and wires the clicks. onViewCreated
 * then asks the server for the follow state and fills the profile. The follow lookup stores the
 * target id in uid and the current state in isFollow. The follow button later sends that uid with
 * an add or un request, and isFollow flips only when the server answers status "1".
 */
package com.dratatia.ralsavex.ui.fragment.livepush;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.error.AppException;
import com.base.http.parser.RawStringParser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.LiveRoomAudience;
import com.ralsavex.entity.UserMessageJsonEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.FormEncoder;
import com.ralsavex.widget.CircleTransform;
import com.ralsavex.widget.CustomLevelProgressView;
import com.dratatia.ralsavex.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows the profile of either a room viewer or the chat user, picked by
 * LivePushDataCache.profileSource, and lets the user follow or unfollow that person.
 */
public class ProfileDialogFragment extends DialogFragment implements OnClickListener {
    public static final String TAG = ProfileDialogFragment.class.getSimpleName();
    private View rootView;
    private ImageView profile_avatar_iv;
    private TextView profile_nickname_tv;
    private TextView profile_follow_tv;
    private TextView profile_fans_tv;
    private CustomLevelProgressView profile_rich_cpv;
    private CustomLevelProgressView profile_star_cpv;
    private View profile_view_vertical;
    /**
     * Shared singleton read for profileSource, audience, audiencePosition and userMessage. It is
     * assigned in onCreateView, so every method that reads it must run after that.
     */
    private LivePushDataCache livePushDataSingletonCache;
    private ImageView close_iv;
    Button profile_add_follow_btn;
    /**
     * Current follow state. It stays false until the follow lookup answers, so a click before then
     * sends an "add" request.
     */
    protected boolean isFollow = false;
    /**
     * Created lazily by the first follow click, using mContext.
     */
    protected CggApi cggApi;
    /**
     * Target user's id. httpGetFollowMsg sets it synchronously before its request is queued, and
     * the follow button sends it.
     */
    private String uid = "";
    private Context mContext;

    public ProfileDialogFragment() {

    }


    /**
     * Asks the server to add or remove a follow for uid, choosing the type from isFollow. On
     * status "1" it flips isFollow and relabels the button; any other status shows the server's
     * info text.
     */
    private void httpFollowArtists(String uid) {
        if (cggApi == null) {
            cggApi = ApiHelper.createApi(CggApi.class, mContext);
        }
        Map<String, String> params = ApiHelper.getBaseParams(mContext);
        params.put("uid", uid);
        params.put("type", isFollow ? "un" : "add");
        // The call runs on the io scheduler and its results are delivered on the main thread,
        // which the callbacks need because they touch views.
        cggApi.updateFollowStatus(params).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request leaves isFollow and the button unchanged and only shows
                        // a fixed toast.
                        e.printStackTrace();
                        ToastUtils.showText("网络不给力");
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted item is cast to RalsavexBaseEntity before handling.
                        handleFollowResult((RalsavexBaseEntity) o);
                    }

                    public void handleFollowResult(RalsavexBaseEntity data) {
                        if ("1".equals(data.status)) {
                            isFollow = !isFollow;
                            if (isFollow) {
                                profile_add_follow_btn.setText(R.string.had_follow);
                            } else {
                                profile_add_follow_btn.setText(R.string.add_follow);
                            }
                        } else {
                            ToastUtils.showText(data.info);
                        }
                    }
                });
    }

    /**
     * Resolves the target id from the cache, then posts it form-encoded to the follow-status URL.
     * On status "1", the response's isFollow boolean sets the field and the button label, and
     * makes the button visible.
     */
    private void httpGetFollowMsg() {
        HashMap<String, String> params = new HashMap<>();
        // profileSource 0 means the target is the viewer at audiencePosition in the room; any
        // other value means the chat user.
        if (livePushDataSingletonCache.profileSource == 0) {
            uid = livePushDataSingletonCache.audience.viewers.get(livePushDataSingletonCache.audiencePosition).id;
        } else {
            uid = livePushDataSingletonCache.userMessage.id;
        }
        params.put("uid", uid);
        String reqParams = FormEncoder.encode(params, "UTF-8");
        Request request = new Request(UrlConstants.isFollowUrl, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        FormEncoder.addCommonHeaders(request, mContext);
        request.setCallback(new RawStringParser() {
            @Override
            public void onSuccess(String arg0) {
                // A null body, a non-JSON body or a status other than "1" leaves the button as the
                // profile fill set it.
                if (arg0 != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(arg0);
                        if (jsonObject.optString("status").equals("1")) {
                            // optBoolean returns false when the key is absent, so a missing
                            // isFollow shows the add label.
                            isFollow = jsonObject.optBoolean("isFollow");

                            if (isFollow) {
                                profile_add_follow_btn.setText(R.string.had_follow);
                            } else {
                                profile_add_follow_btn.setText(R.string.add_follow);
                            }
                            profile_add_follow_btn.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(AppException arg0) {
                // Errors are only logged; the button keeps its earlier label and isFollow keeps
                // its value.
                LogUtils.printException(arg0);
            }

        });
        request.body = reqParams;
        request.cacheMode = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * Creates the dialog with the CenterDialog theme. The target person is not passed in; it is
     * read from LivePushDataCache when the view is created.
     */
    public static ProfileDialogFragment newInstance() {
        ProfileDialogFragment f = new ProfileDialogFragment();
        f.setStyle(DialogFragment.STYLE_NORMAL, R.style.CenterDialog);
        return f;
    }

    /**
     * Fills the dialog from the cached chat user. The avatar is loaded round with a default
     * placeholder and error image. The follow and fans texts and the divider are hidden, and the
     * follow button is shown before the follow state is known.
     */
    protected void initDataForChatUser() {
        UserMessageJsonEntity chatUser = livePushDataSingletonCache.userMessage;
        profile_nickname_tv.setText(chatUser.nickname);
        String avatarUrl = chatUser.avatar;
        Glide.with(mContext).load(avatarUrl)
                .placeholder(R.drawable.default_avatar_round)
                .error(R.drawable.default_avatar_round)
                .bitmapTransform(new Transformation[]{new CircleTransform(mContext)})
                .into(profile_avatar_iv);
        // richlevel is a string parsed to an int; a null or non-numeric value throws
        // NumberFormatException and stops the fill.
        profile_rich_cpv.setLevel(Integer.parseInt(chatUser.richlevel));
        profile_rich_cpv.setLevelRatio(chatUser.richratio);
        profile_star_cpv.setLevel(chatUser.singerleft);
        profile_star_cpv.setLevelRatio(chatUser.singerratio);
        profile_follow_tv.setVisibility(View.INVISIBLE);
        profile_view_vertical.setVisibility(View.INVISIBLE);
        profile_fans_tv.setVisibility(View.INVISIBLE);
        profile_add_follow_btn.setVisibility(View.VISIBLE);
    }

    /**
     * Same fill as initDataForChatUser, but from the viewer at audiencePosition in the cached
     * audience list. It reads the same entry httpGetFollowMsg used for uid, so the shown person
     * and the followed id match as long as the cache is not changed in between.
     */
    protected void initDataForViewer() {
        // Assumes audiencePosition is a valid index into audience.viewers; otherwise get throws.
        LiveRoomAudience.AudienceEntity currentViewer = livePushDataSingletonCache.audience.viewers.get(livePushDataSingletonCache.audiencePosition);
        profile_nickname_tv.setText(currentViewer.nickname);
        String avatarUrl = currentViewer.avatar;
        Glide.with(mContext).load(avatarUrl)
                .placeholder(R.drawable.default_avatar_round)
                .error(R.drawable.default_avatar_round)
                .bitmapTransform(new Transformation[]{new CircleTransform(mContext)})
                .into(profile_avatar_iv);
        // Same parse as for the chat user: a null or non-numeric richlevel throws
        // NumberFormatException.
        profile_rich_cpv.setLevel(Integer.parseInt(currentViewer.richlevel));
        profile_rich_cpv.setLevelRatio(currentViewer.richratio);
        profile_star_cpv.setLevel(currentViewer.singerleft);
        profile_star_cpv.setLevelRatio(currentViewer.singerratio);
        profile_follow_tv.setVisibility(View.INVISIBLE);
        profile_view_vertical.setVisibility(View.INVISIBLE);
        profile_fans_tv.setVisibility(View.INVISIBLE);
        profile_add_follow_btn.setVisibility(View.VISIBLE);
    }

    /**
     * A cancel_area tap dismisses directly, while close and follow taps go through onClick.
     */
    protected void initListener() {
        rootView.findViewById(R.id.cancel_area).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        close_iv.setOnClickListener(this);
        profile_add_follow_btn.setOnClickListener(this);
    }

    protected void initView(View contentView) {
        close_iv = (ImageView) contentView.findViewById(R.id.close_iv);
        profile_avatar_iv = (ImageView) contentView.findViewById(R.id.profile_avatar_iv);
        profile_nickname_tv = (TextView) contentView.findViewById(R.id.profile_nickname_tv);
        profile_rich_cpv = (CustomLevelProgressView) contentView.findViewById(R.id.profile_rich_cpv);
        profile_star_cpv = (CustomLevelProgressView) contentView.findViewById(R.id.profile_star_cpv);
        profile_view_vertical = contentView.findViewById(R.id.profile_view_vertical);
        profile_follow_tv = (TextView) contentView.findViewById(R.id.profile_follow_tv);
        profile_fans_tv = (TextView) contentView.findViewById(R.id.profile_fans_tv);
        profile_add_follow_btn = (Button) contentView.findViewById(R.id.profile_add_follow_btn);
    }

    /**
     * The follow button sends the uid set by the last follow lookup; taps on views with other ids
     * do nothing.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.profile_add_follow_btn:
                httpFollowArtists(uid);
                break;
            case R.id.close_iv:
                dismiss();
                break;
        }

    }

    /**
     * mContext and the cache are set here, before initView and initListener, because the follow
     * lookup and profile fill in onViewCreated use both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = (Context) this.getActivity();
        rootView = inflater.inflate(R.layout.dialog_profile, container, false);
        livePushDataSingletonCache = LivePushDataCache.getInstance();
        initView(rootView);
        initListener();
        return rootView;
    }

    /**
     * Analytics page timing is keyed by toString(), the same value used in onResume, so start and
     * end pair up for this instance.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(toString());
    }

    /**
     * Both sources query the follow state first and then fill the views from the matching cached
     * entity.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (livePushDataSingletonCache.profileSource == 0) {
            httpGetFollowMsg();
            initDataForViewer();
        } else {
            httpGetFollowMsg();
            initDataForChatUser();
        }
    }


}
