package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The update check request: who asks (client id, platform, device and system), the kind of check
 * (1 automatic, 2 manual), the app's version and the versions of its resources.
 */
public final class UpgradeReq extends JceStruct {
    public String clientId = "";
    public int requestType = 0;
    public int platform = 0;
    public String version = "";
    public String resourceVersion = "";
    public String deviceInfo = "";
    public String systemInfo = "";
    public String qarMd5 = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(clientId, 0);
        os.write(requestType, 1);
        os.write(platform, 2);
        os.write(version, 3);
        os.write(resourceVersion, 4);
        os.write(deviceInfo, 5);
        os.write(systemInfo, 6);
        os.write(qarMd5, 7);
    }

    @Override
    public void readFrom(JceInputStream is) {
        clientId = is.readString(0, false);
        requestType = is.read(requestType, 1, false);
        platform = is.read(platform, 2, false);
        version = is.readString(3, false);
        resourceVersion = is.readString(4, false);
        deviceInfo = is.readString(5, false);
        systemInfo = is.readString(6, false);
        qarMd5 = is.readString(7, false);
    }
}
