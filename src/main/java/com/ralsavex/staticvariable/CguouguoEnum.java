/*
 * Two-valued enums used as flags for the live room: the push page role, the enable state passed in
 * an intent, full-screen mode and the landscape sound or video choice.
 */
package com.ralsavex.staticvariable;

/**
 * 枚举
 */
public class CguouguoEnum {

    /**
     * 直播推流页角色枚举
     */
    public enum LivePushFlag {
        SINGER,
        VIEWER,
    }

    /**
     * Live room fragment info from intent枚举
     */
    public enum LiveRoomFlag {

        ABLE,
        DISABLE,
    }

    public enum LiveRoomFullScreenFlag {
        FULLSCREEN,
        NOFULLSCREEN,
    }

    /**
     * 横屏是否静音
     */
    public enum LiveRoomFullSoundVideoFlag {
        SOUND,
        VIDEO,
    }
}
