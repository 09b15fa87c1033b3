package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.mtt.video.export.taf.jce.JceStruct;

/** A barrage (danmu) push: the hash of the video whose player subscribed to it. */
public final class BarragePushData extends JceStruct {
    public int iHash = 0;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(iHash, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        iHash = is.read(iHash, 0, true);
    }
}
