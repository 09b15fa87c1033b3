// Stand-in for the archive plug-in's archive handle (the native unpacker is not available).
package com.tencent.mtt.external.archiver;

import java.io.IOException;

/** An opened archive file. openFile: 8 opened, 14 needs a password, else failed. */
public interface IMttArchiver {
    boolean isArchive();

    void setPassword(String password);

    int openFile();

    void closeFile();

    String getPath();

    boolean isDirectory();

    /** 0 when all was extracted into the folder. */
    int extract(String path) throws IOException;

    String getLastFileName();
}
