/*
 * Writes and reads a channel class as a JCE struct, with the id at tag 0 and the name at tag 1.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A class of live channels (news, sports, ...): its id and name. */
public final class VideoLiveClassifyInfo extends JceStruct {
    public int classifyId = 0;
    public String name = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(classifyId, 0);
        if (name != null) {
            os.write(name, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // The id is required on read, so a stream without tag 0 fails. The name is optional, since
        // writeTo skips tag 1 when it is null.
        classifyId = is.read(classifyId, 0, true);
        name = is.readString(1, false);
    }
}
