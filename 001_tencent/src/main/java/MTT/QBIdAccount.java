package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The browser account of a QQ or WeChat account: its browser id (qbId).
 */
public final class QBIdAccount extends JceStruct {
    public String qbId = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(qbId, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        qbId = is.readString(0, false);
    }
}
