/*
 * Shows a file browser page as rows in an editable recycler list. It loads file entries for the
 * page's parameters, either synchronously from the file store or through an asynchronous folder
 * query, and merges them into the shown items together with separator and section rows. Results
 * arrive by two paths, onLoadStatusChanged and onFileListResult, which coordinate through the
 * dataReady and loadFinished flags so that whichever comes second publishes the list and fades the
 * recycler back in. Clicks open folders as new pages and open images, videos, other files and
 * zip-format archives; a password-protected archive goes through a password dialog, a
 * PendingAction and an OpenArchiveTask run by the shared ArchiveTaskRunner on an AsyncTask. After
 * each list update, the selection is reconciled between this adapter and the browser's
 * selected-file list.
 */
package com.tencent.mtt.browser.file;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.stat.StatCollector;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.ui.dialog.InputDialog;
import com.tencent.mtt.base.ui.dialog.ProgressDialog;
import com.tencent.mtt.base.ui.dialog.ButtonDialog;
import com.tencent.mtt.base.ui.dialog.DialogBuilder;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.FileFilterUtils;
import com.tencent.mtt.base.utils.FileTypeUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.file.store.FileStore;
import com.tencent.mtt.external.archiver.ArchiverFactory;
import com.tencent.mtt.external.archiver.IMttArchiver;
import com.tencent.mtt.uifw2.base.ui.animation.view.ViewHelper;
import com.tencent.mtt.uifw2.base.ui.animation.view.ViewPropertyAnimator;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerAdapter;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;
import com.tencent.mtt.uifw2.base.ui.widget.DetailButton;
import com.tencent.mtt.uifw2.base.ui.widget.TipView;
import com.tencent.mtt.x86.QbActivityBase;
import com.tencent.mtt.x86.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Extends FileListPage typed on FSFileInfo and receives query results as a
 * FileQueryManager.Callback. The fields items, statusMap, handler, browser, pageParam,
 * recyclerView, paused, pendingRefresh, fromHome, itemHeight, fileFilters and touchGuard are used
 * here without being declared, so they are inherited.
 */
public class FileListAdapter2 extends FileListPage<FSFileInfo>
        implements FileQueryManager.Callback
{
    /**
     * Pixel height of a separator row, read once from skin resources when the adapter is built. It
     * is used instead of itemHeight for every row whose filePath equals SEPARATOR_DEFINE.
     */
    final int separatorHeight = SkinStrings.getDimensionPixelSize(R.dimen.file_separator_height);

    /**
     * Marker filePath that identifies a separator row; getTotalHeight, getItemHeight and
     * getItemType all compare against it with StringUtils.isStringEqual.
     */
    final static String SEPARATOR_DEFINE = "__.separator";

    /**
     * Id of the pending asynchronous folder query, or -1 until queryFilesAsync returns one; onStop
     * passes it to cancelQuery either way.
     */
    protected int taskId = -1;

    /**
     * Latest list produced by a load. It can stay null, or keep an older list, when the file store
     * isn't loaded yet; updateFileList treats null as nothing to apply.
     */
    ArrayList<FSFileInfo> fileList = null;

    /**
     * True while a fresh fileList is waiting to be published by a status 2 notification. Volatile
     * so a write made on one thread is seen by another.
     */
    volatile boolean dataReady = false;
    /**
     * Set once status 2 has arrived; from then on onFileListResult publishes its list straight
     * away instead of waiting.
     */
    volatile boolean loadFinished = false;

    /**
     * Password input dialog for archives. It carries a PendingAction as its data and is set back
     * to null once a confirm with a password, or a cancel, has handled it.
     */
    InputDialog progressDialog = null;
    /**
     * Last password entered in the dialog, or empty; openArchive hands it to the archiver before
     * each open attempt.
     */
    String password = "";
    InputDialog.Listener dialogListener = null;

    /**
     * Destination folder for ExtractTask, and the folder opened by the mode 2 confirm dialog.
     */
    protected String extractPath = "";
    /**
     * Archiver most recently opened or extracted. release closes it, and the mode 1 confirm dialog
     * retries the password flow with it.
     */
    protected IMttArchiver currentArchiver = null;
    /**
     * Passed as the second argument of pushPathPage after a successful open that asked to
     * continue.
     */
    protected String archivePath = "";
    /**
     * Set back to 0 after a list extraction finishes.
     */
    protected long extractOffset = 0;

    /**
     * Progress dialog for archive work; non-null only between showLoadingDialog and
     * dismissLoadingDialog.
     */
    protected ProgressDialog loadingDialog = null;

    /**
     * Posted with a delay by scheduleLoad when an archive task starts and removed by
     * cancelScheduledLoad when it ends, so the dialog only appears for slow work. For example, an
     * open schedules it at 500 ms; if openFile returns after 200 ms the runnable is removed first
     * and no dialog is shown.
     */
    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            showLoadingDialog();
        }
    };

    /**
     * Stores fromHome, which loadFileList checks before stripping hidden files from the content
     * type 5 list.
     */
    public FileListAdapter2(FileBrowserController _controller, FilePageParam _page, EditableRecyclerView _adapter, boolean fromHome) {
        super(_controller, _page, _adapter);
        this.fromHome = fromHome;
    }

    /**
     * dataReady becomes true here only when fileList is non-null after loadFileList. Synchronous
     * sources fill it at once; folder queries fill it later in onFileListResult, which sets
     * dataReady itself.
     */
    @Override
    public void onLoad() {

        loadFileList();

        if (fileList != null) {
            dataReady = true;
        }

    }

    /**
     * Chooses the data source by pageType. 0 queries all files of the content's type
     * synchronously, 3 reads the file store cache, and any other pageType starts an asynchronous
     * folder listing whose result comes back through onFileListResult.
     */
    protected void loadFileList() {
        Bundle args = new Bundle();

        // The file type derived from contentType goes into the args of every query kind.
        args.putByte("fileType", FilePageParam.getFileType(pageParam.contentType));

        if (pageParam.pageType == 0) {
            ArrayList<FSFileInfo> list = FileQueryManager.getInstance().queryFiles((byte) 0, args);

            // Hidden files are removed only for content type 5 opened from home, and only once the
            // store is loaded.
            if (fromHome && pageParam.contentType == 5 && FileStore.getInstance().isLoaded()) {
                FileListUtils2.removeHiddenFiles(list);
            }

            // When the store isn't loaded, the queried list is dropped and fileList keeps its
            // previous value, so onLoad does not mark new data ready.
            if (FileStore.getInstance().isLoaded()) {
                fileList = list;
            }

        } else {

            if (pageParam.pageType == 3) {
                fileList = FileStore.getInstance().getFiles(FilePageParam.getFileType(pageParam.contentType));
            } else {
                // Folder query arguments: the folder path, sort order 0 for ascending and 1 for
                // descending, no recursion, and subfolders listed as entries.
                args.putString("folderPath", pageParam.path);
                args.putByte("sortType", pageParam.ascending ? (byte) 0 : (byte) 1);
                args.putBoolean("recurse", false);
                args.putBoolean("includeSubFolder", true);

                taskId = FileQueryManager.getInstance().queryFilesAsync((byte) 1, this, args);

                // Hides the list until loading finishes; status 2 or onFileListResult fades it
                // back to alpha 1 over 100 ms.
                if (!loadFinished) {
                    ViewHelper.setAlpha(recyclerView, 0);
                }
            }
        }
    }

    // total height of all rows
    @Override
    public int getTotalHeight() {
        // Sums each row's height. For example 10 file rows and 2 separators give 10 * itemHeight +
        // 2 * separatorHeight.
        int height = 0;
        for (FSFileInfo item : items) {
            height += StringUtils.isStringEqual(SEPARATOR_DEFINE, item.filePath) ? separatorHeight : itemHeight;
        }
        return height;
    }

    @Override
    public int getItemHeight(int position) {
        // Returns 0 for an empty list or an out-of-range position; separator rows use
        // separatorHeight and every other row defers to the base class.
        int height = 0;

        if (!items.isEmpty()) {
            FSFileInfo item = null;
            if (position >= 0 && position < items.size()) {
                item = items.get(position);
            }

            height = item != null ? (StringUtils.isStringEqual(SEPARATOR_DEFINE, item.filePath) ? separatorHeight : super.getItemHeight(position)) : 0;
        }

        return height;
    }

    // row types: 1 separator, 2 recent/favorite section, 3 file, 4 folder, 5 shortcut section,
    // 6 paused work item, 7 account section, 8 file shortcut section
    @Override
    public int getItemType(int position) {
        // Type 0 is returned for out-of-range positions and null items; onCreateViewHolder has no
        // view for it and leaves the holder's itemView null.
        int type = 0;
        int count = items.size();

        if (position >= 0 && position < count) {
            FSFileInfo item = items.get(position);
            if (item != null) {
                // A Bundle in extra takes priority over every filePath check. workmark 1 gives
                // type 6; any other value, including a missing key, which getInt reads as 0, gives
                // type 3.
                if (item.extra != null && item.extra instanceof Bundle) {
                    Bundle extras = (Bundle) item.extra;
                    int workType = extras.getInt("workmark");
                    if (workType == 1) {
                        type = 6;
                    } else {
                        type = 3;
                    }
                } else if (StringUtils.isStringEqual(SEPARATOR_DEFINE, item.filePath)) {
                    type = 1;
                } else if (StringUtils.isStringEqual(FileListUtils2.SECTION_RECENT, item.filePath)
                        || StringUtils.isStringEqual(FileListUtils2.SECTION_FAVORITE, item.filePath)) {
                    type = 2;
                } else if (StringUtils.isStringEqual(FileListUtils2.SECTION_SHORTCUT, item.filePath)) {
                    type = 5;
                } else if (StringUtils.isStringEqual(FileListUtils2.SECTION_ACCOUNT, item.filePath)) {
                    type = 7;
                } else if (StringUtils.isStringEqual(FileListUtils2.SECTION_FILE_SHORTCUT, item.filePath)) {
                    type = 8;
                } else if (item.isDirectory) {
                    type = 4;
                } else {
                    type = 3;
                }
            }
        }

        return type;
    }

    @Override
    public EditableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder is built with 1; the switch picks the row view for the type, and selectable
        // ends up as the holder's canEdit.
        FileItemHolder holder = new FileItemHolder(1);

        View itemView = null;
        boolean selectable = true;

        switch (viewType) {
            default:
                break;
            // Section rows of type 2 are AutoHideFileBar views with an arrow, not in select mode,
            // reporting events to this adapter, with long click off and never editable.
            case 2:
                AutoHideFileBar folderGoToBar = new AutoHideFileBar(browser.context, 1, !browser.isSelectMode());
                folderGoToBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                folderGoToBar.selectable = true;
                folderGoToBar.setDisplayMode((byte) 1);
                folderGoToBar.setSelectMode(false);
                folderGoToBar.setEventListener(this);
                folderGoToBar.setLongClickable(false);
                folderGoToBar.showArrow = true;
                folderGoToBar.init();
                holder.contentView = folderGoToBar.contentView;
                itemView = folderGoToBar;
                selectable = false;
                break;
            // Type 5 section rows are built like type 2, but long click is left unchanged.
            case 5:
                AutoHideFileBar simpleFolderBar = new AutoHideFileBar(browser.context, 1, !browser.isSelectMode());
                simpleFolderBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                simpleFolderBar.selectable = true;
                simpleFolderBar.setDisplayMode((byte) 1);
                simpleFolderBar.setSelectMode(false);
                simpleFolderBar.setEventListener(this);
                simpleFolderBar.showArrow = true;
                simpleFolderBar.init();
                holder.contentView = simpleFolderBar.contentView;
                itemView = simpleFolderBar;
                selectable = false;
                break;
            // Plain file row: a FileItemBase with an empty thumbnail, editable.
            case 3:
                FileItemBase fileItemBase = new FileItemBase(browser.context, 1);
                fileItemBase.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                fileItemBase.selectable = true;
                byte[] thumbData = new byte[]{};
                fileItemBase.setThumbnail(thumbData);
                fileItemBase.setDisplayMode((byte) 1);
                fileItemBase.setEventListener(this);
                fileItemBase.init();
                holder.contentView = fileItemBase.contentView;
                itemView = fileItemBase;
                break;
            // Folder rows can't be edited while the browser is in select mode, matching
            // bindFileItem, which makes directories unselectable in select mode.
            case 4:
                FileItemBase folderItemBase = new FileItemBase(browser.context, 1);
                folderItemBase.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                folderItemBase.selectable = true;
                folderItemBase.showArrow = true;
                folderItemBase.setDisplayMode((byte) 1);
                folderItemBase.setEventListener(this);
                folderItemBase.init();
                holder.contentView = folderItemBase.contentView;
                itemView = folderItemBase;
                if (browser.isSelectMode()) {
                    selectable = false;
                }
                break;
            // Type 6 work rows use FileItemLayout with an arrow and stay editable.
            case 6:
                FileItemLayout fileItemLayout = new FileItemLayout(browser.context, 1);
                fileItemLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                fileItemLayout.selectable = true;
                fileItemLayout.setThumbnail(new byte[]{0});
                fileItemLayout.setDisplayMode((byte) 1);
                fileItemLayout.setEventListener(this);
                fileItemLayout.showArrow = true;
                fileItemLayout.init();
                holder.contentView = fileItemLayout.contentView;
                itemView = fileItemLayout;
                break;
            // Separator rows are a non-clickable, non-focusable TipView whose text bindFileItem
            // fills in; they are never editable.
            case 1:
                TipView separator = new TipView(parent.getContext());
                separator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, separatorHeight));
                separator.setClickable(false);
                separator.setFocusable(false);
                separator.setBackgroundColor(SkinStrings.getColor(R.color.theme_common_color_bg));
                separator.setTextColorRes(R.color.file_item_main_text);
                separator.setPadding(SkinStrings.getDimensionPixelSize(R.dimen.file_separator_left_padding), 0, 0, 0);
                separator.setTextSize(SkinStrings.getDimensionPixelSize(R.dimen.update_version_text_size));
                separator.setUseMaskForNightMode(true);
                itemView = separator;
                selectable = false;
                break;
        }

        holder.itemView = itemView;
        holder.canEdit = selectable;


        return holder;
    }

    /**
     * Returns true for types 2 to 8 and false for 1, 0 and any other value, so only separator and
     * unknown rows start unselectable.
     */
    protected boolean isSelectableType(int type) {
        boolean isSelectable = false;
        switch (type) {
            case 3:
            case 4:
                isSelectable = true;
                break;
            case 2:
            case 5:
            case 7:
            case 8:
                isSelectable = true;
                break;
            case 6:
                isSelectable = true;
                break;
        }
        return isSelectable;
    }

    @Override
    public void onBindViewHolder(EditableViewHolder holder, int position, int viewType) {
        int type = getItemType(position);
        holder.setSelectable(isSelectableType(type));

        if (position >= 0 && position < items.size()) {
            bindFileItem(holder, position, type);
        }

        super.onBindViewHolder(holder, position, viewType);
    }

    /**
     * Binds two kinds of views. FileItemBase rows, which include AutoHideFileBar, get their data,
     * thumbnail, status and layout; TipView separator rows get their formatted title.
     */
    protected void bindFileItem(EditableViewHolder holder, int position, int type) {
        View itemView = holder.itemView;
        FSFileInfo info = items.get(position);

        if (itemView != null && itemView instanceof FileItemBase) {

            FileItemBase fileItem = (FileItemBase) itemView;
            boolean selectable = true;
            // In select mode directories can't be picked, so their rows are made unselectable and
            // undeletable below.
            if (browser.isSelectMode() && info.isDirectory) {
                selectable = false;
            }

            // Status comes from statusMap keyed by the file path, and may be null.
            fileItem.setData(info);
            fileItem.refreshThumb();
            fileItem.setStatus(findFileState(info));
            fileItem.updateLayout();

            // AutoHideFileBar section rows are never highlighted, in select mode or deletable,
            // whatever the browser mode.
            if (itemView instanceof AutoHideFileBar) {
                fileItem.setHighlighted(false);
                fileItem.setSelectMode(false);
                holder.setDeletable(false);
            } else {
                // pageType 3 rows only get an empty thumbnail and skip configureFileItem.
                if (pageParam.pageType == 3) {
                    fileItem.setThumbnail(new byte[]{});
                } else {
                    configureFileItem(fileItem, info);
                }

                // Rows are highlighted only outside select mode; the selectable flag drives
                // selection and deletion together.
                fileItem.setHighlighted(!browser.isSelectMode());
                fileItem.setSelectMode(selectable);
                holder.setSelectable(selectable);
                holder.setDeletable(selectable);
            }

            // The detail part of a row is shown only while the browser is in edit mode.
            if (browser.isEditMode()) {
                fileItem.showDetail();
            } else {
                fileItem.hideDetail();
            }

        }

        // The separator's title is used as a format pattern with the current file count. For
        // example a title of "%d files" with 12 file, folder and work rows shows "12 files"; an
        // empty title leaves the text unchanged.
        if (type == 1 && itemView != null && itemView instanceof TipView) {
            String name = info.title;
            if (!TextUtils.isEmpty(name)) {
                name = String.format(name, getFileCount());
                ((TipView) itemView).setText(name);
            }
        }
    }

    /**
     * After the base binding, attaches the detail-button click handler for this position.
     */
    @Override
    public void onBindItemHolder(EditableRecyclerAdapter.ItemHolder holder, int position, int viewType) {
        super.onBindItemHolder(holder, position, viewType);
        bindDetailClick(holder, position);
    }

    /**
     * Disables the work mark view on type 6 rows after the base binding.
     */
    @Override
    public void onBindWorkHolder(EditableRecyclerAdapter.ItemHolder holder, int position, int viewType) {
        super.onBindWorkHolder(holder, position, viewType);
        final int type = getItemType(position);
        if (type == 6 && holder != null && holder.workMarkView != null) {
            holder.workMarkView.setEnabled(false);
        }
    }

    /**
     * Looks up the cached status by filePath in statusMap; returns null for null info or a path
     * with no entry.
     */
    protected FileStatusCache.FileItemInfo findFileState(FSFileInfo info) {
        FileStatusCache.FileItemInfo state = null;
        if (info != null) {
            state = statusMap.get(info.filePath);
        }
        return state;
    }

    /**
     * Sets view style 1. Directories get null thumbnails; other files get a thumbnail and a detail
     * thumbnail, with a badge for media files. The restricted-path branch is taken only outside
     * select mode.
     */
    protected void configureFileItem(FileItemBase fileItem, FSFileInfo info) {
        fileItem.setViewStyle((byte) 1);

        if (info.isDirectory) {
            fileItem.setThumbnail((byte[]) null);
            fileItem.setDetailThumbnail((byte[]) null);
        } else {
            boolean isMedia = AppUtils.isMediaFile(info.fileName);
            if (isMedia) {
                fileItem.setThumbnail(new byte[]{});
                fileItem.showBadge();
            } else {
                fileItem.setThumbnail(new byte[]{});
            }

            if (browser.isSelectMode() || !FileFilterUtils.isRestricted(info.filePath)) {
                if (isMedia) {
                    fileItem.setDetailThumbnail(new byte[]{});
                    fileItem.showBadge();
                } else {
                    fileItem.setDetailThumbnail(new byte[]{});
                }
            } else {
                byte[] data = new byte[]{};
                fileItem.setDetailThumbnail(data);
            }
        }
    }

    /**
     * Splits the list into paths and status strings; only items with a cached status add a string.
     * Each string joins fileId, filePath, state and detail with no separator. Content type 7
     * removes the files from the file store and refreshes; every other type hands both lists to
     * DownloadTaskManager.
     */
    @Override
    public void saveFileList(ArrayList<FSFileInfo> list, DownloadTaskManager.DownloadCallback downloadCallback) {
        ArrayList<String> fileList = new ArrayList<String>();
        ArrayList<String> infoList = new ArrayList<String>();
        for (FSFileInfo item : list) {
            fileList.add(item.filePath);
            FileStatusCache.FileItemInfo state = findFileState(item);
            if (state != null) {
                String s = item.fileId + item.filePath + state.state + state.detail;
                infoList.add(s);
            }
        }

        if (pageParam.contentType == 7) {
            FileStore.getInstance().removeFiles(fileList);
            refreshAfterChange();
        } else {
            DownloadTaskManager.getInstance().saveFileList(fileList, downloadCallback);
            DownloadTaskManager.getInstance().saveTaskInfo(infoList);
        }
    }

    /**
     * While paused, only records a pending refresh. Otherwise status 2 publishes a list that is
     * waiting, and any other status that passes the store check reloads at once. Status 4, sent by
     * onActivityResult, also clears dataReady, so a later status 2 publishes only after new data
     * is marked ready.
     */
    @Override
    public void onLoadStatusChanged(byte status) {
        if (paused) {
            pendingRefresh = true;
            return;
        }

        // status 0 is only handled once the cache is ready and not loading
        if (status == 0
                && (!FileStore.getInstance().isLoaded()
                || FileStore.getInstance().isLoading())) {
            return;
        }

        if (status == 4) {
            dataReady = false;
        }

        // loadFinished is set even when no data is ready, so a later onFileListResult publishes
        // its list by itself.
        if (status == 2) {

            loadFinished = true;

            // Publishes the waiting list, reapplies the browser's selection, clears the flag and
            // fades the list back in.
            if (dataReady) {

                updateFileList(fileList);
                refreshSelectionState();
                dataReady = false;

                if (recyclerView != null) {
                    ViewPropertyAnimator.animate(recyclerView).alpha(1).setDuration(100).start();

                    // For an empty, non-null list, onDataLoaded and a redraw follow after 1500 ms;
                    // a null fileList gets no such call here.
                    if (fileList != null && fileList.size() <= 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.onDataLoaded();
                                recyclerView.postInvalidate();
                            }
                        }, 1500);

                    }
                }
            }
        } else {
            // For every status other than 2: reload and apply at once. For folder pages
            // loadFileList only starts a new query, so this applies the previous fileList, which
            // diffs as unchanged, until onFileListResult delivers the new one.
            loadFileList();
            updateFileList(fileList);
            // A null or empty list triggers onDataLoaded after 20 ms.
            if (fileList == null || fileList.size() <= 0) {

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.onDataLoaded();
                        recyclerView.postInvalidate();
                    }
                }, 20);
            }
        }
    }

    /**
     * All work is deferred through handler.post, so fileList and dataReady are written on the
     * handler's thread. While paused the result is dropped and only pendingRefresh is set.
     */
    @Override
    public void onFileListResult(final ArrayList<FSFileInfo> list, int taskType) {

        if (paused) {
            pendingRefresh = true;
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {

                // On folder pages (pageType 1) a folder that no longer exists gets a
                // missing-folder watermark, and the empty view follows the result size; list is
                // read without a null check.
                if (pageParam.pageType == 1) {
                    String path = pageParam.path;
                    if (!TextUtils.isEmpty(path)) {
                        if (!new java.io.File(path).exists()) {
                            if (recyclerView != null) {
                                recyclerView.setEmptyWatermark(SkinStrings.getDrawable(R.drawable.filesystem_watermark_default), SkinStrings.getString(R.string.file_folder_missing));
                            }
                        }
                    }
                    if (recyclerView != null) {
                        recyclerView.showEmptyView(list.size() > 0 ? false : true);
                    }
                }

                // If status 2 has already arrived, publish now and fade in. Otherwise the list
                // waits, and the next status 2 publishes it because dataReady is set below.
                fileList = list;
                if (loadFinished) {
                    updateFileList(fileList);
                    refreshSelectionState();
                    if (recyclerView != null) {
                        ViewPropertyAnimator.animate(recyclerView).alpha(1).setDuration(100).start();

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.onDataLoaded();
                                recyclerView.postInvalidate();
                            }
                        }, 50);
                    }
                }

                // Set even after publishing here, so a later status 2 runs updateFileList again;
                // an unchanged list gives an empty diff and items are not replaced.
                dataReady = true;
            }
        });
    }

    /**
     * Diffs the new list against the current items, tells the browser about removals, rebuilds
     * items with separators only when something changed, and then reconciles selection. A null
     * list is ignored.
     */
    public void updateFileList(ArrayList<FSFileInfo> list) {

        if (list != null) {

            List<FSFileInfo> listAdded = new LinkedList<>();
            List<FSFileInfo> listDeleted = new LinkedList<>();

            // Fills listAdded and listDeleted from the current items and the new list.
            FileListUtils2.diffLists(items, list, listAdded, listDeleted);

            // Deletions are reported to the browser as deselected; content type 3 reports the
            // merged added and deleted entries instead.
            if (listDeleted.size() > 0) {
                if (pageParam.contentType == 3) {
                    browser.notifyFilesChanged(FileListUtils2.mergeLists(listAdded, listDeleted), false);
                } else {
                    browser.notifyFilesChanged(listDeleted, false);
                }
            }

            boolean resetSelect = false;
            List<FSFileInfo> selections = new ArrayList<FSFileInfo>();
            List<FSFileInfo> deleted = new ArrayList<FSFileInfo>();

            // In select mode, when the browser's selected count differs from the adapter's, the
            // browser's selections are kept to reapply and the entries that diffLists places in
            // deleted2 are reported as unselected further down.
            if (browser.isSelectMode()) {
                List<FSFileInfo> selectedItems = browser.getSelectedFiles();
                if (selectedItems.size() != getSelectedCount()) {
                    selections.addAll(selectedItems);
                    List<FSFileInfo> selectedItems2 = getSelectedItems();
                    List<FSFileInfo> added = new LinkedList<>();
                    List<FSFileInfo> deleted2 = new LinkedList<>();
                    FileListUtils2.diffLists(selectedItems2, selectedItems, added, deleted2);
                    deleted.addAll(deleted2);
                    resetSelect = true;
                }
            }

            // Items are replaced only on a real change, and as a copy, so adding separators never
            // alters the caller's list. In edit mode 1 the adapter's current selections are saved
            // first so they can be restored.
            if (listAdded.size() > 0 || listDeleted.size() > 0) {
                if (recyclerView.editMode == 1) {
                    List<FSFileInfo> selectedItems = getSelectedItems();
                    selections.addAll(selectedItems);
                    resetSelect = true;
                }

                items = new ArrayList<>(list);
                // 添加分割条目
                addSeparators();

                // An emptied list in plain edit mode (not select mode) leaves edit mode.
                if (items.isEmpty() && browser.isEditMode() && !browser.isSelectMode()) {
                    browser.exitEditMode();
                }

                notifyDataChanged();
            }

            // Clears every selection, passes the saved selections to removeSelectedItems, and
            // reports the rows it matched as selected (true) and the diff's deleted entries as
            // unselected (false).
            if (resetSelect) {
                deselectAll();
                List<FSFileInfo> selected = removeSelectedItems(selections);
                if (selected != null && !selected.isEmpty()) {
                    browser.notifyFilesChanged(selected, true);
                }
                if (deleted != null && !deleted.isEmpty()) {
                    browser.notifyFilesChanged(deleted, false);
                }
            }
        }
    }


    /**
     * Runs only when there is more than one file, folder or work row and contentType isn't 7. For
     * content types 5 and 8 it looks up a section label and separator rows in items and collects
     * them in the order separator, label, separator; it then sorts, groups content type 5 by type,
     * and inserts the collected rows at the top.
     */
    protected void addSeparators() {

        if (getFileCount() > 1 && pageParam.contentType != 7) {

            ArrayList<FSFileInfo> separators = new ArrayList<FSFileInfo>();

            if (pageParam.contentType == 5) {
                FSFileInfo recentLabel = FileListUtils2.findItemByName(items, FileListUtils2.SECTION_RECENT);
                if (recentLabel != null) {
                    FSFileInfo separator = FileListUtils2.findItemByName(items, SEPARATOR_DEFINE);
                    if (separator != null) {
                        separators.add(separator);
                    }
                    separators.add(recentLabel);
                    separator = FileListUtils2.findItemByName(items, SEPARATOR_DEFINE);
                    if (separator != null) {
                        separators.add(separator);
                    }
                }
            } else if (pageParam.contentType == 8) {
                FSFileInfo recentLabel = FileListUtils2.findItemByName(items, FileListUtils2.SECTION_SHORTCUT);
                if (recentLabel != null) {
                    FSFileInfo separator = FileListUtils2.findItemByName(items, SEPARATOR_DEFINE);
                    if (separator != null) {
                        separators.add(separator);
                    }
                    separators.add(recentLabel);
                    separator = FileListUtils2.findItemByName(items, SEPARATOR_DEFINE);
                    if (separator != null) {
                        separators.add(separator);
                    }
                }
            }

            // Sorts the whole items list using pageParam.ascending.
            FileListUtils2.sortFiles(items, pageParam.ascending);

            if (pageParam.contentType == 5) {
                FileListUtils2.groupByType(items);
            }

            items.addAll(0, separators);
        }
    }

    /**
     * Counts only rows of types 3, 4 and 6. For example 8 rows made of 2 separators, 1 section
     * label and 5 files give 5. The result is never below 0.
     */
    public int getFileCount() {
        int count = items.size();
        int total = count;
        for (int i = 0; i < count; i++) {
            int type = getItemType(i);
            if (type != 3 && type != 4 && type != 6) {
                total--;
            }
        }
        return total < 0 ? 0 : total;
    }


    /**
     * Mode 1 tells the browser the page is shown; any other mode notifies the top page with false
     * and 0.
     */
    @Override
    public void onModeChanged(int mode) {
        if (mode == 1) {
            browser.onShown();
        } else {
            browser.notifyTopPage(false, (byte) 0);
        }
    }

    /**
     * For content type 7: while edit mode 1 and browser edit mode are both on, true when anything
     * is selected, otherwise true when any item exists. For other content: true when at least one
     * selected item's path is not a hidden name.
     */
    @Override
    public boolean hasVisibleItems() {
        boolean result = false;
        if (pageParam.contentType == 7) {
            result = (recyclerView.editMode == 1 && browser.isEditMode()) ? getSelectedCount() > 0 : hasAnyItem();
        } else {
            List<FSFileInfo> selected = getSelectedItems();
            if (selected != null && !selected.isEmpty()) {
                for (FSFileInfo fsFileInfo : selected) {
                    if (FileFilterUtils.isHiddenName(fsFileInfo.filePath)) {
                        continue;
                    }
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Removes separator and section positions (types 1, 2, 5, 7 and 8) from the base class's list,
     * leaving only positions of types 0, 3, 4 and 6.
     */
    @Override
    public ArrayList<Integer> getSelectablePositions() {
        ArrayList<Integer> selectablePositions = super.getSelectablePositions();
        if (selectablePositions != null && selectablePositions.size() > 0) {

            ArrayList<Integer> separators = new ArrayList<Integer>(2);
            for (Integer pos : selectablePositions) {
                int type = getItemType(pos);
                if (type == 2
                        || type == 1
                        || type == 5
                        || type == 7
                        || type == 8) {
                    separators.add(pos);
                }
            }

            if (!separators.isEmpty()) {
                selectablePositions.removeAll(separators);
            }
        }
        return selectablePositions;
    }

    /**
     * True only when the selection is non-empty and holds no directory; an empty selection returns
     * false.
     */
    @Override
    public boolean allItemsAreFiles() {
        boolean result = false;
        List<FSFileInfo> selected = getSelectedItems();
        if (selected != null && !selected.isEmpty()) {
            result = true;
            for (FSFileInfo file : selected) {
                if (file.isDirectory) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Uses a FilePageParam carried in the item's extra if there is one; otherwise builds a folder
     * page param for the item's path. Picker pages (pageType 7) keep type 7, turn selection off
     * and carry startPageIndex forward. Elsewhere a positive filework value in the page extras
     * turns selection off and is passed on. The param is appended when the top page is a
     * FileListPageView and pushed otherwise.
     */
    public void openItem(FSFileInfo fileInfo, int clickType) {
        FilePageParam param;

        if (fileInfo.extra instanceof FilePageParam) {
            param = (FilePageParam) fileInfo.extra;
        } else {
            param = FilePageParams.createDirParam(SkinStrings.getString(R.string.file_folder_page_title), fileInfo.filePath, true);
            param.allowSelect = browser.isSelectMode() ? false : true;
            if (pageParam.pageType == 7) {
                param.pageType = 7;
                param.allowSelect = false;
                param.extras = new Bundle();
                Bundle extras = pageParam.extras;
                if (extras != null) {
                    param.extras.putInt("startPageIndex", extras.getInt("startPageIndex"));
                }
            } else {
                Bundle extras = pageParam.extras;
                if (extras != null) {
                    int workType = extras.getInt("filework");
                    if (workType > 0) {
                        param.allowSelect = false;
                        param.extras = new Bundle();
                        param.extras.putInt("filework", workType);
                    }
                }
            }

        }

        FilePageInterface page = browser.getTopPageView();
        if (page != null && page instanceof FileListPageView) {
            browser.appendPageParam(param);
        } else {
            browser.pushPageParam(param);
        }
    }

    /**
     * Cancels the folder query (taskId may still be -1) and then releases any archive work and its
     * dialog.
     */
    @Override
    public void onStop() {
        FileQueryManager.getInstance().cancelQuery(taskId);
        release(true);
    }

    /**
     * Builds a new listener each call, reuses an open dialog if one exists, attaches the tag and
     * shows it. Confirm with a non-empty password runs the PendingAction as a non-cancel, which
     * opens the archive again through openArchive; confirm with an empty password keeps the
     * dialog. Cancel runs the action with cancel true, which closes the archive, and notifies the
     * top page when the action is marked confirmed.
     */
    protected void showPasswordDialog(Object tag) {
        dialogListener = new InputDialog.Listener() {
            @Override
            public void onConfirm() {
                if (progressDialog != null) {
                    password = progressDialog.getPassword();
                    // An empty password is stored as "" and leaves progressDialog set, so no
                    // action runs.
                    if (password == null || TextUtils.isEmpty(password)) {
                        password = "";
                    } else {
                        PendingAction action = (PendingAction) progressDialog.getData();
                        if (action != null) {
                            action.invoke(false);
                        }
                        progressDialog = null;
                    }
                }
            }

            @Override
            public void onCancel() {
                if (progressDialog != null) {
                    PendingAction action = (PendingAction) progressDialog.getData();
                    if (action != null) {
                        action.invoke(true);
                        if (action.confirmed && browser.controller != null) {
                            browser.notifyTopPage(true, (byte) 0);
                        }
                    }

                    progressDialog = null;
                }
            }
        };

        // Nothing is shown when no current activity exists.
        QbActivityBase topWindow = FunctionWindowManager.getInstance().getCurrentActivity();
        if (topWindow != null) {
            if (progressDialog == null) {
                progressDialog = new InputDialog(topWindow, dialogListener);
            }
            progressDialog.setData(tag);
            progressDialog.show();
        }
    }

    /**
     * Picker pages (pageType 7) return 0. Otherwise 1 with no file rows, 2 while some file rows
     * are unselected, and 3 once the selected count reaches the file count; for example 5 files
     * with 2 selected give 2, and 5 of 5 give 3.
     */
    @Override
    public byte getDisplayMode() {
        byte mode = 1;
        if (pageParam.pageType == 7) {
            mode = 0;
        } else {
            if (getFileCount() < 1) {
                mode = 1;
            } else if (getFileCount() > getSelectedCount()) {
                mode = 2;
            } else {
                mode = 3;
            }
        }

        return mode;
    }

    /**
     * Entering edit mode selects everything and reports each row except types 1 and 2 to every
     * filter as selected; leaving it deselects everything and reports the same rows as unselected.
     * The page is refreshed either way.
     */
    @Override
    public void onEditModeChanged(boolean editable) {
        if (editable) {
            selectAll();
            if (fileFilters != null && fileFilters.size() > 0) {
                for (FileSelectListener filter : fileFilters) {
                    for (int i = 0; i < getRowCount(); i++) {
                        int type = getItemType(i);
                        if (type == 2
                                || type == 1
                                ) {
                            continue;
                        }

                        FSFileInfo info = items.get(i);
                        filter.onFileSelected(info);
                    }
                }
            }
        } else {
            deselectAll();
            if (fileFilters != null && fileFilters.size() > 0) {
                for (FileSelectListener filter : fileFilters) {
                    for (int i = 0; i < getRowCount(); i++) {

                        int type = getItemType(i);
                        if (type == 2
                                || type == 1
                                ) {
                            continue;
                        }

                        FSFileInfo info = items.get(i);
                        filter.onFileUnselected(info);
                    }
                }
            }
        }

        browser.refreshCurrentPage();
    }

    /**
     * Only in select mode: applies the browser's selected files through removeSelectedItems.
     */
    public void refreshSelectionState() {
        if (browser.isSelectMode()) {
            List<FSFileInfo> selectedFiles = browser.getSelectedFiles();
            removeSelectedItems(selectedFiles);
        }
    }

    /**
     * Walks items in order against a copy of the selections, so the caller's list is left
     * unchanged. Each match is passed to removeItemAt at the current index and recorded, and the
     * walk stops once every selection has been matched. Returns null for null or empty input.
     */
    public ArrayList<FSFileInfo> removeSelectedItems(List<FSFileInfo> selections) {
        ArrayList<FSFileInfo> removedItems = null;

        if (selections != null && selections.size() > 0) {
            removedItems = new ArrayList<FSFileInfo>();
            ArrayList<FSFileInfo> selectedItems = new ArrayList<FSFileInfo>();
            selectedItems.addAll(selections);
            FSFileInfo item;
            int index = 0;

            Iterator<FSFileInfo> iterLooper = items.iterator();
            while (iterLooper.hasNext()) {
                item = iterLooper.next();
                if (selectedItems.isEmpty()) break;
                if (selectedItems.remove(item)) {
                    removeItemAt(index);
                    removedItems.add(item);
                }
                index++;
            }
            // refreshSelection runs only while the adapter still reports selected items.
            if (getSelectedCount() > 0) {
                refreshSelection();
            }
        }

        return removedItems;
    }

    /**
     * Applies the stored password and runs an OpenArchiveTask on the shared runner, then reads the
     * status. Status 1 either pushes the archive page (extractAfter) or reloads through status 0;
     * 4 asks for a password again; 2 shows the failure dialog in mode 1. Returns true even when
     * the runner ignores the task because another one is running.
     */
    protected boolean openArchive(Object tag, final IMttArchiver archive, final boolean extractAfter) {
        currentArchiver = archive;
        archive.setPassword(password);

        ArchiveTask task = new OpenArchiveTask(archive);

        StatManager.getInstance().reportEvent("");

        final Object object = tag;
        TaskCallback callback = new TaskCallback() {
            @Override
            public int onTaskFinished(int status, ArchiveTask task) {
                // The tag is cast to PendingAction; status 2 without one shows nothing.
                PendingAction action = (PendingAction) object;
                if (1 == status) {

                    if (extractAfter) {
                        browser.pushPathPage(archive.getPath(), archivePath);
                    } else {
                        onLoadStatusChanged((byte) 0);
                    }
                } else if (4 == status) {
                    tryExtractArchive(task.archiver, false);
                } else if (2 == status && action != null) {
                    showConfirmDialog(SkinStrings.getString(R.string.file_archive_failed_title), SkinStrings.getString(R.string.file_archive_failed_message), 1, action.confirmed);
                }
                return 0;
            }
        };
        ArchiveTaskRunner.getInstance().runTask(task, callback);

        return true;
    }


    /**
     * Couples an ActionCallback with the archiver it acts on and a confirmed flag. It travels as
     * the password dialog's data so the dialog can resume or abandon the archive; invoke returns
     * false when there is no callback.
     */
    class PendingAction {

        public PendingAction(ActionCallback action, IMttArchiver archive, boolean confirmExtract) {
            this.action = action;
            this.archiver = archive;
            this.confirmed = confirmExtract;
        }

        private ActionCallback action = null;
        private IMttArchiver archiver = null;
        boolean confirmed = false;

        public boolean invoke(boolean cancel) {
            if (action != null) {
                return action.onArchiveAction(this, archiver, cancel);
            }
            return false;
        }
    }

    /**
     * Callback run by PendingAction.invoke; the tag it receives is the PendingAction itself.
     */
    interface ActionCallback {
        boolean onArchiveAction(Object tag, IMttArchiver archive, boolean cancel);
    }

    /**
     * Wraps a retry in a PendingAction: cancel closes the archive, and confirm calls openArchive
     * with extractAfter true, so a correct password leads to pushPathPage. extractAfterOpen only
     * becomes the action's confirmed flag.
     */
    protected void tryExtractArchive(IMttArchiver archive, boolean extractAfterOpen) {

        PendingAction action = new PendingAction(new ActionCallback() {
            @Override
            public boolean onArchiveAction(Object tag, IMttArchiver archive, boolean cancel) {
                if (cancel) {
                    archive.closeFile();
                    return true;
                } else {
                    return openArchive(tag, archive, true);
                }
            }
        }, archive, extractAfterOpen);
        showPasswordDialog(action);
    }


    /**
     * An empty message is replaced by a resource string and gets no cancel button; any other
     * message gets one unless mode is 3. Confirm (id 100): mode 1 reopens the password flow, mode
     * 2 opens extractPath in window 105 with source 13, and other modes notify the top page when
     * confirmExtract is set. Cancel (id 101) dismisses the dialog and notifies the same way.
     */
    protected void showConfirmDialog(String title, String message, final int mode, final boolean confirmExtract) {
        DialogBuilder builder = new DialogBuilder();

        if (TextUtils.isEmpty(message)) {
            message = browser.context.getResources().getString(R.string.navi_card_limit_ok);
        } else if (3 != mode) {
            builder.setNegativeButton(browser.context.getResources().getString(R.string.cancel));
        }

        builder.setMessage(message);

        final ButtonDialog dialog = builder.create();
        dialog.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // confirm button
                    case 100:
                        if (mode == 1) {
                            tryExtractArchive(currentArchiver, confirmExtract);
                        } else if (mode == 2) {
                            Bundle bundle = FileBrowserController.createPageBundle(FilePageParams.buildPageList(extractPath), true, 0);

                            bundle.putInt("filefromwhere", 13);

                            FunctionWindowManager.getInstance().openWindow(105, bundle);
                        } else {
                            if (confirmExtract && browser.controller != null) {
                                browser.notifyTopPage(true, (byte) 0);
                            }
                        }
                        break;
                    // cancel button
                    case 101:
                        dialog.dismiss();
                        if (confirmExtract && browser.controller != null) {
                            browser.notifyTopPage(true, (byte) 0);
                        }
                        break;
                }
            }
        });

        dialog.setTitle(title);
        dialog.show();
    }

    /**
     * Cancels the running archive task, hides the loading dialog and closes the current archiver.
     */
    protected void release(boolean cancel) {
        ArchiveTaskRunner.getInstance().cancelTask();
        dismissLoadingDialog();

        if (currentArchiver != null) {
            currentArchiver.closeFile();
        }
    }

    /**
     * Builds a new progress dialog on the current activity. The first back-key press (ACTION_DOWN,
     * no repeat) calls release, which cancels the task so its completion callback doesn't run.
     */
    protected void showLoadingDialog() {
        QbActivityBase topWindow = FunctionWindowManager.getInstance().getCurrentActivity();
        if (topWindow != null) {
            loadingDialog = new ProgressDialog(topWindow);
            String message = SkinStrings.getString(R.string.file_archive_opening);
            loadingDialog.setText(message);

            DialogInterface.OnKeyListener listener = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    boolean handled = false;
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_BACK
                            && keyEvent.getRepeatCount() == 0) {
                        release(false);
                        handled = true;
                    }
                    return handled;
                }
            };

            loadingDialog.setOnKeyListener(listener);
            loadingDialog.show();
        }
    }

    /**
     * Calling this again does nothing once the field is null.
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Called from the task's background thread; the dialog is then shown on the handler's thread
     * after the delay.
     */
    void scheduleLoad(int delay) {
        handler.postDelayed(loadRunnable, delay);
    }

    void cancelScheduledLoad() {
        handler.removeCallbacks(loadRunnable);
    }


    /**
     * Separator, section and work rows (types 1, 2, 5 and 6) never change the browser's selection;
     * other in-range rows are forwarded with their new state.
     */
    @Override
    public void onItemSelected(View v, int position, boolean selected) {
        int type = getItemType(position);
        if (type == 2
                || type == 1
                || type == 5
                || type == 6
                ) {
            return;
        }

        if (position >= 0 && position < items.size()) {
            FSFileInfo item = items.get(position);
            browser.setFileSelected(item, selected);
        }
    }

    /**
     * Returns false, so long clicks are not consumed here.
     */
    @Override
    public boolean onItemLongClick(View v, int position) {
        return false;
    }

    /**
     * Shared runner that allows one BackgroundTask at a time; runTask ignores a new task while one
     * is running, and ignores a null task.
     */
    public static class ArchiveTaskRunner {

        private static final ArchiveTaskRunner instance = new ArchiveTaskRunner();


        public static ArchiveTaskRunner getInstance() {
            return instance;
        }


        /**
         * Null before the first run and after cancelTask.
         */
        BackgroundTask currentTask = null;

        public void runTask(ArchiveTask task, TaskCallback callback) {
            if (currentTask == null || !currentTask.isRunning()) {
                if (task == null) {
                    return;
                }

                task.callback = callback;
                currentTask = new BackgroundTask();
                currentTask.execute(task);
            }
        }

        public void cancelTask() {

            if (currentTask != null) {
                currentTask.cancel(true);
            }

            currentTask = null;
        }

        /**
         * Runs the ArchiveTask's work in doInBackground, then publishProgress hands the task to
         * onProgressUpdate on the main thread, where onFinished reports the status. The returned
         * array is always null; completion is signalled through progress.
         */
        class BackgroundTask extends AsyncTask<Object, Object, Object[]> implements CancelChecker {

            /**
             * True from the start of background work until the progress callback has been
             * delivered.
             */
            boolean running = false;


            @Override
            protected Object[] doInBackground(Object... params) {
                return runInBackground(params);
            }

            @Override
            protected void onProgressUpdate(Object... data) {
                ArchiveTask task = (ArchiveTask) data[0];
                if (task != null) {
                    task.onFinished();
                }

                running = false;
            }

            /**
             * A task cancelled during its work gets status 3, which makes onFinished skip the
             * callback.
             */
            protected Object[] runInBackground(Object... params) {

                running = true;

                ArchiveTask task = (ArchiveTask) params[0];

                if (task != null) {
                    task.runInBackground(this);

                    // status 3 marks a cancelled task
                    if (isCancelled()) {
                        task.status = 3;
                    }

                    publishProgress(task);
                }

                return null;
            }

            @Override
            public boolean checkCancelled() {
                return isCancelled();
            }


            public boolean isRunning() {
                return running;
            }
        }
    }


    /**
     * Lets long-running archive work check for cancellation between steps; ExtractTask checks it
     * before each archive in a list.
     */
    public interface CancelChecker {
        public boolean checkCancelled();
    }

    /**
     * Receives the final status on the main thread; onFinished ignores the returned int.
     */
    public interface TaskCallback {
        public int onTaskFinished(int status, ArchiveTask task);
    }

    /**
     * Base unit of archive work. Subclasses set status in runInBackground on the background
     * thread; onFinished, on the main thread, hides the loading dialog and reports the status
     * unless it is 3. resultCode is 2 for opening and 1 for extraction.
     */
    class ArchiveTask {

        public int resultCode = 0;
        public int status = 0;
        IMttArchiver archiver = null;
        TaskCallback callback = null;
        public String lastFileName = "";

        ArchiveTask(int resultCode) {
            this.resultCode = resultCode;

        }


        /**
         * The base version does nothing, so status stays 0.
         */
        protected void runInBackground(CancelChecker checker) {

        }

        protected void onFinished() {
            dismissLoadingDialog();

            if (callback != null && status != 3)
                callback.onTaskFinished(status, this);
        }
    }


    /**
     * Opens the archive in the background and maps openFile's result: 8 gives status 1, 14 gives
     * status 4, and anything else gives status 2. The loading dialog is scheduled at 500 ms and
     * removed after openFile returns.
     */
    class OpenArchiveTask extends ArchiveTask {

        OpenArchiveTask(IMttArchiver archive) {
            super(2);

            this.archiver = archive;
        }

        @Override
        protected void runInBackground(CancelChecker checker) {

            scheduleLoad(500);

            if (archiver != null) {
                currentArchiver = archiver;
                int exitCode = archiver.openFile();
                if (exitCode == 8) {
                    status = 1;
                } else if (exitCode == 14) {
                    // the archive needs a password
                    status = 4;
                } else {
                    status = 2;
                }
            }

            cancelScheduledLoad();
        }
    }


    /**
     * Extracts either one archiver or every non-directory entry of a list into extractPath,
     * scheduling the loading dialog after 10 ms. A non-zero exit code, an IOException or an
     * OutOfMemoryError gives status 2; otherwise status 1. A list run stops at the first failure
     * or at cancellation; a run cancelled before any extraction keeps exit code 0, and
     * BackgroundTask then sets status 3.
     */
    class ExtractTask extends ArchiveTask {


        public ArrayList<IMttArchiver> archiveList = null;

        ExtractTask(IMttArchiver archive) {
            super(1);

            this.archiver = archive;
        }

        ExtractTask(ArrayList<IMttArchiver> list) {
            super(1);

            this.archiveList = list;
        }

        @Override
        protected void runInBackground(CancelChecker checker) {

            scheduleLoad(10);

            int exitCode = 0;
            String lastFileName = "";

            try {

                if (archiver != null) {
                    currentArchiver = archiver;
                    exitCode = archiver.extract(extractPath);
                    if (exitCode == 0) {
                        // The last file name is recorded only for a successful single-archive
                        // extraction; list runs leave it empty.
                        lastFileName = archiver.getLastFileName();
                    }
                } else if (archiveList != null) {

                    exitCode = 0;

                    for (IMttArchiver archive : archiveList) {

                        if (archive.isDirectory()) {
                            continue;
                        }

                        currentArchiver = archive;

                        if (checker.checkCancelled()) {
                            break;
                        }

                        exitCode = archive.extract(extractPath);
                        if (exitCode != 0) {
                            break;
                        }
                    }

                    extractOffset = 0;
                }

            } catch (IOException e) {
                exitCode = -1;
            } catch (OutOfMemoryError oom) {
                exitCode = -1;
            }

            if (exitCode != 0) {
                status = 2;
            } else {
                status = 1;
            }

            cancelScheduledLoad();
            this.lastFileName = lastFileName;
        }
    }


    /**
     * Ignored while a transfer is running, while touch is locked, and in plain edit mode except on
     * picker pages. Folders open as pages. On picker pages files do nothing; in select mode they
     * are reported to every filter as unselected; otherwise they open by kind (archive, image,
     * video) or fall back to a generic open through the parent folder.
     */
    @Override
    public void onItemClick(View v, int position, EditableViewHolder holder) {
        super.onItemClick(v, position, holder);

        View itemView = holder != null ? holder.itemView : null;

        if (itemView != null
                && itemView instanceof FileItemBase) {

            if (browser.isTransferring() || touchGuard.isLocked()) {
                return;
            }

            if (browser.isEditMode() && !browser.isSelectMode() && pageParam.pageType != 7) {
                return;
            }

            if (position >= 0 && position < items.size()) {
                FSFileInfo info = items.get(position);
                if (info.isDirectory) {
                    int type = getItemType(position);
                    StatCollector.getInstance().collect(460);
                    openItem(info, type);
                    if (type == 2) {

                        if (pageParam.contentType == 2) {
                            StatManager.getInstance().reportEvent("");
                        } else {
                            StatManager.getInstance().reportEvent("");
                        }

                    }
                } else {
                    if (pageParam.pageType == 7) {
                        return;
                    }

                    if (browser.isSelectMode()) {
                        if (fileFilters != null && fileFilters.size() > 0) {
                            for (FileSelectListener filter : fileFilters) {
                                filter.onFileUnselected(info);
                            }
                        }
                    } else {

                        StatCollector.getInstance().collect(459);
                        if (!AppUtils.isImageFile(info.fileName) && !AppUtils.isMediaFile(info.fileName)) {
                            StatManager.getInstance().reportEvent("");
                        }

                        String suffix = FileUtils.getFileExt(info.fileName);
                        if (suffix != null) {
                            suffix = suffix.toLowerCase();
                        }
                        // A zip-format file that the factory recognises as an archive is opened
                        // here: a result of 14 goes to the password flow, anything else pushes the
                        // archive page. A file that isn't an archive falls through to the generic
                        // open.
                        if (FileTypeUtils.isZipFormat(info.fileName, suffix)) {
                            IMttArchiver archiver;
                            archiver = ArchiverFactory.create(BrowserEngine.getInstance().getContext(), info.filePath);

                            if (archiver != null && archiver != null && archiver.isArchive()) {
                                StatManager.getInstance().reportEvent("");

                                int result = archiver.openFile();

                                // 14: the archive needs a password
                                if (14 == result) {
                                    tryExtractArchive(archiver, false);
                                } else {
                                    browser.pushPathPage(info.filePath, null);
                                }
                                return;

                            }
                        } else if (AppUtils.isImageFile(info.fileName)) {
                            // The image viewer gets every image row of this list and starts at the
                            // clicked one; folder pages (pageType 1) pass true.
                            ArrayList<FSFileInfo> imageList = FileListUtils2.collectImages(items);
                            if (imageList != null) {
                                int index = imageList.indexOf(info);
                                FileListUtils2.openImage(imageList, index, pageParam.pageType == 1);
                            }
                            return;
                        } else if (FileTypeUtils.isVideoFile(info.fileName, null)) {
                            ArrayList<FSFileInfo> videoList = FileListUtils2.collectVideos(items);
                            if (videoList != null) {
                                int index = videoList.indexOf(info);
                                FileTypeUtils.openVideo(videoList, index);
                            }
                            return;
                        }

                        // Generic open passes the parent folder path, the file name and 3; a file
                        // with no parent folder is not opened.
                        File file = new File(info.filePath);
                        File parent = file.getParentFile();
                        if (parent != null) {
                            Context context = browser.context != FunctionWindowManager.getInstance().getContext() ? browser.context : null;

                            FileTypeUtils.openFile(parent.getAbsolutePath(), info.fileName, 3);
                        }

                    }
                }
            }
        }
    }


    /**
     * Only file and folder rows (types 3 and 4) get a detail button; other types get null.
     */
    @Override
    public View createActionView(ViewGroup parent, int viewType) {
        View child = null;
        switch (viewType) {
            case 3:
            case 4:
                child = createDetailButton();
                break;
        }
        return child;
    }

    /**
     * Returns null in multi-select mode, so those rows have no action view.
     */
    private View createDetailButton() {
        DetailButton button = null;
        if (!browser.isMultiSelectMode()) {
            button = new DetailButton(browser.context);
            button.setImageIds(R.drawable.theme_download_item_btn_details_fg_normal, 0, R.drawable
                    .theme_download_item_btn_details_fg_normal, R.color.theme_download_item_icon_color_pressed, 0, 128);
            button.setUseMaskForNightMode(true);
        }
        return button;
    }

    /**
     * FileItemBase rows release their resources through recycle after the base class handles the
     * holder.
     */
    @Override
    public void onViewRecycled(EditableViewHolder holder, int position) {
        super.onViewRecycled(holder, position);

        View itemView = holder.itemView;
        if (itemView != null && itemView instanceof FileItemBase) {
            ((FileItemBase) itemView).recycle();
        }
    }

    /**
     * The position is captured at bind time and checked against items when clicked. The click
     * opens window 123 with the row's FSFileInfo and request code 123, which onActivityResult
     * handles; content type 0 also hides the open-folder option.
     */
    protected void bindDetailClick(EditableRecyclerAdapter.ItemHolder holder, final int position) {
        if (holder != null && holder.detailButton != null && holder.detailButton instanceof DetailButton) {
            DetailButton button = (DetailButton) holder.detailButton;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position >= 0 && position < items.size()) {
                        Bundle args = new Bundle();
                        args.putParcelable("fileInfo", items.get(position));

                        if (pageParam.contentType == 0) {
                            args.putBoolean("showOpenDir", false);
                        }

                        FunctionWindowManager.getInstance().openWindow(123, args, 123);
                    }
                }
            });
        }
    }

    /**
     * Acts only in select mode. A type 2 section row acts only when the page's filework extra is
     * 1, 2 or 3. After the transfer, lock and range checks, folder rows open as pages and files
     * are left alone.
     */
    @Override
    public void onItemAction(View v, int position, EditableViewHolder holder) {
        if (!browser.isSelectMode()) {
            return;
        }

        final int type = getItemType(position);

        if (type == 2) {
            if (pageParam == null || pageParam.extras == null) {
                return;
            }
            Bundle bundle = pageParam.extras;
            int work = bundle.getInt("filework", -1);
            boolean allowMark = (work == 1);
            if (!allowMark) allowMark = (work == 2);
            if (!allowMark) allowMark = (work == 3);
            if (!allowMark) return;
        }

        View itemView = holder != null ? holder.itemView : null;
        if (itemView != null
                && itemView instanceof FileItemBase) {
            if (browser.isTransferring() || touchGuard.isLocked()) {
                return;
            }
            if (position < 0 || position >= items.size()) {
                return;
            }

            FSFileInfo info = items.get(position);
            if (info.isDirectory) {
                StatCollector.getInstance().collect(460);
                openItem(info, type);
                if (type == 2) {
                    StatManager.getInstance().reportEvent("");
                } else if (type == 5) {
                    StatManager.getInstance().reportEvent("");
                }
            }
        }
    }

    /**
     * Handles the detail window's result (request 123). When the old path matches a shown row,
     * status 4 triggers a single reload, however many rows match.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == 123 && data != null) {
            String oldFilePath = data.getStringExtra("oldFilePath");
            String newFilePath = data.getStringExtra("newFilePath");
            if (!TextUtils.isEmpty(oldFilePath) && !TextUtils.isEmpty(newFilePath)) {
                for (FSFileInfo info : items) {
                    if (StringUtils.isStringEqual(info.filePath, oldFilePath)) {
                        onLoadStatusChanged((byte) 4);
                        break;
                    }
                }
            }
        }
    }

}
