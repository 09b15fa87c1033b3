package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A push message as it arrives: the app it is for, its id, and the bytes of its own struct.
 */
public final class CommMsg extends JceStruct {
    static byte[] cache_data;

    public int appId = 0;
    public int msgId = 0;
    public byte[] data = null;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(appId, 0);
        os.write(msgId, 1);
        if (data != null) os.write(data, 2);
    }

    @Override
    public void readFrom(JceInputStream is) {
        if (cache_data == null)
            cache_data = new byte[1];
        appId = is.read(appId, 0, false);
        msgId = is.read(msgId, 1, false);
        data = is.read(cache_data, 2, false);
    }
}
