/*
 * Receives a check result: an UpdateInfo to offer, or no update, which also covers failures.
 */
package com.ralsavex.utils;

import com.ralsavex.entity.UpdateInfo;

public interface UpdateCheckCallback {
    void onNoUpdate();
    void onUpdate(UpdateInfo updateInfo);
}
