package com.tencent.mtt.base.account.card;

import com.tencent.mtt.base.stat.StatManager;

/**
 * Reports the navi card store's events to the stats: cards added (by source) and store faults
 * (a missing script or style card, a card file that could not be saved).
 */
public class CardStatusReporter {
    private static CardStatusReporter sInstance = null;

    public static synchronized CardStatusReporter getInstance() {
        if (sInstance == null) {
            sInstance = new CardStatusReporter();
        }
        return sInstance;
    }

    public void reportCardAdded(String source, int cardId) {
        StatManager.getInstance().userBehaviorStatistics("navi_card_add_" + source + "_" + cardId);
    }

    public void reportFileSaveFailed(String path) {
        report(1, 0, path);
    }

    public void report(int what, int value, String info) {
        StatManager.getInstance().userBehaviorStatistics("navi_card_status_" + what + "_" + value);
    }
}
