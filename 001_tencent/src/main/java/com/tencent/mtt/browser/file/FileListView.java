package com.tencent.mtt.browser.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.QBEditableRecyclerView;

/**
 * The editable list of a file page (FilePageView2): its rows come from an EditableFileAdapter,
 * and an empty list shows a watermark. folderMode: the page lists a folder.
 */
public class FileListView extends QBEditableRecyclerView {
    /** The item type of a file row. */
    private static final int ITEM_TAG_FILE = 0;

    public final int style;

    public FileListView(Context context, boolean editEnabled, boolean folderMode, int style) {
        super(context, editEnabled, false);
        this.style = style;
    }

    public static int getDefaultStyle() {
        return 0;
    }

    public static int getItemTag() {
        return ITEM_TAG_FILE;
    }

    public void setWatermark(Bitmap icon, String text) {
        setEmptyWatermark(icon != null ? new BitmapDrawable(getResources(), icon) : null, text);
    }

    public void setFileAdapter(EditableFileAdapter<?> adapter) {
        setEditableAdapter(adapter);
        // the rows' clicks and long clicks reach the adapter's own onItem* methods
        adapter.setEventListener(adapter);
    }

    /** The page came on top: the rows are drawn again. */
    public void onShown() {
        invalidateViews();
    }

    public void onHidden() {
    }
}
