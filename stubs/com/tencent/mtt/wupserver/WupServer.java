/*
 * Listens only on the loopback address at a port the system picks, so only this device can reach
 * it; start() then points the app's test-environment WUP address at it.
 */
package com.tencent.mtt.wupserver;

import android.content.Context;

import com.qq.jce.wup.UniPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mtt.browser.setting.core.PublicSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the app's WUP servers (which can't be had): a small HTTP server on the loopback,
 * started in-process by the start command and by tests. It takes a POSTed UniPacket, hands it to
 * the handler of its servant, and answers with the reply packet. The frame result code in the
 * reply is 0 when the call was dispatched, NO_SERVANT / NO_FUNCTION / SERVANT_ERROR otherwise; a
 * body that is no packet gets HTTP 400. start() picks a free port and writes the address into the
 * app's WUP server setting (PublicSettings test-environment WUP address).
 */
public class WupServer {
    public static final int NO_SERVANT = -2;
    public static final int NO_FUNCTION = -3;
    public static final int SERVANT_ERROR = -4;

    private static WupServer sRunning;

    private final Map<String, ServantHandler> mServants = new HashMap<String, ServantHandler>();
    private HttpServer mHttp;

    private WupServer() {
        mServants.put("stat", new StatServant());
        mServants.put("syncdatau", new SyncServant());
        mServants.put("navicard", new NaviCardServant());
        mServants.put("appdistribution", new AppDistributionServant());
        mServants.put("sidHex", new SidServant());
        mServants.put("qbid", new QbIdServant());
        mServants.put("idcenter4client", new TokenVerifyServant());
        mServants.put("jifenpush", new UserCenterServant());
        mServants.put("upgrade", new UpgradeServant());
        mServants.put("notificationcontent", new NotificationContentServant());
        mServants.put("weather", new WeatherServant());
        mServants.put("hotword", new HotwordServant());
        mServants.put("videocenter", new VideoCenterServant());
        mServants.put("login", new LoginServant());
        FileManagerServant fm = new FileManagerServant();
        mServants.put("fm", fm);
        mServants.put("offline_download", new OfflineDownloadServant(fm));
    }

    public static synchronized WupServer start(Context context) throws IOException {
        if (sRunning == null) {
            WupServer server = new WupServer();
            server.mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.mHttp.createContext("/", server.new PacketHandler());
            UpgradeServant upgrade = (UpgradeServant) server.mServants.get("upgrade");
            server.mHttp.createContext("/upgrade/", upgrade);
            FileManagerServant fm = (FileManagerServant) server.mServants.get("fm");
            server.mHttp.createContext("/fmupload", fm);
            server.mHttp.createContext("/skin/", new SkinFiles());
            server.mHttp.start();
            sRunning = server;
            upgrade.setBaseAddress(server.getAddress());
            fm.setUploadUrl(server.getAddress() + "fmupload");
        }
        PublicSettings.getInstance(context).setTestEnvironmentWupAddress(sRunning.getAddress());
        return sRunning;
    }

    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.mHttp.stop(0);
            sRunning = null;
        }
    }

    public String getAddress() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
    }

    public ServantHandler getServant(String name) {
        return mServants.get(name);
    }

    private class PacketHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            byte[] reply;
            try {
                UniPacket request = new UniPacket();
                request.decode(readAll(exchange.getRequestBody()));
                reply = dispatch(request).encode();
            } catch (RuntimeException e) {
                exchange.sendResponseHeaders(400, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        }
    }

    private UniPacket dispatch(UniPacket request) {
        UniPacket response = new UniPacket();
        response.setServantName(request.getServantName());
        response.setFuncName(request.getFuncName());
        response.setRequestId(request.getRequestId());
        ServantHandler servant = mServants.get(request.getServantName());
        if (servant == null) {
            response.setResult(NO_SERVANT);
            return response;
        }
        try {
            servant.handle(request.getFuncName(), request, response);
        } catch (UnsupportedOperationException e) {
            response.setResult(NO_FUNCTION);
        } catch (Exception e) {
            response.setResult(SERVANT_ERROR);
        }
        return response;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}
