package com.tencent.mtt.wupserver;

import MTT.CityWeather2;
import MTT.ReqWeatherInfo;
import MTT.RspWeatherInfoEx;
import MTT.WeatherInfo2;

import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the WUP server stand-in: the weather servant "weather" (stands in for the app's
 * weather server). It holds the weather of a few cities; the caller's own location (an empty
 * city) is the first of them. "getWeatherInfoEx" (ReqWeatherInfo "req") answers
 * RspWeatherInfoEx "rsp" for the city asked, return code 0; an unknown city or no "req" gives
 * return code -1.
 */
public class WeatherServant implements ServantHandler {
    private final Map<String, RspWeatherInfoEx> mCities = new HashMap<String, RspWeatherInfoEx>();
    private final String mHomeCity = "Shenzhen";

    public WeatherServant() {
        add("Shenzhen", 1, 26, "22~29", "Cloudy", 42, "Good", "", 0);
        add("Beijing", 0, 8, "2~12", "Sunny", 160, "Unhealthy", "Gale", 2);
    }

    private void add(String city, int type, int temperature, String range, String description,
            int aqi, String level, String warning, int warningLevel) {
        WeatherInfo2 today = new WeatherInfo2();
        today.weatherType = type;
        today.temperature = temperature;
        today.temperatureRange = range;
        today.description = description;
        CityWeather2 cityWeather = new CityWeather2();
        cityWeather.city = city;
        cityWeather.weatherInfos = new ArrayList<WeatherInfo2>();
        cityWeather.weatherInfos.add(today);
        RspWeatherInfoEx rsp = new RspWeatherInfoEx();
        rsp.weather.cities = new ArrayList<CityWeather2>();
        rsp.weather.cities.add(cityWeather);
        rsp.pm25.aqi = aqi;
        rsp.pm25.level = level;
        rsp.url = "http://weather.example/index?city=" + city;
        rsp.warning = warning;
        rsp.warningLevel = warningLevel;
        mCities.put(city, rsp);
    }

    @Override
    public synchronized void handle(String function, UniPacket request, UniPacket response) {
        if (!"getWeatherInfoEx".equals(function)) {
            throw new UnsupportedOperationException(function);
        }
        ReqWeatherInfo req = (ReqWeatherInfo) request.get("req");
        RspWeatherInfoEx rsp = null;
        if (req != null) {
            rsp = mCities.get(req.city == null || req.city.length() == 0 ? mHomeCity : req.city);
        }
        if (rsp == null) {
            response.put("", -1);
            return;
        }
        response.put("rsp", rsp);
        response.put("", 0);
    }
}
