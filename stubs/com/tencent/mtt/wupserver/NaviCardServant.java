package com.tencent.mtt.wupserver;

import MTT.CardSection;
import MTT.FastLinkAction;
import MTT.FastLinkSyncReq;
import MTT.GetCardListReq;
import MTT.GetCardListRsp;
import MTT.IconInfo;

import android.util.Base64;

import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the WUP server stand-in: the home page card servant "navicard" (stands in for the
 * app's card list server). It keeps the user's cards in their order, starting from the default
 * cards, and a catalogue of the cards it can hand out.
 * "syncCards" (GetCardListReq "req"): applies the client's logged actions (0 added, 1 removed,
 * 2 moved to front) to the user's list and answers GetCardListRsp "rsp" with the whole list;
 * each card the client does not hold yet (not in localIds) comes with operate 1 (insert) and its
 * content, a card the client just added (action 0) with operate 0 (replace, with its content),
 * the others with operate 2 (take this position).
 * "getCards": answers the catalogue cards named in localIds with operate 1.
 * "syncLinks" (FastLinkSyncReq "req"): keeps the uploaded fast-link actions per user, in order.
 * Return code 0, or -1 when the request holds no "req".
 */
public class NaviCardServant implements ServantHandler {
    private final Map<Integer, CardSection> mCatalogue = new LinkedHashMap<Integer, CardSection>();
    private final ArrayList<Integer> mUserCards = new ArrayList<Integer>();
    private final Map<String, ArrayList<FastLinkAction>> mLinkActions = new LinkedHashMap<String, ArrayList<FastLinkAction>>();

    public NaviCardServant() {
        add(1, 1, "card.js", "");
        add(2, 2, "card.css", "");
        add(10, 4, "Sites", "Wikipedia|https://www.wikipedia.org|1\nMaps|https://www.openstreetmap.org|2");
        mCatalogue.get(10).icons = new ArrayList<IconInfo>();
        IconInfo icon = new IconInfo();
        icon.id = 1;
        icon.path = "sites_icon.png";
        icon.data = new byte[] { 1 };
        mCatalogue.get(10).icons.add(icon);
        add(11, 3, "News", Base64.encodeToString("<html><body><h3>News</h3></body></html>".getBytes(), Base64.NO_WRAP));
        add(12, 0, "Weather", "<html><body><h3>Weather</h3></body></html>");
        add(13, 0, "Novels", "<html><body><h3>Novels</h3></body></html>");
        add(14, 0, "Games", "<html><body><h3>Games</h3></body></html>");
        add(15, 0, "Sports", "<html><body><h3>Sports</h3></body></html>");
        int[] defaults = { 1, 2, 10, 11, 12, 13 };
        for (int id : defaults) {
            mUserCards.add(id);
        }
    }

    private void add(int id, int type, String title, String content) {
        CardSection section = new CardSection();
        section.cardId = id;
        section.type = type;
        section.title = title;
        section.content = content;
        section.md5 = "v1";
        mCatalogue.put(id, section);
    }

    @Override
    public synchronized void handle(String function, UniPacket request, UniPacket response) {
        if ("syncLinks".equals(function)) {
            FastLinkSyncReq links = (FastLinkSyncReq) request.get("req");
            if (links == null) {
                response.put("", -1);
                return;
            }
            getLinkActions(links.userId).addAll(links.actions);
            response.put("", 0);
            return;
        }
        boolean sync = "syncCards".equals(function);
        if (!sync && !"getCards".equals(function)) {
            throw new UnsupportedOperationException(function);
        }
        GetCardListReq req = (GetCardListReq) request.get("req");
        if (req == null) {
            response.put("", -1);
            return;
        }
        ArrayList<Integer> local = req.localIds != null ? req.localIds : new ArrayList<Integer>();
        GetCardListRsp rsp = new GetCardListRsp();
        rsp.sections = new ArrayList<CardSection>();
        if (sync) {
            ArrayList<Integer> added = applyActions(req);
            for (Integer id : mUserCards) {
                rsp.sections.add(copy(mCatalogue.get(id), !local.contains(id) ? 1 : added.contains(id) ? 0 : 2));
            }
        } else {
            for (Integer id : local) {
                CardSection section = mCatalogue.get(id);
                if (section != null) {
                    rsp.sections.add(copy(section, 1));
                }
            }
        }
        response.put("rsp", rsp);
        response.put("", 0);
    }

    /** The ids the client added. */
    private ArrayList<Integer> applyActions(GetCardListReq req) {
        ArrayList<Integer> added = new ArrayList<Integer>();
        if (req.actionCardIds == null || req.actionTypes == null) {
            return added;
        }
        int n = Math.min(req.actionCardIds.size(), req.actionTypes.size());
        for (int i = 0; i < n; i++) {
            Integer id = req.actionCardIds.get(i);
            int action = req.actionTypes.get(i);
            if (action == 0 && mCatalogue.containsKey(id)) {
                if (!mUserCards.contains(id)) {
                    mUserCards.add(id);
                }
                added.add(id);
            } else if (action == 1) {
                mUserCards.remove(id);
            } else if (action == 2 && mUserCards.remove(id)) {
                mUserCards.add(0, id);
            }
        }
        return added;
    }

    private static CardSection copy(CardSection src, int operate) {
        CardSection section = new CardSection();
        section.cardId = src.cardId;
        section.type = src.type;
        section.title = src.title;
        section.content = operate != 2 ? src.content : "";
        section.icons = operate != 2 ? src.icons : null;
        section.md5 = src.md5;
        section.operate = operate;
        return section;
    }

    /** The fast-link actions a user uploaded, oldest first. */
    public synchronized ArrayList<FastLinkAction> getLinkActions(String userId) {
        ArrayList<FastLinkAction> actions = mLinkActions.get(userId);
        if (actions == null) {
            actions = new ArrayList<FastLinkAction>();
            mLinkActions.put(userId, actions);
        }
        return actions;
    }

    /** The user's cards in their order, as the servant keeps them. */
    public synchronized ArrayList<Integer> getUserCards() {
        return new ArrayList<Integer>(mUserCards);
    }
}
