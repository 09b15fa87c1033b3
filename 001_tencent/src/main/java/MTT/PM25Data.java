/*
 * Encodes and decodes an air-quality reading as a JCE struct: the index as an int at tag 0 and its
 * level text at tag 1.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Air quality: the index and its level in words.
 */
public final class PM25Data extends JceStruct {
    public int aqi = 0;
    public String level = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(aqi, 0);
        // level is written without a null check, so it must stay non-null, as its empty default
        // is.
        os.write(level, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        aqi = is.read(aqi, 0, false);
        level = is.read(level, 1, false);
    }
}
