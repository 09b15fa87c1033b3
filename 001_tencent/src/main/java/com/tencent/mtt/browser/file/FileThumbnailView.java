/*
 * Builds a cell that stacks a picture cropped to fill a 256-pixel-high band, a single-line name
 * pinned to the bottom and a hidden GIF badge in the top right corner. setFileInfo sets the name
 * and decodes a scaled-down picture from the file path on the calling thread. setGif and
 * setUseMaskForNightMode each set one thing on their own, so a reused cell needs every setter
 * called again.
 */
package com.tencent.mtt.browser.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.x86.R;

/**
 * A file shown as its picture (thumbnail) with its name under it; a GIF gets a "GIF" mark. In
 * night mode the picture can be dimmed with a mask.
 */
public class FileThumbnailView extends FrameLayout {
    /**
     * The height of the picture band in pixels, and the smallest size decodeThumbnail keeps on
     * both sides when it scales down.
     */
    private static final int THUMB_SIZE = 256;

    private final ImageView imageView;
    private final TextView nameView;
    private final TextView gifMark;

    public FileThumbnailView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, THUMB_SIZE));
        nameView = new TextView(context);
        nameView.setSingleLine(true);
        nameView.setTextColor(SkinStrings.getColor(R.color.file_item_main_text));
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        gifMark = new TextView(context);
        gifMark.setText("GIF");
        gifMark.setTextColor(Color.WHITE);
        gifMark.setBackgroundColor(0x80000000);
        gifMark.setVisibility(View.GONE);
        addView(gifMark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
    }

    public void setFileInfo(FSFileInfo info) {
        nameView.setText(info != null ? info.fileName : null);
        // A null info clears both the name and the picture.
        imageView.setImageBitmap(info != null ? decodeThumbnail(info.filePath) : null);
    }

    public void setGif(boolean gif) {
        gifMark.setVisibility(gif ? View.VISIBLE : View.GONE);
    }

    public void setUseMaskForNightMode(boolean useMask) {
        // The mask only applies while the skin is in night mode; otherwise the filter color is 0,
        // so a cell switched back shows its picture undimmed.
        imageView.setColorFilter(useMask && BrowserEngine.getInstance().getSkinManager().isNightMode() ? 0x80000000 : 0);
    }

    /** The picture scaled down to about THUMB_SIZE pixels, or null where it can't be read. */
    static Bitmap decodeThumbnail(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions. If the file can't be decoded they are -1, the
        // loop below never runs, and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving once more still leaves both sides at least THUMB_SIZE.
        // A 1024x768 picture stops at 2, since 768/4 = 192 is below 256, and decodes at 512x384.
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
