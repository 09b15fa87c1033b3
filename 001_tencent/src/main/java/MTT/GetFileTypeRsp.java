/*
 * Decodes the category-list answer as a JCE struct: digest bytes at tag 0 and a list of
 * FileTypeInfo at tag 1, each omitted on write when null.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The file categories with their counts, and the digest of this list (fileTypeData).
 */
public final class GetFileTypeRsp extends JceStruct {
    static byte[] cache_fileTypeData;
    static ArrayList<FileTypeInfo> cache_fileTypes;

    public byte[] fileTypeData = null;
    public ArrayList<FileTypeInfo> fileTypes = null;

    @Override
    public void writeTo(JceOutputStream os) {
        if (fileTypeData != null) os.write(fileTypeData, 0);
        if (fileTypes != null) os.write(fileTypes, 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // Only cache_fileTypes is checked, but both templates are set in the same block, so
        // neither is used before it exists. The single FileTypeInfo element gives the reader the
        // list's element type.
        if (cache_fileTypes == null) {
            cache_fileTypeData = new byte[1];
            cache_fileTypes = new ArrayList<FileTypeInfo>();
            cache_fileTypes.add(new FileTypeInfo());
        }
        fileTypeData = is.read(cache_fileTypeData, 0, false);
        fileTypes = (ArrayList<FileTypeInfo>) is.read(cache_fileTypes, 1, false);
    }
}
