package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Sync protocol (servant "syncdatau"). The client's changes of one data type and the version they are based on.
 */
public final class CommitSyncDataU extends JceStruct {
    static ArrayList<SyncItemU> cache_items;
    public long version = 0L;
    public ArrayList<SyncItemU> items = new ArrayList<SyncItemU>();

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(version, 0);
        if (items != null)
            os.write(items, 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        if (cache_items == null) {
            cache_items = new ArrayList<SyncItemU>();
            cache_items.add(new SyncItemU());
        }
        version = is.read(version, 0, false);
        items = (ArrayList<SyncItemU>) is.read(cache_items, 1, false);
    }
}
