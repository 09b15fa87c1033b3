package com.tencent.mtt.base.account.card;

import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.common.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * The home page's state kept over a restart: the cards in their order, the header state, the
 * feed card's position (and items, when saved) and the sites row state. The home page saves a
 * snapshot when it is destroyed and loads it for its first paint; refresh forgets it once a sync
 * changed the cards. flush sends what the card store has pending (logged card actions, or the
 * default cards a first run still needs) in a card sync.
 */
public class CardRefresher {
    private static CardRefresher sInstance = null;

    public ArrayList<AccountRequest> requests = null;
    public int headerState = 0;
    public int feedPosition = 0;
    public int feedOffset = 0;
    public ArrayList<String> feedItems = null;
    public String rowState = null;
    private boolean feedItemsSaved = false;

    public static synchronized CardRefresher getInstance() {
        if (sInstance == null) {
            sInstance = new CardRefresher();
        }
        return sInstance;
    }

    /** An empty snapshot to fill and save. */
    public static CardRefresher newSnapshot() {
        return new CardRefresher();
    }

    private static File getFile() {
        return AppUtils.getNaviCardFile("cards.snapshot");
    }

    public void setFeedItemsSaved(boolean saved) {
        feedItemsSaved = saved;
    }

    /** Writes this snapshot; the cards are kept by id. */
    public void save() {
        try {
            JSONObject json = new JSONObject();
            JSONArray ids = new JSONArray();
            if (requests != null) {
                for (AccountRequest request : requests) {
                    ids.put(request.cardId);
                }
            }
            json.put("ids", ids);
            json.put("headerState", headerState);
            json.put("feedPosition", feedPosition);
            json.put("feedOffset", feedOffset);
            if (feedItemsSaved && feedItems != null) {
                json.put("feedItems", new JSONArray(feedItems));
            }
            if (rowState != null) {
                json.put("rowState", rowState);
            }
            AppUtils.initNaviCardDir();
            FileUtils.save(getFile(), json.toString().getBytes("UTF-8"));
        } catch (Exception e) {
        }
    }

    /** Reads the saved snapshot, if any; its cards are the stored ones still present. */
    public synchronized void load() {
        requests = null;
        byte[] bytes = FileUtils.read(getFile());
        if (bytes == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
            JSONArray ids = json.getJSONArray("ids");
            ArrayList<AccountRequest> list = new ArrayList<AccountRequest>();
            for (int i = 0; i < ids.length(); i++) {
                AccountRequest card = NaviCardManager.getInstance().getCard(ids.getInt(i));
                if (card != null && !card.deleted) {
                    list.add(card);
                }
            }
            requests = list;
            headerState = json.optInt("headerState");
            feedPosition = json.optInt("feedPosition");
            feedOffset = json.optInt("feedOffset");
            rowState = json.optString("rowState", null);
            JSONArray items = json.optJSONArray("feedItems");
            if (items != null) {
                feedItems = new ArrayList<String>();
                for (int i = 0; i < items.length(); i++) {
                    feedItems.add(items.getString(i));
                }
            }
        } catch (Exception e) {
            requests = null;
        }
    }

    public void flush() {
        NaviCardManager manager = NaviCardManager.getInstance();
        ArrayList<NaviCardManager.CardAction> actions = manager.loadPendingActions();
        if (BrowserEngine.getInstance().getPublicSettings().isNeedRequestDefaultNaviCards()
                || (actions != null && actions.size() > 0)) {
            manager.syncCards();
        }
    }

    public synchronized void refresh() {
        requests = null;
        getFile().delete();
    }
}
