package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One icon of a home page card: its id, the file name it is kept under and its bytes.
 */
public final class IconInfo extends JceStruct {

    public int id = 0;
    public String path = "";
    public byte[] data = null;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(id, 0);
        if (path != null)
            os.write(path, 1);
        if (data != null)
            os.write(data, 2);
    }

    @Override
    public void readFrom(JceInputStream is) {
        id = is.read(id, 0, true);
        path = is.readString(1, false);
        data = is.read((byte[]) null, 2, false);
    }
}
