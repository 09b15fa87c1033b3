// Stand-in for the archive plug-in's factory (its native unpacker can't be had): zip files only,
// read and unpacked with java.util.zip; no password support.
package com.tencent.mtt.external.archiver;

import android.content.Context;

import com.tencent.common.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ArchiverFactory {
    /** The archive handle for the file; isArchive tells whether it is a zip. */
    public static IMttArchiver create(Context context, String path) {
        return new ZipArchiver(path);
    }

    static class ZipArchiver implements IMttArchiver {
        private final String path;
        private String lastFileName = "";

        ZipArchiver(String path) {
            this.path = path;
        }

        @Override
        public boolean isArchive() {
            try (ZipFile file = new ZipFile(path)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public void setPassword(String password) {
        }

        /** 8 when the zip's directory reads; the file is not kept open. */
        @Override
        public int openFile() {
            return isArchive() ? 8 : -1;
        }

        @Override
        public void closeFile() {
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public boolean isDirectory() {
            return new File(path).isDirectory();
        }

        /** Unpacks every entry into the folder (none outside it); lastFileName is the last written. */
        @Override
        public int extract(String folder) throws IOException {
            File target = new File(folder);
            try (ZipFile file = new ZipFile(path)) {
                Enumeration<? extends ZipEntry> entries = file.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    File out = new File(target, entry.getName());
                    if (!out.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    try (InputStream in = file.getInputStream(entry)) {
                        if (!FileUtils.writeInputStreamToFile(in, out)) {
                            throw new IOException("cannot write " + out);
                        }
                    }
                    lastFileName = entry.getName();
                }
            }
            return 0;
        }

        @Override
        public String getLastFileName() {
            return lastFileName;
        }
    }
}
