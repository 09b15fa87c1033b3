package com.tencent.mtt.external.reader.engine;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

/**
 * Stands in for the document reader engine (a plug-in of a host program that can't be had). It
 * shows a plain-text document as text; any other document, or one not yet on the device, is
 * shown by its name only.
 */
public class ReaderEngine {
    private static final int MAX_TEXT = 256 * 1024;

    public static View createReaderView(Context context) {
        ScrollView scroll = new ScrollView(context);
        scroll.addView(new TextView(context));
        return scroll;
    }

    public static void openDocument(View readerView, String path, String ext) {
        TextView text = (TextView) ((ScrollView) readerView).getChildAt(0);
        File file = path == null ? null : new File(path);
        if (file != null && file.isFile() && "txt".equalsIgnoreCase(ext)) {
            try {
                FileInputStream in = new FileInputStream(file);
                byte[] data = new byte[(int) Math.min(file.length(), MAX_TEXT)];
                int n = 0;
                while (n < data.length) {
                    int r = in.read(data, n, data.length - n);
                    if (r < 0) {
                        break;
                    }
                    n += r;
                }
                in.close();
                text.setText(new String(data, 0, n, "UTF-8"));
                return;
            } catch (Exception e) {
            }
        }
        text.setText(file == null ? "" : file.getName());
    }
}
