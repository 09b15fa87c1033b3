package com.tencent.mtt.browser.file;

import android.text.TextUtils;

import com.tencent.mtt.base.utils.StorageUtils;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * The search result page (page type 8): the files on the storage volumes whose names contain the
 * key, ignoring case. A new scan of the media index lists them again.
 */
public class FileSearchPresenter extends FileOpenPresenter {
    final String searchKey;

    public FileSearchPresenter(FileBrowserController controller, FilePageParam param, EditableRecyclerView listView, String searchKey) {
        super(controller, param, listView);
        this.searchKey = searchKey;
    }

    @Override
    public void reload() {
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }
        StorageUtils.StorageInfo dirs = StorageUtils.getStorageInfo();
        ArrayList<String> roots = new ArrayList<String>();
        if (dirs.hasPrimary) {
            roots.add(dirs.primaryPath);
        }
        roots.addAll(dirs.extraPaths);
        String key = searchKey.toLowerCase();
        for (String root : roots) {
            search(new File(root), key);
        }
    }

    void search(File folder, String key) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isHidden()) {
                continue;
            }
            if (file.getName().toLowerCase().contains(key)) {
                params.add(toFileInfo(file));
            }
            if (file.isDirectory()) {
                search(file, key);
            }
        }
    }

    /** The media scan finished: the results are listed again. */
    public void onScanFinished() {
        onRefresh((byte) 4);
    }
}
