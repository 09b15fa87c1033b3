/*
 * Carries the reply to a QBIdRequest: the found QBIdAccount is nested as a struct under tag 0, and
 * reading decodes it from that tag as an optional field.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The reply to a QBIdRequest: the browser account found.
 */
public final class QBIdResponse extends JceStruct {
    public QBIdAccount account = new QBIdAccount();

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(account, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        account = (QBIdAccount) is.read(new QBIdAccount(), 0, false);
    }
}
