/*
 * Carries one cloud-drive file record as a JCE struct across nine tags, 0 to 8, in field order.
 * readFrom reads back exactly the tags writeTo emits, so renumbering one side breaks decoding of
 * messages from the other.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A file in the cloud drive: its id, name, upload time, size, download and thumbnail addresses.
 */
public final class FileInfo extends JceStruct {
    public String fileId = "";
    public String name = "";
    /**
     * Upload time is an int at tag 2, while size at tag 3 is a long, so files beyond the int limit
     * of about 2 GB still fit.
     */
    public int createTime = 0;
    public long size = 0;
    public String url = "";
    public String thumbUrl = "";
    public String thumbPreview = "";
    public String ext1 = "";
    public String ext2 = "";

    @Override
    public void writeTo(JceOutputStream os) {
        // Each string tag is written only when non-null, so a nulled field reaches the peer as an
        // absent tag.
        if (fileId != null) os.write(fileId, 0);
        if (name != null) os.write(name, 1);
        os.write(createTime, 2);
        os.write(size, 3);
        if (url != null) os.write(url, 4);
        if (thumbUrl != null) os.write(thumbUrl, 5);
        if (thumbPreview != null) os.write(thumbPreview, 6);
        if (ext1 != null) os.write(ext1, 7);
        if (ext2 != null) os.write(ext2, 8);
    }

    @Override
    public void readFrom(JceInputStream is) {
        fileId = is.readString(0, false);
        name = is.readString(1, false);
        createTime = is.read(createTime, 2, false);
        size = is.read(size, 3, false);
        url = is.readString(4, false);
        thumbUrl = is.readString(5, false);
        thumbPreview = is.readString(6, false);
        ext1 = is.readString(7, false);
        ext2 = is.readString(8, false);
    }
}
