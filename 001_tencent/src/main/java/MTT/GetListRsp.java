/*
 * Decodes one page of a category's files as a JCE struct: the FileInfo list at tag 0 and the
 * category's total count at tag 1. total can exceed the list's size when more files remain.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The files of one category (newest first) and how many the category holds.
 */
public final class GetListRsp extends JceStruct {
    /**
     * One empty FileInfo gives the reader the list's element type.
     */
    static ArrayList<FileInfo> cache_files;

    public ArrayList<FileInfo> files = null;
    public int total = 0;

    @Override
    public void writeTo(JceOutputStream os) {
        if (files != null) os.write(files, 0);
        os.write(total, 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        if (cache_files == null) {
            cache_files = new ArrayList<FileInfo>();
            cache_files.add(new FileInfo());
        }
        files = (ArrayList<FileInfo>) is.read(cache_files, 0, false);
        total = is.read(total, 1, false);
    }
}
