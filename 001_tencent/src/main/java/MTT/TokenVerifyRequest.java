package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A request to verify an account token: the id, the token and the account type (1 QQ, 2 WeChat).
 */
public final class TokenVerifyRequest extends JceStruct {
    public String accountId = "";
    public String token = "";
    public int accountType = 1;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(accountId, 0);
        os.write(token, 1);
        os.write(accountType, 2);
    }

    @Override
    public void readFrom(JceInputStream is) {
        accountId = is.readString(0, false);
        token = is.readString(1, false);
        accountType = is.read(accountType, 2, false);
    }
}
