package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The weather servant's answer ("rsp"): air quality, the cities' weather, the weather page, and
 * a warning in force (level 0 none, 1 blue to 4 red).
 */
public final class RspWeatherInfoEx extends JceStruct {
    public PM25Data pm25 = new PM25Data();
    public WeatherCities weather = new WeatherCities();
    public String url = "";
    public String warning = "";
    public int warningLevel = 0;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(pm25, 0);
        os.write(weather, 1);
        os.write(url, 2);
        os.write(warning, 3);
        os.write(warningLevel, 4);
    }

    @Override
    public void readFrom(JceInputStream is) {
        pm25 = (PM25Data) is.read(new PM25Data(), 0, false);
        weather = (WeatherCities) is.read(new WeatherCities(), 1, false);
        url = is.read(url, 2, false);
        warning = is.read(warning, 3, false);
        warningLevel = is.read(warningLevel, 4, false);
    }
}
