package com.tencent.mtt.uifw2.base.resource;

import com.tencent.mtt.base.drawablecache.SkinResources;

/** The kit's two resource sets: through the current skin, and the app's own. */
public class SkinResourceConfig {
    public static SkinResources normalResources;
    public static SkinResources alternateResources;
}
