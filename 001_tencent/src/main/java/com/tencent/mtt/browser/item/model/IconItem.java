package com.tencent.mtt.browser.item.model;

/**
 * An item's icon: the image URL ("0" or empty for none) and a resource icon, drawn at a size,
 * for when the image is not cached.
 */
public class IconItem {
    String iconUrl;
    int fallbackIconId;
    int fallbackSize;

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean hasFallbackIcon() {
        return fallbackIconId != 0;
    }

    public int getFallbackSource() {
        return fallbackIconId;
    }

    public int getFallbackOption() {
        return fallbackSize;
    }
}
