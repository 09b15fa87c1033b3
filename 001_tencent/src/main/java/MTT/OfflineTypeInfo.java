package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * How many offline downloads the user has of one file type.
 */
public final class OfflineTypeInfo extends JceStruct {
    public String typeId = "";
    public int count = 0;

    @Override
    public void writeTo(JceOutputStream os) {
        if (typeId != null) os.write(typeId, 0);
        os.write(count, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        typeId = is.readString(0, false);
        count = is.read(count, 1, false);
    }
}
