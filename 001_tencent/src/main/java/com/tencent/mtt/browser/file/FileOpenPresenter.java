package com.tencent.mtt.browser.file;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.utils.FileIconUtils;
import com.tencent.mtt.base.utils.FileTypeUtils;
import com.tencent.mtt.base.utils.StorageUtils;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;
import com.tencent.mtt.x86.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The presenter of a folder page (FileListPageView): the storage volumes for the volume chooser
 * (page type 5) and the sd-card choice (7), else the files of the page's folder, folders first.
 * A folder row opens the folder, a file row opens the file.
 */
public class FileOpenPresenter extends FilePageAdapterBase<FSFileInfo> {
    final FilePageInterface pageView;

    public FileOpenPresenter(FileBrowserController controller, FilePageParam param, FilePageInterface pageView) {
        super(controller, param, pageView.getListView());
        this.pageView = pageView;
    }

    protected FileOpenPresenter(FileBrowserController controller, FilePageParam param, EditableRecyclerView listView) {
        super(controller, param, listView);
        this.pageView = null;
    }

    /** The param of the folder shown now: a FileListPageView's current inner page. */
    FilePageParam getCurrentParam() {
        return pageView instanceof FileListPageView ? ((FileListPageView) pageView).getCurrentParam() : pageParam;
    }

    @Override
    public void reload() {
        FilePageParam param = getCurrentParam();
        if (param.pageType == 5 || param.pageType == 7) {
            StorageUtils.StorageInfo dirs = StorageUtils.getStorageInfo();
            ArrayList<String> paths = new ArrayList<String>();
            if (dirs.hasPrimary) {
                paths.add(dirs.primaryPath);
            }
            paths.addAll(dirs.extraPaths);
            for (String path : paths) {
                FilePageParam dirParam = FilePageParams.createDirParam(StorageUtils.getStorageName(path), path, true);
                dirParam.pageType = param.pageType == 7 ? 7 : dirParam.pageType;
                dirParam.extras = param.extras;
                if (param.pageType == 7) {
                    // a folder to move into, not another volume choice; the start page goes along
                    dirParam.extras = new Bundle();
                    dirParam.extras.putInt("startPageIndex", param.extras.getInt("startPageIndex"));
                }
                FSFileInfo info = toFileInfo(new File(path));
                info.title = StorageUtils.getStorageName(path);
                StorageUtils.StorageSize size = StorageUtils.getStorageSize(path);
                info.description = StringUtils.getSizeStringByPrecision(size.free, 1) + SkinStrings.getString(R.string.z8_available)
                        + StringUtils.getSizeStringByPrecision(size.total, 1);
                info.extra = dirParam;
                params.add(info);
            }
            return;
        }
        File[] files = param.path != null ? FileBrowserCache.listFiles(new File(param.path)) : null;
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        for (File file : files) {
            if (!file.isHidden()) {
                params.add(toFileInfo(file));
            }
        }
    }

    static FSFileInfo toFileInfo(File file) {
        FSFileInfo info = new FSFileInfo();
        info.filePath = file.getPath();
        info.fileName = file.getName();
        info.folderPath = file.getParent();
        info.isDirectory = file.isDirectory();
        info.size = file.length();
        info.modifiedDate = file.lastModified();
        return info;
    }

    /** The checked rows (what a move and Share take); a check left past a relisted folder's rows is none. */
    public ArrayList<FSFileInfo> getFiles() {
        ArrayList<FSFileInfo> files = new ArrayList<FSFileInfo>();
        for (int position : getSelectedPositions()) {
            if (position < params.size()) {
                files.add(params.get(position));
            }
        }
        return files;
    }

    /** A long press checks the row, and the window enters edit mode with the list, as on a category page. */
    @Override
    public boolean isLongClickEditable() {
        return true;
    }

    @Override
    public void onEditModeChanged(int editMode) {
        controller.onListEditModeChanged(editMode);
    }

    @Override
    public void onItemCheck(View view, int position, boolean selected) {
        controller.setFileSelected(params.get(position), selected);
    }

    @Override
    public boolean isMenuActionEnabled() {
        return !getSelectedPositions().isEmpty();
    }

    /** Share: only when the checked rows are all files. */
    @Override
    public boolean isCenterActionEnabled() {
        ArrayList<FSFileInfo> files = getFiles();
        for (FSFileInfo info : files) {
            if (info.isDirectory) {
                return false;
            }
        }
        return !files.isEmpty();
    }

    /** 1 no rows, 2 rows not all checked, 3 all checked. */
    @Override
    public byte getSelectState() {
        return (byte) (params.isEmpty() ? 1 : getSelectedPositions().size() < params.size() ? 2 : 3);
    }

    /** Checks or unchecks every row, then tells of each row as its own check does. */
    @Override
    public void selectAll(boolean select) {
        for (int position = 0; position < params.size(); position++) {
            setItemSelected(position, select);
            onItemCheck(null, position, select);
        }
        notifyDataSetChanged();
    }

    /**
     * deleteFiles: the checked files are deleted, and the page lists its folder again once they are
     * gone. Otherwise (a move) the page's next listing of its folder leaves the moved rows out.
     */
    @Override
    public void removeSelected(boolean deleteFiles) {
        if (deleteFiles) {
            ArrayList<String> paths = new ArrayList<String>();
            for (FSFileInfo info : getFiles()) {
                paths.add(info.filePath);
            }
            DownloadTaskManager.getInstance().saveFileList(paths, controller);
        }
    }

    @Override
    public boolean hasValidFiles() {
        return !params.isEmpty();
    }

    @Override
    public EditableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EditableViewHolder holder = new EditableViewHolder();
        FileItemBase view = new FileItemBase(parent.getContext(), 1);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        view.showArrow = true;
        view.initLayout();
        holder.contentView = view;
        return holder;
    }

    @Override
    public void onBindViewHolder(EditableViewHolder holder, int position, int viewType) {
        if (position >= 0 && position < params.size()) {
            FSFileInfo info = params.get(position);
            FileItemBase view = (FileItemBase) holder.contentView;
            view.setFileInfo(info);
            view.setIconResource(info.isDirectory ? R.drawable.filesystem_icon_folder
                    : FileIconUtils.FILE_ICON.FILE_ICON_OTHER.iconResId);
        }
    }

    @Override
    public void onItemClick(View view, int position, EditableViewHolder holder) {
        if (position < 0 || position >= params.size() || controller.controller.isHostBusy()) {
            return;
        }
        FSFileInfo info = params.get(position);
        if (info.extra instanceof FilePageParam) {
            controller.pushPageParam((FilePageParam) info.extra);
        } else if (info.isDirectory) {
            FilePageParam dirParam = FilePageParams.createDirParam(info.fileName, info.filePath, true);
            if (pageView instanceof FileListPageView) {
                controller.appendPageParam(dirParam);
            } else {
                controller.pushPageParam(dirParam);
            }
        } else {
            FileTypeUtils.openFile(info.filePath, 0);
        }
    }
}
