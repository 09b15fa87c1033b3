/*
 * Describes one requested thumbnail size as width at tag 0 and height at tag 1, both optional ints
 * that default to 0.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A thumbnail size asked of the cloud-file list.
 */
public final class ThumbInfo extends JceStruct {
    public int width = 0;
    public int height = 0;

    public ThumbInfo() {
    }

    /**
     * Sets both sizes in one step; for example, new ThumbInfo(120, 90) writes 120 under tag 0 and
     * 90 under tag 1.
     */
    public ThumbInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(width, 0);
        os.write(height, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        width = is.read(width, 0, false);
        height = is.read(height, 1, false);
    }
}
