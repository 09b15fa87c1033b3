package com.tencent.mtt.browser.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.File;

/**
 * Saves web pages for reading offline: each page goes as a web archive into the "offline"
 * folder, and the url is mapped to its file once the archive is written.
 */
public class PageSaver {

    private SharedPreferences savedPages() {
        return BrowserEngine.getInstance().getContext().getSharedPreferences("offline_pages", Context.MODE_PRIVATE);
    }

    public void savePage(WebView webView) {
        final String url = webView.getUrl();
        if (url == null)
            return;
        File dir = BrowserEngine.getInstance().getContext().getDir("offline", Context.MODE_PRIVATE);
        String path = new File(dir, Integer.toHexString(url.hashCode()) + ".mht").getAbsolutePath();
        webView.saveWebArchive(path, false, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String savedPath) {
                if (savedPath != null)
                    savedPages().edit().putString(url, savedPath).apply();
            }
        });
    }

    /** Deletes every saved page and its record. */
    public void clearAll() {
        File[] files = BrowserEngine.getInstance().getContext().getDir("offline", Context.MODE_PRIVATE).listFiles();
        if (files != null)
            for (File f : files)
                f.delete();
        savedPages().edit().clear().apply();
    }

    /** The file the page of this url was saved to; null when it was not saved. */
    public String getSavedPath(String url) {
        String path = savedPages().getString(url, null);
        return path != null && new File(path).exists() ? path : null;
    }
}
