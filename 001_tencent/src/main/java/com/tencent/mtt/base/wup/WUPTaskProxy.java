package com.tencent.mtt.base.wup;

import android.os.RemoteException;

import com.qq.jce.wup.UniPacket;
import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.common.wup.WUPResponseBase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The one WUP sender. Each request is encoded as a UniPacket and POSTed on the WUP worker thread
 * to the server address from WupManager; the reply is decoded and handed to the request's
 * callback on that thread. A transport error, a reply that can't be decoded or an error code of
 * the server frame reaches onWUPTaskFail. The callback is read when the outcome is known, so a
 * request whose callback was cleared meanwhile reports nothing.
 */
public class WUPTaskProxy {
    private static final int TIMEOUT_MS = 15000;

    private static final AtomicInteger sRequestId = new AtomicInteger(1);

    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "WUPTaskProxy");
            t.setDaemon(true);
            return t;
        }
    });

    /** Queues the request on the worker; false when there is none to send. */
    public static boolean send(final WUPRequest request) {
        if (request == null) {
            return false;
        }
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        });
        return true;
    }

    static void post(Runnable task) {
        sWorker.execute(task);
    }

    static void execute(WUPRequest request) {
        WUPResponseBase response = null;
        try {
            UniPacket packet = new UniPacket();
            packet.setServantName(request.getServerName());
            packet.setFuncName(request.getFuncName());
            packet.setRequestId(sRequestId.getAndIncrement());
            packet.setEncodeName(request.getEncodeName());
            for (Map.Entry<String, Object> param : request.getParams().entrySet()) {
                packet.put(param.getKey(), param.getValue());
            }
            byte[] reply = postBytes(WupManager.getInstance().getServerAddress(), packet.encode());
            UniPacket replyPacket = new UniPacket();
            replyPacket.decode(reply);
            if (replyPacket.getResult() == 0) {
                response = new WUPResponseBase(replyPacket);
            }
        } catch (IOException e) {
            WupManager.getInstance().onRequestFailed(request, true);
        } catch (RuntimeException e) {
            // An encoding or decoding error fails this request only.
        }

        IWUPRequestCallBack callBack = request.getRequestCallBack();
        if (callBack == null) {
            return;
        }
        try {
            if (response != null) {
                callBack.onWUPTaskSuccess(request, response);
            } else {
                callBack.onWUPTaskFail(request);
            }
        } catch (RemoteException e) {
            // The caller's process is gone; nobody is left to tell.
        }
    }

    private static byte[] postBytes(String address, byte[] body) throws IOException {
        if (address == null || address.length() == 0) {
            throw new IOException("no WUP server address");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("WUP server answered HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
