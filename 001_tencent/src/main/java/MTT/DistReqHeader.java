package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The header of an app distribution request (servant "appdistribution"): the client's GUID.
 */
public final class DistReqHeader extends JceStruct {
    public String guid = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(guid, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        guid = is.readString(0, false);
    }
}
