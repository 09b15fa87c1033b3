package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.InputStream;
import java.net.URL;

/**
 * A bar button: a text alone, or with type 1 an icon left of the text and with type 2 an image
 * above it.
 */
public class ImageTextButton extends QBImageTextView {

    public ImageTextButton(Context context) {
        super(context);
        setImageVisibility(View.GONE);
    }

    public ImageTextButton(Context context, int type) {
        super(context);
        setLayoutMode(type);
    }

    /** An icon with its pressed and disabled images and a tint colour id (0 for none). */
    public void setIcon(int normalId, int pressedId, int disabledId, int colorId) {
        setImageIds(normalId, colorId, pressedId, QBViewResourceManager.NONE, disabledId, 255);
    }

    public void setImageRes(int id) {
        setImageIds(id, QBViewResourceManager.NONE, QBViewResourceManager.NONE, QBViewResourceManager.NONE, QBViewResourceManager.NONE, 255);
    }

    /** Loads the image from the URL on a worker thread and shows it when it arrives. */
    public void setImageUrl(final String url) {
        new Thread("ImageTextButton") {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                }
                if (bitmap != null) {
                    final Bitmap image = bitmap;
                    post(new Runnable() {
                        public void run() {
                            imageView.setImageBitmap(image);
                        }
                    });
                }
            }
        }.start();
    }

    /** The text size in pixels. */
    public void setTextSize(float size) {
        textView.setTextSize(size);
    }

    public void setTextColor(int colorId) {
        setTextColors(colorId, QBViewResourceManager.NONE);
    }

    /** Normal and pressed text colour ids; without a pressed colour the text fades to half when pressed or disabled. */
    public void setTextColors(int normalId, int pressedId) {
        setTextColorIds(normalId, pressedId, QBViewResourceManager.NONE, 127);
        setPressedEffectEnabled(true);
    }
}
