/*
 * Runs the app-update flow as two independent steps. checkUpdate2 asks the server for version info
 * and reports through an UpdateCheckCallback. downloadApk fetches the APK named in an UpdateInfo
 * into the public Downloads directory. downloadApk shows the given progress dialog and cancels it
 * on both success and failure. The two methods share no state, so the caller passes the UpdateInfo
 * from the check into the download.
 */
package com.ralsavex.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.NetworkUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.error.AppException;
import com.base.http.parser.StringParser;
import com.ralsavex.entity.UpdateInfo;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.SubscriberAdapter;

import java.io.File;
import java.util.HashMap;

public class UpdateAppUtils {


    /**
     * The target name joins from and current_version, so from "home" with version "1.2.0" becomes
     * Downloads/home_1.2.0.apk; the download is queued and the method returns at once.
     */
    public static void downloadApk(Activity activity,String from,UpdateInfo updateInfo, MaterialDialog progressDlg, DownloadCallback downloadCallback) {
        final String url = updateInfo.app_upload_url;
        final String action = updateInfo.current_version;
        String fileName = from +"_"+ action + ".apk";
        String apkPath = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS) + File.separator + fileName;
        progressDlg.show();
        String param = FormEncoder.encode(new HashMap<String, String>(), "UTF-8");
        Request request1 = new Request(url, Request.RequestMethod.GET);
        // The parser is given apkPath as its output path, and its success string goes unchanged to
        // the caller's onSuccess.
        request1.setHandler(new StringParser() {

            @Override
            public void onProgressUpdated(int state, int curLen, int totalLen) {
                LogUtils.debug("UpdateAppUtils", "onProgressUpdated() called with: state = [" + state + "], curLen = [" + curLen + "], totalLen = [" + totalLen + "]");
            }

            @Override
            public void onFailure(AppException ex) {
                // The dialog is cancelled before the caller is notified, and a failure toast
                // follows the callback.
                progressDlg.cancel();
                downloadCallback.onError(ex);
                ToastUtils.showText("下载文件失败！");
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.debug("UpdateAppUtils", "download: " + s);
                progressDlg.cancel();
               downloadCallback.onSuccess(s);
            }
        }.setOutputPath(apkPath));
        request1.body = param;
        request1.setSilent(true);
        RequestManager.getInstance().enqueue(request1);
    }




    /**
     * onUpdate fires only when info is "success" and either force_update_version or
     * has_new_version is set; every other outcome, including a request error, calls onNoUpdate.
     */
    public static void checkUpdate2(Context context,UpdateCheckCallback updateCheckCallback) {
        LogUtils.debug("UpdateAppUtils", "checkUpdate() called ");
        if (NetworkUtils.isNetworkAvailable(context)) {
        HttpMethods.getInstance().checkUpdate(new SubscriberAdapter() {

            @Override
            public void onNext(Object o) {
                handleUpdateInfo((UpdateInfo) o);
            }

            public void handleUpdateInfo(UpdateInfo updateInfo) {
                LogUtils.debug("SubscriberAdapter", "onNext() called with: updateInfo = [" + updateInfo.info + "]");
                if (updateInfo.info.equals("success")) {
                    // A forced update is reported whether or not has_new_version is set.
                    if (updateInfo.force_update_version) {
                       updateCheckCallback.onUpdate(updateInfo);
                    } else {
                        if (updateInfo.has_new_version) {
                            updateCheckCallback.onUpdate(updateInfo);
                        }else {
                            updateCheckCallback.onNoUpdate();
                        }
                    }
                }else {
                    updateCheckCallback.onNoUpdate();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.debug("SubscriberAdapter", "onError() called with: e = [" + e.getMessage() + "]");
                updateCheckCallback.onNoUpdate();
            }
        });
        }else {
            // With no network, no request is made and the caller is told there is no update.
            updateCheckCallback.onNoUpdate();
        }
    }
}
