/*
 * Carries five share values, set once in the constructor and returned by getters. The fields are
 * final, so a bundle never changes after it is built, and a null argument stays null.
 */
package com.tencent.mtt.browser.share;

/**
 * What a page offers to share: its url, title, description and an image (url and title).
 */
public class ShareBundle {

    private final String url;
    private final String title;
    private final String description;
    private final String imageUrl;
    private final String imageTitle;

    /**
     * All five arguments are Strings, so passing two of them in the wrong order still compiles.
     */
    public ShareBundle(String url, String title, String description, String imageUrl, String imageTitle) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.imageTitle = imageTitle;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageTitle() {
        return imageTitle;
    }
}
