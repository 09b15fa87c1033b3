package com.tencent.mtt.base.utils;

import com.tencent.mtt.x86.R;

/**
 * The icons of file kinds in the file lists.
 */
public class FileIconUtils {
    public enum FILE_ICON {
        FILE_ICON_OTHER(R.drawable.filesystem_grid_icon_other);

        public final int iconResId;

        FILE_ICON(int iconResId) {
            this.iconResId = iconResId;
        }
    }
}
