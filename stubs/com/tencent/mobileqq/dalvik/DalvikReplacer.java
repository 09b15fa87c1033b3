package com.tencent.mobileqq.dalvik;

import android.content.Context;

/**
 * Stand-in for the outside Dalvik heap-replacement library (a native tool that raised the heap
 * limit on old Dalvik devices). This one only compares the runtime's heap limit with the size
 * asked for and replaces nothing.
 */
public class DalvikReplacer {

    public static boolean needReplace(long heapSize) {
        return Runtime.getRuntime().maxMemory() < heapSize;
    }

    /**
     * Returns 0 when nothing is left to do (the caller retries on any other value).
     */
    public static long replace(Context context, long heapSize) {
        return 0;
    }
}
