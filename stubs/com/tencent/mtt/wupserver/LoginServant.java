package com.tencent.mtt.wupserver;

import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the WUP server stand-in: the sign-on servant "login" (stands in for the app's service
 * sign-on; a plain stand-in). "login" keeps the device GUID ("guid") and the entry it came from
 * ("from") and answers return code 0, or -1 without a GUID.
 */
public class LoginServant implements ServantHandler {
    private final List<String> mLogins = new ArrayList<String>();

    @Override
    public void handle(String function, UniPacket request, UniPacket response) {
        if (!"login".equals(function)) {
            throw new UnsupportedOperationException(function);
        }
        String guid = (String) request.get("guid");
        if (guid == null || guid.length() == 0) {
            response.put("", -1);
            return;
        }
        synchronized (mLogins) {
            mLogins.add(guid + "/" + request.get("from"));
        }
        response.put("", 0);
    }
}
