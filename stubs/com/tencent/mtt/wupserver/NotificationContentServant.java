package com.tencent.mtt.wupserver;

import MTT.AstroMsgInfo;
import MTT.AstroReqInfo;
import MTT.CalendarMsgInfo;
import MTT.NotificationContentReq;
import MTT.NotificationContentRsp;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Part of the WUP server stand-in: the resident notification content servant
 * "notificationcontent" (stands in for the app's notification content server).
 * "getNotificationContent" (NotificationContentReq "req"): type 1 decodes the AstroReqInfo in
 * data and answers the fortune it holds for that sign (1-12: star level and page); type 4
 * answers today's date. The reply is NotificationContentRsp "rsp" with the encoded message and
 * return code 0; a sign out of range, an unknown type or no "req" gives return code -1.
 */
public class NotificationContentServant implements ServantHandler {
    /** Star level per sign, 1-based index - 1. */
    private final String[] mStarLevels = { "4", "3", "5", "2", "4", "3", "5", "1", "4", "2", "3", "5" };

    @Override
    public synchronized void handle(String function, UniPacket request, UniPacket response) {
        if (!"getNotificationContent".equals(function)) {
            throw new UnsupportedOperationException(function);
        }
        NotificationContentReq req = (NotificationContentReq) request.get("req");
        JceStruct msg = null;
        if (req != null && req.type == 1) {
            AstroReqInfo ask = new AstroReqInfo();
            ask.readFrom(new JceInputStream(req.data));
            if (ask.astroIndex >= 1 && ask.astroIndex <= mStarLevels.length) {
                AstroMsgInfo info = new AstroMsgInfo();
                info.astroIndex = ask.astroIndex;
                info.starLevel = mStarLevels[ask.astroIndex - 1];
                info.url = "http://astro.example/fortune?astro=" + ask.astroIndex;
                msg = info;
            }
        } else if (req != null && req.type == 4) {
            CalendarMsgInfo info = new CalendarMsgInfo();
            info.date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            info.lunarDate = "";
            msg = info;
        }
        if (msg == null) {
            response.put("", -1);
            return;
        }
        JceOutputStream out = new JceOutputStream();
        out.setServerEncoding("UTF-8");
        msg.writeTo(out);
        NotificationContentRsp rsp = new NotificationContentRsp();
        rsp.data = out.toByteArray();
        response.put("rsp", rsp);
        response.put("", 0);
    }
}
