/*
 * Decodes the per-type offline-download counts as one JCE list of OfflineTypeInfo at tag 0,
 * omitted on write when the list is null.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The user's offline downloads counted per type.
 */
public final class GetOfflineInfoRsp extends JceStruct {
    static ArrayList<OfflineTypeInfo> cache_typeList;

    public ArrayList<OfflineTypeInfo> typeList = null;

    @Override
    public void writeTo(JceOutputStream os) {
        if (typeList != null) os.write(typeList, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // The one-element template list, shared by all instances, tells the reader to build
        // OfflineTypeInfo elements.
        if (cache_typeList == null) {
            cache_typeList = new ArrayList<OfflineTypeInfo>();
            cache_typeList.add(new OfflineTypeInfo());
        }
        typeList = (ArrayList<OfflineTypeInfo>) is.read(cache_typeList, 0, false);
    }
}
