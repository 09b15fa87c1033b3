package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A notification content request: type 1 constellation, 4 calendar; data the encoded request of that type.
 */
public final class NotificationContentReq extends JceStruct {
    public int type = 0;
    public byte[] data = new byte[0];

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(type, 0);
        os.write(data, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        type = is.read(type, 0, true);
        data = is.read(data, 1, false);
    }
}
