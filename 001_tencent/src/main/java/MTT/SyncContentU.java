package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Sync protocol (servant "syncdatau"). What a synced item holds: its title and link.
 */
public final class SyncContentU extends JceStruct {
    public String title = "";
    public SyncLinkInfoU linkInfo = null;

    @Override
    public void writeTo(JceOutputStream os) {
        if (title != null)
            os.write(title, 0);
        if (linkInfo != null)
            os.write(linkInfo, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        title = is.readString(0, false);
        linkInfo = (SyncLinkInfoU) is.read(new SyncLinkInfoU(), 1, false);
    }
}
