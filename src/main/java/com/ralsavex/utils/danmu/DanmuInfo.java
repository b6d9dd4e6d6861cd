/*
 * Plain data holder for one danmu message: time, sender id, name and avatar URL, type, flags and
 * text.
 */
package com.ralsavex.utils.danmu;

public class DanmuInfo {
    public long time;
    public int userId;
    public String type;
    public int flags;
    public String message;
    public String userName;
    public String avatarUrl;

    public DanmuInfo() {
    }

    /**
     * Argument order differs from field order, because avatarUrl comes before message and
     * userName.
     */
    public DanmuInfo(long time, int userId, String type, String avatarUrl, String message, String userName) {
        this.time = time;
        this.userId = userId;
        this.type = type;
        this.flags = flags;
        this.message = message;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
    }

}
