package com.tencent.mtt.browser.share;

import android.content.Intent;

/**
 * The share target chooser of the share input: hands the text typed so far to the apps that
 * take a shared text (ACTION_SEND).
 */
public class ShareDialog {
    private final InputViewHolder holder;

    public ShareDialog(InputViewHolder holder) {
        this.holder = holder;
    }

    public void show() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, holder.getText());
        holder.context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
