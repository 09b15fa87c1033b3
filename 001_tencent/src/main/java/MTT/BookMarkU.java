/*
 * Encodes a bookmark or folder entry as eight tags, 0 to 7, in declaration order. Only title and
 * url can be missing from the written stream, because every number is written even when it is
 * zero.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A bookmark as other apps and devices exchange it: id, title, url, parent id, type (0 bookmark, 1 folder), order, last sync time, platform.
 */
public final class BookMarkU extends JceStruct {
    public int id = 0;
    public String title = "";
    public String url = "";
    public int parentId = 0;
    public int type = 0;
    public int order = 0;
    public long lastSyncTime = 0L;
    public int platform = 0;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(id, 0);
        if (title != null)
            os.write(title, 1);
        if (url != null)
            os.write(url, 2);
        os.write(parentId, 3);
        os.write(type, 4);
        os.write(order, 5);
        os.write(lastSyncTime, 6);
        os.write(platform, 7);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // All tags are optional. A missing number keeps this object's current value and a missing
        // title or url becomes null, so a reused object can keep numbers from its last decode.
        id = is.read(id, 0, false);
        title = is.readString(1, false);
        url = is.readString(2, false);
        parentId = is.read(parentId, 3, false);
        type = is.read(type, 4, false);
        order = is.read(order, 5, false);
        lastSyncTime = is.read(lastSyncTime, 6, false);
        platform = is.read(platform, 7, false);
    }
}
