package com.tencent.mtt.wupserver;

import MTT.HotwordRsp;

import com.qq.jce.wup.UniPacket;
import com.tencent.mtt.browser.homepage.hotword.HotwordItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the WUP server stand-in: the hot word servant "hotword" (stands in for the app's hot
 * search word server). It holds the hot word lists by list type (12: the notification's list).
 * "getHotwords" (int "type") answers HotwordRsp "rsp" with the list of that type, return code 0;
 * a type it holds no list for, or no "type", gives return code -1.
 */
public class HotwordServant implements ServantHandler {
    private final Map<Integer, ArrayList<HotwordItem>> mLists = new HashMap<Integer, ArrayList<HotwordItem>>();

    public HotwordServant() {
        ArrayList<HotwordItem> list = new ArrayList<HotwordItem>();
        list.add(item("Weekend weather", "", 30));
        list.add(item("Film times", "http://news.example/films", 30));
        list.add(item("Train tickets", "", 30));
        mLists.put(12, list);
    }

    private static HotwordItem item(String word, String url, int minutes) {
        HotwordItem item = new HotwordItem();
        item.word = word;
        item.url = url;
        item.refreshInterval = minutes;
        return item;
    }

    @Override
    public synchronized void handle(String function, UniPacket request, UniPacket response) {
        if (!"getHotwords".equals(function)) {
            throw new UnsupportedOperationException(function);
        }
        Object type = request.get("type");
        ArrayList<HotwordItem> list = type instanceof Integer ? mLists.get(type) : null;
        if (list == null) {
            response.put("", -1);
            return;
        }
        HotwordRsp rsp = new HotwordRsp();
        rsp.type = (Integer) type;
        rsp.hotwords = list;
        response.put("rsp", rsp);
        response.put("", 0);
    }
}
