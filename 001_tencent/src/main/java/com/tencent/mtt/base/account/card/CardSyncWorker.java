package com.tencent.mtt.base.account.card;

import MTT.GetCardListReq;
import MTT.GetCardListRsp;

import android.os.IBinder;

import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.common.wup.WUPRequestBase;
import com.tencent.common.wup.WUPResponseBase;
import com.tencent.mtt.base.wup.WUPRequest;
import com.tencent.mtt.base.wup.WUPTaskProxy;
import com.tencent.mtt.browser.engine.BrowserEngine;

import java.util.ArrayList;

/**
 * Talks to the card list servant "navicard" for NaviCardManager. A sync ("syncCards") sends the
 * stored cards in their order and, when asked, the logged card actions; the answer is the
 * user's whole list, applied through updateCards (the default cards a first run asks for come
 * with it). A card request ("getCards") asks for the named
 * cards; the answer goes through processCards to the request's callback. A failed sync is
 * reported through notifyListenerDone.
 */
public class CardSyncWorker implements IWUPRequestCallBack {

    public static class SyncRequest {
        public int channel;
        public ArrayList<AccountRequest> cards;
        public CardCallback callback;
    }

    /** True when the sync request went out. */
    public boolean requestSync(boolean checkAction) {
        return WUPTaskProxy.send(buildRequest(checkAction));
    }

    public WUPRequest buildRequest(boolean checkAction) {
        NaviCardManager manager = NaviCardManager.getInstance();
        GetCardListReq req = new GetCardListReq();
        ArrayList<AccountRequest> cards = manager.getAllCards();
        if (cards != null) {
            for (AccountRequest card : cards) {
                req.localIds.add(card.cardId);
            }
        }
        if (checkAction) {
            ArrayList<NaviCardManager.CardAction> actions = manager.loadPendingActions();
            if (actions != null) {
                for (NaviCardManager.CardAction action : actions) {
                    req.actionCardIds.add(action.cardId);
                    req.actionTypes.add(action.action);
                }
            }
        }
        WUPRequest request = new WUPRequest("navicard", "syncCards", this);
        request.put("req", req);
        return request;
    }

    public void requestCards(ArrayList<AccountRequest> cards, CardCallback callback, int channel) {
        SyncRequest sync = new SyncRequest();
        sync.channel = channel;
        sync.cards = cards;
        sync.callback = callback;
        GetCardListReq req = new GetCardListReq();
        for (AccountRequest card : cards) {
            req.localIds.add(card.cardId);
        }
        WUPRequest request = new WUPRequest("navicard", "getCards", this);
        request.put("req", req);
        request.setBindObject(sync);
        WUPTaskProxy.send(request);
    }

    /** Syncs the cards, with the logged actions when there are any. */
    public void refresh() {
        NaviCardManager.getInstance().syncCards();
    }

    /** Sends the stored order (and the logged actions) so the server takes it. */
    public void reorder() {
        requestSync(true);
    }

    @Override
    public void onWUPTaskSuccess(WUPRequestBase request, WUPResponseBase response) {
        NaviCardManager manager = NaviCardManager.getInstance();
        Integer code = response.getReturnCode();
        GetCardListRsp rsp = code != null && code == 0 ? (GetCardListRsp) response.get("rsp") : null;
        if (request.getBindObject() instanceof SyncRequest) {
            SyncRequest sync = (SyncRequest) request.getBindObject();
            ArrayList<AccountRequest> items = rsp != null ? manager.processCards(rsp.sections, sync) : null;
            if (items != null && items.size() > 0 && sync.callback != null) {
                sync.callback.onCardsReceived(items);
            }
            return;
        }
        if (rsp == null) {
            manager.notifyListenerDone();
            return;
        }
        BrowserEngine.getInstance().getPublicSettings().setNeedRequestDefaultNaviCards(false);
        boolean changed = manager.updateCards(rsp.sections, false);
        manager.notifyListenerChanged(changed, true);
    }

    @Override
    public void onWUPTaskFail(WUPRequestBase request) {
        if (!(request.getBindObject() instanceof SyncRequest)) {
            NaviCardManager.getInstance().notifyListenerDone();
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
