package com.tencent.mtt.browser.share;

/** What a share sends (handed to IShare.doShare). No field is read yet. */
public class ShareData {
}
