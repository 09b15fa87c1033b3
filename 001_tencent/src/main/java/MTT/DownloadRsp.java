package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The answer to an added offline download: result 0 taken, otherwise refused.
 */
public final class DownloadRsp extends JceStruct {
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
