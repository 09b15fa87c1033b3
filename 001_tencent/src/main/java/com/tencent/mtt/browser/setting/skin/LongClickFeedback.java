package com.tencent.mtt.browser.setting.skin;

import android.content.Context;
import android.os.Vibrator;

import com.tencent.mtt.browser.engine.BrowserEngine;

/** The short vibration that tells a long press was taken. */
public class LongClickFeedback {
    public static void perform() {
        Vibrator vibrator = (Vibrator) BrowserEngine.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(30);
        }
    }
}
