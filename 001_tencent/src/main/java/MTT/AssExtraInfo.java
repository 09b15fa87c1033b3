/*
 * Pairs a type code at tag 0 with the JCE-encoded bytes of the extra struct that type names at tag
 * 1, for example 7 for AssAppInfo.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * An associational word's typed extra: type (1 to 8) and the JCE-encoded struct.
 */
public final class AssExtraInfo extends JceStruct {
    public int type = 0;
    public byte[] data = null;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(type, 0);
        if (data != null)
            os.write(data, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        type = is.read(type, 0, false);
        // A null template makes the stream decode a byte array, and an absent tag 1 leaves data
        // null.
        data = is.read((byte[]) null, 1, false);
    }
}
