package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks the "fm" servant to make the folder name under dirKey ("" the drive's root). The reply's
 * return code is 0 when made, 22 when the folder exists.
 */
public final class CreateDirReq extends JceStruct {
    static ReqHeader cache_header;

    public ReqHeader header = null;
    public int loginType = 0;
    public String dirKey = "";
    public String name = "";

    @Override
    public void writeTo(JceOutputStream os) {
        if (header != null) os.write(header, 0);
        os.write(loginType, 1);
        if (dirKey != null) os.write(dirKey, 2);
        if (name != null) os.write(name, 3);
    }

    @Override
    public void readFrom(JceInputStream is) {
        if (cache_header == null) {
            cache_header = new ReqHeader();
        }
        header = (ReqHeader) is.read(cache_header, 0, false);
        loginType = is.read(loginType, 1, false);
        dirKey = is.readString(2, false);
        name = is.readString(3, false);
    }
}
