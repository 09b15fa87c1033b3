/*
 * One shared instance, created on the first getInstance call, keeps domain lists keyed by the
 * TYPE_ numbers. Each getter reads one kind through the synchronized get.
 */
package com.tencent.mtt.base.wup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The domain lists the server hands out, by kind (direct, proxy, video same layer, ...).
 */
public class DomainListManager {
    public static final int TYPE_DIRECT = 1, TYPE_PROXY = 2, TYPE_VIDEO_SAME_LAYER = 3, TYPE_LOCAL_ADDR = 4,
            TYPE_PAGE_WHITE = 5, TYPE_LBS_WHITE = 6, TYPE_FLASH = 7, TYPE_SWITCH_UA = 8;
    private static DomainListManager instance;
    private final HashMap<Integer, ArrayList<String>> lists = new HashMap<Integer, ArrayList<String>>();

    /**
     * Synchronized so that threads calling at the same time the first time still share one
     * instance.
     */
    public static synchronized DomainListManager getInstance() {
        if (instance == null) {
            instance = new DomainListManager();
        }
        return instance;
    }

    private synchronized ArrayList<String> get(int type) {
        ArrayList<String> list = lists.get(type);
        // Returns a new copy, empty when that kind has no list, so callers may change the result
        // without the lock and without touching the stored list; a stored list of two domains
        // gives a new two-element list.
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    public ArrayList<String> getDirectDomains() { return get(TYPE_DIRECT); }
    public ArrayList<String> getProxyDomains() { return get(TYPE_PROXY); }
    public ArrayList<String> getVideoSameLayerDomains() { return get(TYPE_VIDEO_SAME_LAYER); }
    public ArrayList<String> getLocalAddrDomains() { return get(TYPE_LOCAL_ADDR); }
    public ArrayList<String> getPageWhiteDomains() { return get(TYPE_PAGE_WHITE); }
    public ArrayList<String> getLbsWhiteDomains() { return get(TYPE_LBS_WHITE); }
    public ArrayList<String> getFlashDomains() { return get(TYPE_FLASH); }
    public ArrayList<String> getSwitchUADomains() { return get(TYPE_SWITCH_UA); }
}
