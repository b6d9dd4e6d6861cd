package com.ralsavex.utils;

import android.os.Build;

/**
 * Facts about the device that decide what effects the screens can afford.
 */
public final class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private final Object[] cpuInfo;

    private DeviceInfo() {
        // SUPPORTED_ABIS lists the preferred ABI first. The length check covers an empty list.
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        String vendor;
        // The prefix checks also match x86_64 and arm64-v8a.
        if (abi.startsWith("x86")) {
            vendor = "INTEL";
        } else if (abi.startsWith("arm")) {
            vendor = "ARM";
        } else {
            vendor = "";
        }
        // The array is created once and returned as the same instance on every call.
        cpuInfo = new Object[]{vendor};
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /**
     * [0] is the CPU family taken from the primary ABI: "INTEL" for x86, "ARM" for arm, or ""
     * when the ABI is neither.
     */
    public Object[] getCpuInfo() {
        return cpuInfo;
    }
}
