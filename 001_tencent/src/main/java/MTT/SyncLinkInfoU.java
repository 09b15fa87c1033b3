package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Sync protocol (servant "syncdatau"). A synced item's link: its url and extra text.
 */
public final class SyncLinkInfoU extends JceStruct {
    public String url = "";
    public String extra = "";

    @Override
    public void writeTo(JceOutputStream os) {
        if (url != null)
            os.write(url, 0);
        if (extra != null)
            os.write(extra, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        url = is.readString(0, false);
        extra = is.readString(1, false);
    }
}
