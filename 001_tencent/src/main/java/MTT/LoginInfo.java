package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The sign-in an offline-download request carries: the account kind (1 QQ, 2 WeChat), its id and
 * its token.
 */
public final class LoginInfo extends JceStruct {
    public int loginType = 0;
    public String userId = "";
    public String token = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(loginType, 0);
        if (userId != null) os.write(userId, 1);
        if (token != null) os.write(token, 2);
    }

    @Override
    public void readFrom(JceInputStream is) {
        loginType = is.read(loginType, 0, false);
        userId = is.readString(1, false);
        token = is.readString(2, false);
    }
}
