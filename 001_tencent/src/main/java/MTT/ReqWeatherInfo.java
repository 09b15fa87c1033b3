package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A weather request ("req"): the city asked for; empty for the user's own location.
 */
public final class ReqWeatherInfo extends JceStruct {
    public String city = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(city, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        city = is.read(city, 0, false);
    }
}
