package com.tencent.mtt.browser.x5.core.receiver;

/**
 * The callback the service stub installs on the video receiver provider at each registration.
 */
public class ReceiverCallback {
}
