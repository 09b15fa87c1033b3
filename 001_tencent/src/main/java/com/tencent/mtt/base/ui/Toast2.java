/*
 * Turns a string id or a text into a system toast on the engine's context. It shows the toast at
 * once on the main thread and posts it there from any other thread.
 */
package com.tencent.mtt.base.ui;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.engine.BrowserEngine;

/** Short messages on screen; callable from any thread (the toast is shown on the main thread). */
public class Toast2 {

    public static void show(int stringId, int duration) {
        showText(SkinStrings.getString(stringId), duration);
    }

    /** duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    public static void show(String text, int duration) {
        showText(text, duration);
    }

    public static void showText(final String text, final int duration) {
        Runnable show = new Runnable() {
            public void run() {
                // Any duration but LENGTH_LONG, e.g. 5, shows a short toast.
                Toast.makeText(BrowserEngine.getInstance().getContext(), text,
                        duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        // A toast must be made on a thread with a looper; posting through a Handler on the main
        // looper lets worker threads call this too.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
