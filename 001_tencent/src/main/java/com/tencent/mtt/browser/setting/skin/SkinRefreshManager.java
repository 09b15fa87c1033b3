package com.tencent.mtt.browser.setting.skin;

import java.util.ArrayList;
import java.util.List;

/** What reloads itself when the skin changes (SkinManager.notifyItemsChanged). */
public class SkinRefreshManager {
    public final List<Refreshable> refreshables = new ArrayList<Refreshable>();
}
