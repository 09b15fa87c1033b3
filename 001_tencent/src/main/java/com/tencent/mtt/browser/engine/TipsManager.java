package com.tencent.mtt.browser.engine;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mtt.base.ui.Toast2;

import MTT.TipsMsg;

/**
 * Shows the browser's one-line tips: after the delay the tip's text appears on screen (its title
 * when it has no content).
 */
public class TipsManager {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** type and priority are the caller's kind of tip; delay in milliseconds. */
    public void showTips(int type, int priority, long delay, final TipsMsg msg) {
        if (msg == null)
            return;
        handler.postDelayed(new Runnable() {
            public void run() {
                Toast2.show(TextUtils.isEmpty(msg.content) ? msg.title : msg.content, 1);
            }
        }, delay);
    }
}
