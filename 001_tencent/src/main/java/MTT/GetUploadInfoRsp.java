package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Where to POST the chunks of a file (uploadUrl, with uploadExtra sent under the header
 * uploadHost) and the key that each chunk carries.
 */
public final class GetUploadInfoRsp extends JceStruct {
    static byte[] cache_checkKey;

    public String uploadUrl = "";
    public String uploadHost = "";
    public String uploadExtra = "";
    public byte[] checkKey = null;

    @Override
    public void writeTo(JceOutputStream os) {
        if (uploadUrl != null) os.write(uploadUrl, 0);
        if (uploadHost != null) os.write(uploadHost, 1);
        if (uploadExtra != null) os.write(uploadExtra, 2);
        if (checkKey != null) os.write(checkKey, 3);
    }

    @Override
    public void readFrom(JceInputStream is) {
        uploadUrl = is.readString(0, false);
        uploadHost = is.readString(1, false);
        uploadExtra = is.readString(2, false);
        if (cache_checkKey == null)
            cache_checkKey = new byte[1];
        checkKey = is.read(cache_checkKey, 3, false);
    }
}
