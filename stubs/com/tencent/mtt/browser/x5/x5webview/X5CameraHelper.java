// Stand-in for the web engine's camera helper: the engine's own capture is not available, so it
// names no capture file.
package com.tencent.mtt.browser.x5.x5webview;

public class X5CameraHelper {
    /** The file the engine's camera capture was written to. */
    public static String cameraImagePath = "";
}
