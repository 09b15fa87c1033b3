package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The drive password answer: result 0 none set / right, 1 one is set / wrong.
 */
public final class VerifyIndependentPasswordRsp extends JceStruct {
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
