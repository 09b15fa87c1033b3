/*
 * Builds the drive-password request: a ReqHeader at tag 0, the login type and operation at tags 1
 * and 2, and the password digest bytes at tag 3.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks the "fm" servant about the drive's own password: opType 1 whether one is set, 2 check
 * the digest in password.
 */
public final class VerifyIndependentPasswordReq extends JceStruct {
    static ReqHeader cache_header;
    static byte[] cache_password;

    public ReqHeader header = null;
    public int loginType = 0;
    public int opType = 0;
    public byte[] password = null;

    @Override
    public void writeTo(JceOutputStream os) {
        // A null header or password is skipped, so its tag is absent, while loginType and opType
        // are always written.
        if (header != null) os.write(header, 0);
        os.write(loginType, 1);
        os.write(opType, 2);
        if (password != null) os.write(password, 3);
    }

    @Override
    public void readFrom(JceInputStream is) {
        if (cache_header == null) {
            cache_header = new ReqHeader();
            // The one-byte array is only a type sample for decoding tag 3.
            cache_password = new byte[1];
        }
        header = (ReqHeader) is.read(cache_header, 0, false);
        loginType = is.read(loginType, 1, false);
        opType = is.read(opType, 2, false);
        password = is.read(cache_password, 3, false);
    }
}
