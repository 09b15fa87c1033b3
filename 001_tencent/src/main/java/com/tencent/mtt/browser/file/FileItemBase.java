package com.tencent.mtt.browser.file;

import android.content.Context;
import android.view.View;

/**
 * A row of the file lists showing one FSFileInfo.
 */
public class FileItemBase extends FileItemView<FSFileInfo> {

    public FileItemBase(Context context, int displayMode) {
        super(context, displayMode);
    }

    /** A thumbnail item (display mode 2), built at once. */
    public FileItemBase(Context context) {
        this(context, 2);
        init();
    }

    /** The size the row's thumbnail is loaded at. */
    protected com.tencent.mtt.uifw2.base.ui.widget.QBSize createThumbnail() {
        return getThumbSize();
    }

    /** Shows icon in the thumbnail place until a thumbnail comes. */
    public void setIcon(android.graphics.drawable.Drawable icon) {
        if (thumbView != null) {
            thumbView.setImageDrawable(icon);
        }
    }

    public void showCheckBox() {
        setCheckBoxVisible(true);
    }

    public void hideCheckBox() {
        setCheckBoxVisible(false);
    }

    /** The row scrolled out of sight; rows that hide parts of themselves override this. */
    public void onHide() {
    }

    /** The row came back into sight. */
    public void onShow() {
    }

    /** Shows or hides the thumbnail and the title. */
    public void setContentVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (thumbContainer != null) {
            thumbContainer.setVisibility(visibility);
        }
        if (titleView != null) {
            titleView.setVisibility(visibility);
        }
    }

    /** 5: a storage volume row, shown with the folder icon. */
    private byte iconType;

    public void setIconType(byte iconType) {
        this.iconType = iconType;
    }

    public void setFolderTypes(byte[] folderTypes) {
    }

    /** init() with the icon set by setIconType. */
    public void initLayout() {
        init();
        if (iconType == 5) {
            setIconResource(com.tencent.mtt.x86.R.drawable.filesystem_icon_folder);
        }
    }

    /** An inactive row does not take clicks. */
    public void setActive(boolean active) {
        setEnabled(active);
    }

    /** Shows the file's title, with its description after it when there is one. */
    public void setFileInfo(FSFileInfo info) {
        setData(info);
        String title = info.title != null ? info.title : info.fileName;
        setTitle(info.description != null ? title + "  " + info.description : title);
    }

    /** Whether the row can be checked in edit mode. */
    public boolean selectable = true;
    /** The view a list holder shows for this row. */
    public android.view.View contentView = this;
    /** The row's own check box; null, the list adds one. */
    public android.view.View checkBoxView;
    /** true: the title keeps to one line (set before init). */
    public boolean singleLine;

    @Override
    public void createTitleView() {
        super.createTitleView();
        if (singleLine && titleView != null) {
            titleView.setSingleLine(true);
        }
    }
    private FileStatusCache.FileItemInfo status;
    private boolean highlighted;
    private boolean detailShown;
    private boolean badgeShown;

    public void setDisplayMode(byte mode) {
        this.displayMode = mode;
    }

    public void setSelectMode(boolean selectable) {
        this.selectable = selectable;
    }

    public void setEventListener(FileEventListener listener) {
    }

    /** An image in the bytes, else the icon of the row's file. */
    public void setThumbnail(byte[] data) {
        android.graphics.Bitmap bitmap = data != null && data.length > 0
                ? android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length) : null;
        if (bitmap != null) {
            setThumbnail(bitmap, false, getThumbSize());
        } else {
            refreshThumb();
        }
    }

    /** Shows the icon of the row's file: a folder or a file. */
    public void refreshThumb() {
        if (thumbView != null) {
            setIconResource(fileItem != null && fileItem.isDirectory ? com.tencent.mtt.x86.R.drawable.filesystem_icon_folder
                    : com.tencent.mtt.base.utils.FileIconUtils.FILE_ICON.FILE_ICON_OTHER.iconResId);
        }
    }

    public void setStatus(FileStatusCache.FileItemInfo status) {
        this.status = status;
    }

    /** The row's file, its name shown at once. */
    @Override
    public void setData(FSFileInfo info) {
        super.setData(info);
        updateLayout();
    }

    /** Shows the row's file name. */
    public void updateLayout() {
        if (fileItem != null && titleView != null) {
            setTitle(fileItem.title != null ? fileItem.title : fileItem.fileName);
        }
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void showDetail() {
        detailShown = true;
    }

    public void hideDetail() {
        detailShown = false;
    }

    public void setViewStyle(byte style) {
    }

    /** The thumbnail shown while the row's details are shown. */
    public void setDetailThumbnail(byte[] data) {
        if (detailShown) {
            setThumbnail(data);
        }
    }

    /** Marks the row as a media file. */
    public void showBadge() {
        badgeShown = true;
    }

    /** The row is bound to another file: drops the old file's thumbnail. */
    public void recycle() {
        if (thumbView != null) {
            thumbView.setImageDrawable(null);
        }
    }
}
