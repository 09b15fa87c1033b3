package com.tencent.common.wup;

import android.content.Context;

import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.base.wup.WUPRequest;
import com.tencent.mtt.base.wup.WUPTaskProxy;

/**
 * The app's sign-on to its service: doLogin tells the server (servant "login", function
 * "login") this device's GUID and where the app was entered from (31: a document opened for
 * another app). The reply is not needed.
 */
public class QBServiceProxy {
    private static QBServiceProxy sInstance = null;

    public static synchronized QBServiceProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new QBServiceProxy();
        }
        return sInstance;
    }

    public void doLogin(byte from) {
        WUPRequest request = new WUPRequest("login", "login");
        request.put("guid", ActivityUtils.getGuid());
        request.put("from", (int) from);
        WUPTaskProxy.send(request);
    }
}
