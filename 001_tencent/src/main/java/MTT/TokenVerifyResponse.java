package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The reply to a TokenVerifyRequest: result 1 when the token is valid.
 */
public final class TokenVerifyResponse extends JceStruct {
    public int result = 0;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(result, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        result = is.read(result, 0, false);
    }
}
