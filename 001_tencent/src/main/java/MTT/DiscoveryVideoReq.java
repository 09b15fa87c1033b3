/*
 * Encodes a discovery video request: guid at tag 0, qua at tag 1, and longitude and latitude as
 * doubles at tags 3 and 4; tag 2 is not used.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** Asks for the discovery videos, near the location when one is set. */
public final class DiscoveryVideoReq extends JceStruct {
    public String guid = "";
    public String qua = "";
    public double longitude = 0;
    public double latitude = 0;

    /**
     * Takes longitude first, then latitude; both stay 0 until this is called.
     */
    public void setLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (guid != null) {
            os.write(guid, 0);
        }
        if (qua != null) {
            os.write(qua, 1);
        }
        // The coordinates are always written, so an unset location goes out as 0, 0.
        os.write(longitude, 3);
        os.write(latitude, 4);
    }

    @Override
    public void readFrom(JceInputStream is) {
        guid = is.readString(0, false);
        qua = is.readString(1, false);
        longitude = is.read(longitude, 3, false);
        latitude = is.read(latitude, 4, false);
    }
}
