package com.tencent.mtt.wupserver;

import MTT.ApkInfoReportReq;

import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the WUP server stand-in: the app distribution servant "appdistribution" (stands in for
 * the app distribution server). "reportApkInfo" keeps the ApkInfoReportReq under "req" and
 * answers return code 0, or -1 when the request holds none or no package name.
 */
public class AppDistributionServant implements ServantHandler {
    private final List<ApkInfoReportReq> mReports = new ArrayList<ApkInfoReportReq>();

    @Override
    public void handle(String function, UniPacket request, UniPacket response) {
        if (!"reportApkInfo".equals(function)) {
            throw new UnsupportedOperationException(function);
        }
        ApkInfoReportReq req = (ApkInfoReportReq) request.get("req");
        if (req == null || req.packageName == null || req.packageName.length() == 0) {
            response.put("", -1);
            return;
        }
        synchronized (mReports) {
            mReports.add(req);
        }
        response.put("", 0);
    }

    public List<ApkInfoReportReq> getReports() {
        synchronized (mReports) {
            return new ArrayList<ApkInfoReportReq>(mReports);
        }
    }
}
