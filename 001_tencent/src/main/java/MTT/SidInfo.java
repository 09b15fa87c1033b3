package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The sid info of a QQ account: its sid and its web ticket.
 */
public final class SidInfo extends JceStruct {
    public String sid = "";
    public String stWxWeb = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(sid, 0);
        os.write(stWxWeb, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        sid = is.readString(0, false);
        stWxWeb = is.readString(1, false);
    }
}
