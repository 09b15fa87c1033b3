package com.tencent.mtt.external.reader.viewer;

import MTT.FileInfo;

import com.tencent.mtt.base.utils.FileTypeUtils;

import java.util.ArrayList;

/** Shows cloud files: the one at index opens at its address in the browser window. */
public class FileViewer {

    public static void openFiles(ArrayList<FileInfo> files, int index) {
        if (files != null && index >= 0 && index < files.size()) {
            FileTypeUtils.openUrl(files.get(index).url, 0);
        }
    }
}
