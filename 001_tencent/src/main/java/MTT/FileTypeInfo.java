/*
 * Encodes and decodes one cloud-drive file category as a JCE struct at tags 0 to 5. GetFileTypeRsp
 * decodes a list of these, each through the readFrom here.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * A file category of the cloud drive: id, title, file count, display kind, icon and the file
 * extensions it holds.
 */
public final class FileTypeInfo extends JceStruct {
    /**
     * Static template list holding one empty string, set up on the first readFrom, so the reader
     * knows that tag 5 holds strings.
     */
    static ArrayList<String> cache_extensions;

    public String typeId = "";
    public String typeName = "";
    public int total = 0;
    public short showType = 0;
    public String iconUrl = "";
    /**
     * Null by default, unlike the string fields, so an unset extension list is left out of the
     * encoding entirely.
     */
    public ArrayList<String> extensions = null;

    @Override
    public void writeTo(JceOutputStream os) {
        if (typeId != null) os.write(typeId, 0);
        if (typeName != null) os.write(typeName, 1);
        os.write(total, 2);
        os.write(showType, 3);
        if (iconUrl != null) os.write(iconUrl, 4);
        if (extensions != null) os.write(extensions, 5);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        if (cache_extensions == null) {
            cache_extensions = new ArrayList<String>();
            cache_extensions.add("");
        }
        typeId = is.readString(0, false);
        typeName = is.readString(1, false);
        // Numeric fields pass their current value to the reader as the fallback for a missing
        // optional tag.
        total = is.read(total, 2, false);
        showType = is.read(showType, 3, false);
        iconUrl = is.readString(4, false);
        extensions = (ArrayList<String>) is.read(cache_extensions, 5, false);
    }
}
