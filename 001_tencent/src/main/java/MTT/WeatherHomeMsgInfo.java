package MTT;

/**
 * The weather as the home page and the resident notification show it: air quality, the cities'
 * weather, the weather page and a warning in force (level 0 none, 1 blue to 4 red).
 */
public final class WeatherHomeMsgInfo {
    public PM25Data pm25 = new PM25Data();
    public WeatherCities weather = new WeatherCities();
    public String url = "";
    public String warning = "";
    public int warningLevel = 0;
}
