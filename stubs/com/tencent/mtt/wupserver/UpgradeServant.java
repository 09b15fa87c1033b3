package com.tencent.mtt.wupserver;

import MTT.UpgradeReq;
import MTT.UpgradeRsp;

import com.qq.jce.wup.UniPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.tencent.mtt.base.utils.VersionUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Part of the WUP server stand-in: the update servant "upgrade" (stands in for the app's update
 * server). It holds the newest build (version, description, package bytes). "upgrade" takes an
 * UpgradeReq "upgradeReq" and answers an UpgradeRsp "upgradeRsp": when the client's version is
 * older, updateType 1 with the build's version and its URL on this server (served under
 * /upgrade/) and prompt 1 (ask; a manual check hands it to its listener); else updateType 0 (no
 * update).
 */
public class UpgradeServant implements ServantHandler, HttpHandler {
    private String mNewestVersion = "5.1.0";
    private String mDescription = "Faster pages.\nFixes.";
    private byte[] mPackage = new byte[0];
    private String mBaseAddress = "";

    public synchronized void setNewestBuild(String version, String description, byte[] apk) {
        mNewestVersion = version;
        mDescription = description;
        mPackage = apk;
    }

    synchronized void setBaseAddress(String address) {
        mBaseAddress = address;
    }

    @Override
    public synchronized void handle(String function, UniPacket request, UniPacket response) {
        if (!"upgrade".equals(function)) {
            throw new UnsupportedOperationException(function);
        }
        UpgradeReq req = (UpgradeReq) request.get("upgradeReq");
        UpgradeRsp rsp = new UpgradeRsp();
        if (req != null && VersionUtils.compare(req.version, mNewestVersion) < 0) {
            rsp.updateType = 1;
            rsp.promptType = 1;
            rsp.productName = "Browser";
            rsp.oldVersion = req.version;
            rsp.newVersion = mNewestVersion;
            rsp.description = mDescription;
            rsp.taskUrl = mBaseAddress + "upgrade/browser_" + mNewestVersion + ".apk";
            rsp.newTaskUrl = rsp.taskUrl;
            rsp.fileSize = String.valueOf(mPackage.length);
        }
        response.put("upgradeRsp", rsp);
        response.put("", 0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        synchronized (this) {
            body = mPackage;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
