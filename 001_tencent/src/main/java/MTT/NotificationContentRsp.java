package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A notification content reply: data the encoded message of the type asked.
 */
public final class NotificationContentRsp extends JceStruct {
    public byte[] data = new byte[0];

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(data, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        data = is.read(data, 0, false);
    }
}
