package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Sync protocol (servant "syncdatau"). The server's changes of one data type since the client's version, whether the client must drop its synced items first, and the current version.
 */
public final class UpdateSyncDataU extends JceStruct {
    static ArrayList<SyncItemU> cache_items;
    public int code = 0;
    public ArrayList<SyncItemU> items = new ArrayList<SyncItemU>();
    public boolean needClear = false;
    public long version = 0L;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(code, 0);
        if (items != null)
            os.write(items, 1);
        os.write(needClear, 2);
        os.write(version, 3);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        if (cache_items == null) {
            cache_items = new ArrayList<SyncItemU>();
            cache_items.add(new SyncItemU());
        }
        code = is.read(code, 0, false);
        items = (ArrayList<SyncItemU>) is.read(cache_items, 1, false);
        needClear = is.read(needClear, 2, false);
        version = is.read(version, 3, false);
    }
}
