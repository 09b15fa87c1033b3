package com.tencent.mtt.browser.x5.x5webview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.share.ShareBundle;

/**
 * Shares a page through the system share sheet: the title as subject, the description (if any)
 * and the url as text. from names where the share started ("a": the browser menu).
 */
public class X5ShareHelper {

    public void share(ShareBundle bundle, String from) {
        Context context = BrowserEngine.getInstance().getContext();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, bundle.getTitle());
        String text = TextUtils.isEmpty(bundle.getDescription()) ? bundle.getUrl()
                : bundle.getDescription() + "\n" + bundle.getUrl();
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, bundle.getTitle());
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
