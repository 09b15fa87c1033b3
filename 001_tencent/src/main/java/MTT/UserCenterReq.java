package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A request for the user centre data of a user.
 */
public final class UserCenterReq extends JceStruct {
    public String userId = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(userId, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        userId = is.readString(0, false);
    }
}
