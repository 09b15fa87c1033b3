// Stand-in for the archive plug-in's factory: no unpacker is installed, so no file opens as an archive.
package com.tencent.mtt.external.archiver;

import android.content.Context;

public class ArchiverFactory {
    /** The archive handle for the file, or null when no unpacker takes it. */
    public static IMttArchiver create(Context context, String path) {
        return null;
    }
}
