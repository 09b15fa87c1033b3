/*
 * Caches life-services notification data that is handed in as raw bytes, since this class sends no
 * network request of its own. onDataReceived passes the bytes to saveLifeServices, which parses
 * them through AppResources, re-encodes them with UTF-8 strings and writes them to a private data
 * file. The life refresh broadcast is sent only when that save succeeds, and readLifeServices
 * decodes the same file back.
 */
package com.tencent.mtt.browser.notification.weather;

import MTT.LifeServicesData;

import android.content.Intent;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.common.utils.FileUtils;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.push.AppResources;

import java.io.File;

public class LifeServicesNotificationLoader {
    private static LifeServicesNotificationLoader instance = null;

    public static LifeServicesNotificationLoader getInstance() {
        if (instance == null) {
            instance = new LifeServicesNotificationLoader();
        }
        return instance;
    }

    /**
     * Null input is ignored; otherwise the broadcast depends on saveLifeServices returning true.
     */
    public void onDataReceived(byte[] data) {
        if (data == null) return;
        if (saveLifeServices(data)) {
            sendRefreshBroadcast();
        }
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.tencent.QQBrowser.action.life.REFRESH");
        BrowserEngine.getInstance().getContext().sendBroadcast(intent);
    }

    public LifeServicesData readLifeServices() {
        File file = AppUtils.getDataFile("file_notification_life.dat");
        // Null comes back when the file is absent, when reading or decoding throws, or when
        // loading it runs out of memory.
        if (file.exists()) {
            LifeServicesData data = null;
            try {
                byte[] msg = null;
                msg = FileUtils.read(file);
                JceInputStream jis = new JceInputStream(msg);
                jis.setServerEncoding("UTF-8");
                data = new LifeServicesData();
                data.readFrom(jis);
            } catch (Exception e) {
                data = null;
            } catch (OutOfMemoryError e) {
                data = null;
            }
            return data;
        } else {
            return null;
        }
    }

    /**
     * Any exception from parsing, encoding or writing is swallowed and reported as false, so no
     * refresh broadcast follows.
     */
    public boolean saveLifeServices(byte[] response) {
        boolean isSuccess = false;
        try {
            LifeServicesData data = AppResources.parseLifeServicesData(response);
            JceOutputStream jos = new JceOutputStream();
            jos.setServerEncoding("UTF-8");
            data.writeTo(jos);
            FileUtils.save(AppUtils.getDataFile("file_notification_life.dat"), jos.toByteArray());
            isSuccess = true;
        } catch (Exception e) {
        }
        return isSuccess;
    }
}
