package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** One source of a live channel: its id and the page that plays it. */
public final class VideoLiveChannelMulSrcInfo extends JceStruct {
    public int iSrcId = 0;
    public String url = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(iSrcId, 0);
        if (url != null) {
            os.write(url, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        iSrcId = is.read(iSrcId, 0, true);
        url = is.readString(1, false);
    }
}
