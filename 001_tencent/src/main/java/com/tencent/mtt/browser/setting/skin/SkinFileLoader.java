package com.tencent.mtt.browser.setting.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

/**
 * Reads a picture file chosen as a wallpaper, off the main thread, and tells its listener on the
 * main thread when it is done (bitmap stays null where the file is no picture).
 */
public class SkinFileLoader {

    public interface Listener {
        void resetLoading();
    }

    public Listener listener;
    public volatile Bitmap bitmap;
    private final String filePath;

    /** context: the caller's (the file window's). */
    public SkinFileLoader(Context context, String filePath) {
        this.filePath = filePath;
    }

    public void start() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                bitmap = BitmapFactory.decodeFile(filePath);
                handler.post(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.resetLoading();
                        }
                    }
                });
            }
        }, "SkinFileLoader").start();
    }
}
