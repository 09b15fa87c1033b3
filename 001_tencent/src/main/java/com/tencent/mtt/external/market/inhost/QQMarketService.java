/*
 * Service that handles two started-intent actions from the market feature, counts outstanding work
 * in pendingCount and stops itself when the count falls to zero. A push command parses a tips
 * message from the intent, decodes an update payload from it and hands both to the market
 * implementation to show a notification. While busy is set, further push commands are ignored, and
 * this class clears busy only when an attempt fails. An update-usage action runs the
 * implementation's usage update at most once every two hours and reschedules itself with a
 * one-shot alarm.
 */
package com.tencent.mtt.external.market.inhost;

import MTT.TipsMsg;
import MTT.UpdateMTTSoft;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.mtt.browser.push.PushDataParser;

public class QQMarketService extends Service {

    /**
     * Incremented when a push or usage request starts and decremented by releaseRequest; the
     * service stops itself whenever it reaches zero or below.
     */
    private int pendingCount = 0;

    /**
     * Set while a push command is being shown; inside this class, only the failure paths clear it.
     */
    public boolean busy = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent carries no action, so it only stops the service when nothing is pending.
        if (intent == null) {
            if (pendingCount <= 0) {
                stopSelf();
            }
            return;
        }
        super.onStart(intent, startId);

        String action = intent.getAction();
        if (TextUtils.equals(action, "com.tencent.mtt.qqmarket.engine.pushcmd")) {
            // A second push while one is outstanding is dropped without touching pendingCount.
            if (busy) {
                return;
            }
            busy = true;

            pendingCount++;

            TipsMsg msg = null;

            try {
                byte[] tipsBuf = intent.getByteArrayExtra("tips");
                msg = PushDataParser.parse(TipsMsg.class, tipsBuf);
                if (null != msg) {
                    // A null extInfo throws here and lands in the outer catch, which clears busy
                    // and releases the request.
                    UpdateMTTSoft obj = PushDataParser.parse(UpdateMTTSoft.class, msg.extInfo.data);
                    // NoClassDefFoundError and NoSuchMethodError are Errors, not Exceptions, so
                    // they need their own catches; the outer catch would not see them.
                    try {
                        // On success neither busy nor pendingCount is reset here.
                        QQMarketManager.getInstance().getMarketInterface().showNotify(this, intent, msg, obj);
                    } catch (NoClassDefFoundError e) {
                        busy = false;
                        releaseRequest();
                    } catch (NoSuchMethodError e) {
                        busy = false;
                        releaseRequest();
                    }
                } else {
                    busy = false;
                    releaseRequest();
                }
            } catch (Exception e) {
                busy = false;
                releaseRequest();
            }
            return;
        }

        if (TextUtils.equals(action, "com.tencent.mtt.qqmarket.updateusage")) {
            pendingCount++;
            try {
                long lastUpdateTime = QQMarketSettings.getLastUsageUpdateTime();
                long now = System.currentTimeMillis();
                // Proceeds when at least 7,200,000 ms (two hours) have passed, or when the stored
                // time lies ahead of now. A one-hour gap releases and returns early; a negative
                // gap, as after the clock is set back, proceeds.
                if (!((now - lastUpdateTime >= 2 * 3600 * 1000) || (now - lastUpdateTime < 0))) {
                    releaseRequest();
                    return;
                }

                Context context = getApplicationContext();
                IQQMarketInterface itf = QQMarketManager.getInstance().getMarketInterface();
                try {
                    if (null != itf) {
                        itf.updateUsage(context);
                    }
                } catch (NoClassDefFoundError e) {

                } catch (NoSuchMethodError e) {

                }

                // Carries the same action as this branch, so the alarm delivers it back to this
                // service two hours later.
                Intent pendingintent = new Intent(context, QQMarketService.class);
                pendingintent.setAction("com.tencent.mtt.qqmarket.updateusage");
                PendingIntent pendingIntent = PendingIntent.getService(context, 0, pendingintent, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // RTC uses wall-clock time and does not wake the device, so the alarm may fire
                // late while the device sleeps.
                alarmMgr.set(AlarmManager.RTC, now + 2 * 3600 * 1000, pendingIntent);

                // Saved only after the alarm is set; if anything above throws, nothing is saved
                // and the next request runs again at once.
                QQMarketSettings.setLastUsageUpdateTime(now);
            } catch (Exception e) {

            }
            // Reached on both success and exception, balancing the increment above; the throttled
            // path released earlier and returned.
            releaseRequest();
            return;
        }

        if (pendingCount <= 0) {
            stopSelf();
        }
    }

    /**
     * Each call must pair with one increment; an unmatched call pushes the count below zero, which
     * still stops the service.
     */
    public void releaseRequest() {
        --pendingCount;
        if (pendingCount <= 0) {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        return START_NOT_STICKY;
    }
}
