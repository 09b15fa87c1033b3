/*
 * Encodes a delete request: request header at tag 0, login type at tag 1 and the FileInfo list to
 * delete at tag 2.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Asks the "fm" servant to delete these files from the drive.
 */
public final class DelListReq extends JceStruct {
    static ReqHeader cache_header;
    static ArrayList<FileInfo> cache_files;

    public ReqHeader header = null;
    public int loginType = 0;
    public ArrayList<FileInfo> files = null;

    @Override
    public void writeTo(JceOutputStream os) {
        if (header != null) os.write(header, 0);
        os.write(loginType, 1);
        // A null header or file list is left out of the stream.
        if (files != null) os.write(files, 2);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // Both templates are created in this block, guarded by cache_header alone; the one-entry
        // list gives the FileInfo element type.
        if (cache_header == null) {
            cache_header = new ReqHeader();
            cache_files = new ArrayList<FileInfo>();
            cache_files.add(new FileInfo());
        }
        header = (ReqHeader) is.read(cache_header, 0, false);
        loginType = is.read(loginType, 1, false);
        files = (ArrayList<FileInfo>) is.read(cache_files, 2, false);
    }
}
