package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The extra data of a pushed tip: an encoded struct of the tip's kind.
 */
public final class TipsExtInfo extends JceStruct {
    public byte[] data = new byte[0];

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(data, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        data = is.read(data, 0, false);
    }
}
