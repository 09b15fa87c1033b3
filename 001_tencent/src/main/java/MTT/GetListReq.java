/*
 * Encodes the file-list request as a JCE struct over tags 0 to 6: header, loginType, dirKey,
 * searchFlag, pageSize and two thumbnail specs. Object fields are skipped on write when null.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks the "fm" servant for the files under dirKey (a category id), up to pageSize of them, with
 * thumbnails of the two sizes.
 */
public final class GetListReq extends JceStruct {
    static ReqHeader cache_header;
    /**
     * One ThumbInfo template serves both thumbnail tags, 5 and 6, since they share a type.
     */
    static ThumbInfo cache_thumb;

    public ReqHeader header = null;
    public int loginType = 0;
    public String dirKey = "";
    public int searchFlag = 0;
    public int pageSize = 0;
    public ThumbInfo smallThumb = null;
    public ThumbInfo largeThumb = null;

    @Override
    public void writeTo(JceOutputStream os) {
        if (header != null) os.write(header, 0);
        os.write(loginType, 1);
        if (dirKey != null) os.write(dirKey, 2);
        os.write(searchFlag, 3);
        // Primitive fields have no null state and are always written, even when they are 0.
        os.write(pageSize, 4);
        if (smallThumb != null) os.write(smallThumb, 5);
        if (largeThumb != null) os.write(largeThumb, 6);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // The header template is created together with cache_thumb, so one null test covers both
        // templates.
        if (cache_header == null) {
            cache_header = new ReqHeader();
            cache_thumb = new ThumbInfo();
        }
        header = (ReqHeader) is.read(cache_header, 0, false);
        loginType = is.read(loginType, 1, false);
        dirKey = is.readString(2, false);
        searchFlag = is.read(searchFlag, 3, false);
        pageSize = is.read(pageSize, 4, false);
        smallThumb = (ThumbInfo) is.read(cache_thumb, 5, false);
        largeThumb = (ThumbInfo) is.read(cache_thumb, 6, false);
    }
}
