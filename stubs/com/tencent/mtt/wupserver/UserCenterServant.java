package com.tencent.mtt.wupserver;

import MTT.UserCenterReq;
import MTT.UserCenterRsp;

import com.qq.jce.wup.UniPacket;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the WUP server stand-in: the credits servant "jifenpush" (stands in for the credits
 * server). "getUserCenter" answers a UserCenterReq "req" with the user's UserCenterRsp "rsp":
 * the credits kept for that user (setCredits), the credit pages and the exchange summary.
 */
public class UserCenterServant implements ServantHandler {
    public static final String PAGES = "http://127.0.0.1/usercenter/";

    private final Map<String, Integer> mCredits = new HashMap<String, Integer>();

    public synchronized void setCredits(String userId, int credits) {
        mCredits.put(userId, credits);
    }

    @Override
    public void handle(String function, UniPacket request, UniPacket response) {
        if (!"getUserCenter".equals(function)) {
            throw new UnsupportedOperationException(function);
        }
        UserCenterReq req = (UserCenterReq) request.get("req");
        String userId = req == null || req.userId == null ? "" : req.userId;
        UserCenterRsp rsp = new UserCenterRsp();
        synchronized (this) {
            Integer credits = mCredits.get(userId);
            rsp.credits = credits == null ? 0 : credits;
        }
        rsp.creditsText = String.valueOf(rsp.credits);
        rsp.myCreditsUrl = PAGES + "credits";
        rsp.creditsCenterUrl = PAGES + "center";
        rsp.creditsExchangeUrl = PAGES + "exchange";
        rsp.myExchangeUrl = PAGES + "myexchange";
        rsp.exchangeSummary = "Gifts for credits";
        response.put("rsp", rsp);
        response.put("", 0);
    }
}
