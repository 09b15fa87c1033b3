package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The header of the cloud-file requests: who asks (user id) and with which client (guid).
 */
public final class ReqHeader extends JceStruct {
    public String guid = "";
    public String userId = "";

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (guid != null) os.write(guid, 0);
        if (userId != null) os.write(userId, 2);
    }

    @Override
    public void readFrom(JceInputStream is) {
        guid = is.readString(0, false);
        userId = is.readString(2, false);
    }
}
