/*
 * The request body is just the client guid at tag 0, skipped when null and read back as an
 * optional string.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** Asks for the live channel classes and their channels. */
public final class VideoLiveChannelReq extends JceStruct {
    public String guid = "";

    @Override
    public void writeTo(JceOutputStream os) {
        if (guid != null) {
            os.write(guid, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        guid = is.readString(0, false);
    }
}
