/*
 * Builds the category-list request as a JCE struct: header at tag 0, loginType at tag 1 and the
 * held digest at tag 2, which is left out when the client has none.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks the "fm" servant for the file categories; cachedFileType is the digest of the list the
 * client already has.
 */
public final class GetFileTypeReq extends JceStruct {
    static ReqHeader cache_header;
    static byte[] cache_cachedFileType;

    public ReqHeader header = null;
    public int loginType = 0;
    public byte[] cachedFileType = null;

    @Override
    public void writeTo(JceOutputStream os) {
        if (header != null) os.write(header, 0);
        os.write(loginType, 1);
        if (cachedFileType != null) os.write(cachedFileType, 2);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Both templates are created together, so testing cache_header alone is enough; the
        // one-byte array only marks tag 2 as a byte array.
        if (cache_header == null) {
            cache_header = new ReqHeader();
            cache_cachedFileType = new byte[1];
        }
        header = (ReqHeader) is.read(cache_header, 0, false);
        loginType = is.read(loginType, 1, false);
        cachedFileType = is.read(cache_cachedFileType, 2, false);
    }
}
