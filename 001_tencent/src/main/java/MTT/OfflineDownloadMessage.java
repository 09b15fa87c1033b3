package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The push about an offline download: for which user (uin), its address, how it ended
 * (resultType 0 done, 1 failed) and the bytes of the done or failed struct.
 */
public final class OfflineDownloadMessage extends JceStruct {
    static byte[] cache_body;

    public String uin = "";
    public String url = "";
    public int resultType = 0;
    public byte[] body = null;

    @Override
    public void writeTo(JceOutputStream os) {
        if (uin != null) os.write(uin, 0);
        if (url != null) os.write(url, 1);
        os.write(resultType, 2);
        if (body != null) os.write(body, 3);
    }

    @Override
    public void readFrom(JceInputStream is) {
        if (cache_body == null)
            cache_body = new byte[1];
        uin = is.readString(0, false);
        url = is.readString(1, false);
        resultType = is.read(resultType, 2, false);
        body = is.read(cache_body, 3, false);
    }
}
