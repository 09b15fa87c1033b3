package com.tencent.mtt.browser.setting.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * Reads a picture file chosen as a wallpaper (a long press in the file window opened with
 * "filework" 1), off the main thread; on the main thread it sets the picture as the custom
 * wallpaper and tells its listener (bitmap stays null and nothing is set where the file is no
 * picture).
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
                        if (bitmap != null) {
                            BrowserEngine.getInstance().getSkinManager().setWallpaper(bitmap);
                        }
                        if (listener != null) {
                            listener.resetLoading();
                        }
                    }
                });
            }
        }, "SkinFileLoader").start();
    }
}
