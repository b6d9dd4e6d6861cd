package base.fragment.base.fragment;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import base.fragment.base.fragment.crash.CrashHandler;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

/**
 * The application: keeps the context, the leak watcher, the market channel and the process-wide
 * flags of the live room and its chat service.
 */
public class MyApplication extends Application {
    /**
     * All of these are null or false until onCreate runs.
     */
    private static MyApplication instance;
    private static RefWatcher refWatcher;
    private static boolean chatServiceRunning;
    private static boolean liveRoomActive;

    /**
     * -1 until the application has started; base activities send the user home while it is -1.
     */
    public static int appState = -1;
    public static int indicatorPosition;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The leak watcher, crash handler and image loader are set up before appState changes, so
        // 0 means setup has finished.
        refWatcher = LeakCanary.install(this);
        CrashHandler.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Once this is 0, base activities no longer send the user home.
        appState = 0;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * The single watcher is returned, whatever context is passed.
     */
    public static RefWatcher getRefWatcher(Context context) {
        return refWatcher;
    }

    /**
     * The market channel from the manifest's UMENG_CHANNEL meta-data, or null when it has none.
     */
    public static String getChannel() {
        try {
            // Without GET_META_DATA, metaData is null and no channel would ever be found.
            ApplicationInfo info = instance.getPackageManager().getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString also gives null when the key is absent.
            return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * This returns the same value as getChannel.
     */
    public static String getChannelName() {
        return getChannel();
    }

    public static void setChatServiceRunning(boolean running) {
        chatServiceRunning = running;
    }

    public static boolean isLiveRoomActive() {
        return liveRoomActive;
    }

    public static void setLiveRoomActive(boolean active) {
        liveRoomActive = active;
    }
}
