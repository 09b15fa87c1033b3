package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A downloaded package reported to the app distribution service (servant "appdistribution",
 * function "reportApkInfo", name "req"): its package and version, and the MD5 of its last
 * checkLength bytes.
 */
public final class ApkInfoReportReq extends JceStruct {
    static DistReqHeader cache_header;

    public DistReqHeader header = new DistReqHeader();
    public String packageName = "";
    public int versionCode = 0;
    public int checkLength = 0;
    public String md5 = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(header, 0);
        os.write(packageName, 1);
        os.write(versionCode, 2);
        os.write(checkLength, 3);
        os.write(md5, 4);
    }

    @Override
    public void readFrom(JceInputStream is) {
        if (cache_header == null) {
            cache_header = new DistReqHeader();
        }
        header = (DistReqHeader) is.read(cache_header, 0, false);
        packageName = is.readString(1, false);
        versionCode = is.read(versionCode, 2, false);
        checkLength = is.read(checkLength, 3, false);
        md5 = is.readString(4, false);
    }
}
