package com.tencent.mtt.base.drawablecache;

/**
 * The UI kit's resource set: read through the current skin (skinned) or straight from the app's
 * resources.
 */
public class SkinResources {
    public SkinResources(boolean skinned) {
    }
}
