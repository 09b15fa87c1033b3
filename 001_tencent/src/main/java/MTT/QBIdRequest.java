package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A request for the browser id (qbId) of a QQ or WeChat account: type 1 QQ, 2 WeChat, its id and token.
 */
public final class QBIdRequest extends JceStruct {
    public int accountType = 1;
    public String accountId = "";
    public String token = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(accountType, 0);
        os.write(accountId, 1);
        os.write(token, 2);
    }

    @Override
    public void readFrom(JceInputStream is) {
        accountType = is.read(accountType, 0, false);
        accountId = is.readString(1, false);
        token = is.readString(2, false);
    }
}
