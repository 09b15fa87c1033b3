/*
 * Serializes a push message as a JCE struct. The type at tag 0 is required on read, and the
 * encoded payload at tag 1 is optional and written only when non-null.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.mtt.video.export.taf.jce.JceStruct;

/** A video push message: its type (1 = barrage) and the message of that type, encoded. */
public final class VideoPushData extends JceStruct {
    static byte[] cache_vPushData;

    public int eType = 0;
    public byte[] vPushData = null;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(eType, 0);
        if (vPushData != null) {
            os.write(vPushData, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        eType = is.read(eType, 0, true);
        // The one-byte array only tells the read that tag 1 holds a byte array. It is made once
        // and kept in a static field.
        if (cache_vPushData == null) {
            cache_vPushData = new byte[] { 0 };
        }
        vPushData = is.read(cache_vPushData, 1, false);
    }
}
