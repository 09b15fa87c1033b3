package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A request for the sid info of a QQ account: its sid, uin, QQ number and A2 ticket.
 */
public final class SidRequest extends JceStruct {
    public String sid = "";
    public String uin = "";
    public String qq = "";
    public String a2 = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(sid, 0);
        os.write(uin, 1);
        os.write(qq, 2);
        os.write(a2, 3);
    }

    @Override
    public void readFrom(JceInputStream is) {
        sid = is.readString(0, false);
        uin = is.readString(1, false);
        qq = is.readString(2, false);
        a2 = is.readString(3, false);
    }
}
