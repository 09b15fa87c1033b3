/*
 * Carries the constellation index the client asks about, at tag 0.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The constellation asked for, 1-based.
 */
public final class AstroReqInfo extends JceStruct {
    public int astroIndex = 0;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(astroIndex, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Tag 0 is required, so decoding a message without it throws instead of keeping 0.
        astroIndex = is.read(astroIndex, 0, true);
    }
}
