package com.tencent.mtt.browser.plugin;

import android.content.Context;

import com.tencent.common.utils.FileUtils;

import java.io.File;

/**
 * Installs downloaded .qbs packages (the browser's own add-on packages) into the plug-in folder,
 * under the annotation they were downloaded for (or their file name).
 */
public class QbsManager {
    private final Context mContext;

    public QbsManager(Context context) {
        this.mContext = context;
    }

    public boolean install(String folder, String fileName, String annotation, boolean keepSource) {
        File source = new File(folder, fileName);
        byte[] data = FileUtils.read(source);
        if (data == null) {
            return false;
        }
        String name = annotation != null && annotation.length() > 0 ? annotation + ".qbs" : fileName;
        boolean saved = FileUtils.save(new File(PluginDirs.getPluginDir(mContext), name), data);
        if (saved && !keepSource) {
            source.delete();
        }
        return saved;
    }
}
