package com.tencent.mtt.browser.file;

import android.view.View;

import com.tencent.mtt.external.archiver.ArchiverFactory;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The archive entry page (page type 4): the entries of one folder of an archive. A folder entry
 * opens its page; the bottom bar shares or opens the archive, or unpacks it (performAction) next
 * to itself and opens the unpacked folder.
 */
public class FileSelectPresenter extends FileOpenPresenter {

    public FileSelectPresenter(FileBrowserController controller, FilePageParam param, EditableRecyclerView listView) {
        super(controller, param, listView);
    }

    /** The archive: the page path up to its first ":" (after index 0). */
    public String getFilePath() {
        int index = pageParam.path.indexOf(":");
        return index > 0 ? pageParam.path.substring(0, index) : pageParam.path;
    }

    String getEntryName() {
        String entry = pageParam.extras != null ? pageParam.extras.getString("entry_name") : null;
        return entry != null ? entry : "";
    }

    public boolean isActionAvailable() {
        return new File(getFilePath()).isFile();
    }

    @Override
    public void reload() {
        String prefix = getEntryName();
        LinkedHashMap<String, FSFileInfo> children = new LinkedHashMap<String, FSFileInfo>();
        try (ZipFile zip = new ZipFile(getFilePath())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (!name.startsWith(prefix) || name.length() == prefix.length()) {
                    continue;
                }
                String rest = name.substring(prefix.length());
                int slash = rest.indexOf('/');
                String child = slash >= 0 ? rest.substring(0, slash) : rest;
                if (children.containsKey(child)) {
                    continue;
                }
                FSFileInfo info = new FSFileInfo();
                info.fileName = child;
                info.filePath = prefix + child + (slash >= 0 ? "/" : "");
                info.isDirectory = slash >= 0;
                info.size = slash >= 0 ? 0 : entry.getSize();
                info.modifiedDate = entry.getTime();
                children.put(child, info);
            }
        } catch (IOException e) {
            // Not a readable archive: the page stays empty.
        }
        params.addAll(children.values());
    }

    @Override
    public void onItemClick(View view, int position, EditableViewHolder holder) {
        if (position >= 0 && position < params.size() && params.get(position).isDirectory) {
            controller.pushPageParam(FilePageParams.createArchiveEntryParam(pageParam.path, params.get(position).filePath));
        }
    }

    /** Unpacks the archive into a folder named after it, beside it, and opens that folder. */
    public void performAction() {
        File archive = new File(getFilePath());
        String name = archive.getName();
        int dot = name.lastIndexOf('.');
        File target = new File(archive.getParentFile(), dot > 0 ? name.substring(0, dot) : name + "_files");
        try {
            ArchiverFactory.create(controller.context, archive.getPath()).extract(target.getPath());
        } catch (IOException e) {
            return;
        }
        controller.pushPageParam(FilePageParams.createDirParam(target.getName(), target.getPath(), true));
    }
}
