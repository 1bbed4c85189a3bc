/*
 * Stand-in for the weather services Weather Gadget reads, OpenWeatherMap and Yahoo Weather, which cannot be
 * reached here. It answers on localhost what the gadget asks for, computed from the request and a data file
 * of cities (stubs/weather-data.csv, read again for every request):
 *   /data/2.5/weather?id=ID          the city's current conditions (OpenWeatherMap JSON, Kelvin)
 *   /data/2.5/forecast/daily?id=ID   the day's min and max temperature
 *   /data/2.5/find?type=like&q=NAME  the cities whose name contains NAME
 *   /forecastrss?u=c&w=CODE          Yahoo's weather RSS of the city with the Yahoo location id CODE
 * An unknown city answers 404, a find without a name 400, as the services do. Requests sent to it as an
 * HTTP proxy carry the whole address; it answers them the same way, by their path.
 */
package weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class WeatherServiceStub implements HttpHandler {

	private static final String[] COLUMNS = { "id", "name", "country", "temp", "temp_min", "temp_max", "humidity", "pressure",
			"wind_speed", "wind_deg", "weather_id", "yahoo_code", "clouds", "sunrise", "sunset", "yahoo_id" };

	private File dataFile;

	public WeatherServiceStub(File dataFile) {
		this.dataFile = dataFile;
	}

	/** Usage: WeatherServiceStub [port [data file]] */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		File data = new File(args.length > 1 ? args[1] : "stubs/weather-data.csv");
		HttpServer server = start(port, data);
		System.out.println("Weather service stand-in on http://localhost:" + server.getAddress().getPort() + "/ with " + data);
	}

	/** Starts the stand-in on localhost; port 0 takes a free one. */
	public static HttpServer start(int port, File dataFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new WeatherServiceStub(dataFile));
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		// Only q, id and w are ever read. appid and units are ignored, so temperatures always come
		// in Kelvin, whereas OpenWeatherMap gives Celsius for units=metric and refuses requests
		// without a valid key.
		Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
		String type = "application/json; charset=utf-8";
		String body;
		int status = 200;
		try {
			if (path.equals("/data/2.5/find")) {
				String q = params.get("q");
				if (q == null || q.trim().isEmpty()) {
					throw new StubError(400, "Nothing to geocode");
				}
				body = find(q.trim()).toJSONString();
			} else if (path.equals("/data/2.5/weather")) {
				body = current(city("id", params.get("id"))).toJSONString();
			} else if (path.equals("/data/2.5/forecast/daily")) {
				body = forecast(city("id", params.get("id"))).toJSONString();
			} else if (path.equals("/forecastrss")) {
				// The u parameter is ignored and temperatures are always Celsius, whereas Yahoo
				// gives Fahrenheit for u=f.
				body = rss(city("yahoo_id", params.get("w")));
				type = "application/rss+xml; charset=utf-8";
			} else {
				throw new StubError(404, "Internal error: unknown address " + path);
			}
		} catch (StubError e) {
			status = e.status;
			JSONObject error = new JSONObject();
			error.put("cod", String.valueOf(e.status));
			error.put("message", e.getMessage());
			body = error.toJSONString();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JSONObject find(String name) throws IOException {
		JSONArray list = new JSONArray();
		for (Map<String, String> city : readCities()) {
			if (city.get("name").toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
				JSONObject entry = new JSONObject();
				entry.put("id", Long.valueOf(city.get("id")));
				entry.put("name", city.get("name"));
				entry.put("sys", object("country", city.get("country")));
				list.add(entry);
			}
		}
		JSONObject answer = object("message", "like");
		answer.put("cod", "200");
		answer.put("count", list.size());
		answer.put("list", list);
		return answer;
	}

	private JSONObject current(Map<String, String> city) {
		long now = System.currentTimeMillis() / 1000;
		JSONObject weather = object("id", Long.valueOf(city.get("weather_id")));
		JSONArray weatherList = new JSONArray();
		weatherList.add(weather);

		JSONObject main = object("temp", number(city, "temp"));
		main.put("humidity", number(city, "humidity"));
		main.put("pressure", number(city, "pressure"));
		JSONObject wind = object("speed", number(city, "wind_speed"));
		wind.put("deg", number(city, "wind_deg"));
		JSONObject sys = object("country", city.get("country"));
		// Sunrise and sunset are the file's clock times placed on today's UTC date, not times the
		// service would compute for the city.
		sys.put("sunrise", secondsToday(city.get("sunrise")));
		sys.put("sunset", secondsToday(city.get("sunset")));

		JSONObject answer = object("id", Long.valueOf(city.get("id")));
		answer.put("name", city.get("name"));
		answer.put("weather", weatherList);
		answer.put("main", main);
		answer.put("wind", wind);
		answer.put("clouds", object("all", number(city, "clouds")));
		answer.put("sys", sys);
		answer.put("dt", now);
		answer.put("cod", 200);
		return answer;
	}

	private JSONObject forecast(Map<String, String> city) {
		JSONObject temp = object("min", number(city, "temp_min"));
		temp.put("max", number(city, "temp_max"));
		JSONObject day = object("dt", System.currentTimeMillis() / 1000);
		day.put("temp", temp);
		JSONArray list = new JSONArray();
		list.add(day);
		JSONObject answer = object("cod", "200");
		// The answer always holds exactly one day, today, whatever cnt the request asks for,
		// whereas the service returns cnt days.
		answer.put("cnt", 1);
		answer.put("list", list);
		return answer;
	}

	private String rss(Map<String, String> city) {
		SimpleDateFormat conditionDate = new SimpleDateFormat("EEE, dd MMM yyyy h:mm a z", Locale.ENGLISH);
		conditionDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat forecastDate = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
		String code = city.get("yahoo_code");
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<rss version=\"2.0\" xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\">\n<channel>\n"
				+ "<title>Yahoo! Weather - " + city.get("name") + ", " + city.get("country") + "</title>\n"
				+ "<yweather:location city=\"" + city.get("name") + "\" region=\"\" country=\"" + city.get("country") + "\"/>\n"
				+ "<yweather:units temperature=\"C\" distance=\"km\" pressure=\"mb\" speed=\"km/h\"/>\n"
				+ "<yweather:wind direction=\"" + Math.round(number(city, "wind_deg")) + "\" speed=\""
				+ Math.round(number(city, "wind_speed") * 3.6) + "\"/>\n"
				+ "<yweather:atmosphere humidity=\"" + Math.round(number(city, "humidity")) + "\" pressure=\""
				+ Math.round(number(city, "pressure")) + "\"/>\n"
				+ "<item>\n<title>Conditions for " + city.get("name") + "</title>\n"
				+ "<yweather:condition code=\"" + code + "\" temp=\"" + celsius(city, "temp") + "\" date=\""
				+ conditionDate.format(new Date()) + "\"/>\n"
				+ "<yweather:forecast date=\"" + forecastDate.format(new Date()) + "\" low=\"" + celsius(city, "temp_min")
				+ "\" high=\"" + celsius(city, "temp_max") + "\" code=\"" + code + "\"/>\n"
				+ "</item>\n</channel>\n</rss>\n";
	}

	private Map<String, String> city(String column, String value) throws IOException {
		for (Map<String, String> city : readCities()) {
			if (city.get(column).equalsIgnoreCase(String.valueOf(value))) {
				return city;
			}
		}
		throw new StubError(404, "city not found");
	}

	private List<Map<String, String>> readCities() throws IOException {
		List<Map<String, String>> cities = new ArrayList<Map<String, String>>();
		for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] values = line.split(";");
			Map<String, String> city = new HashMap<String, String>();
			for (int i = 0; i < COLUMNS.length; i++) {
				city.put(COLUMNS[i], values[i].trim());
			}
			cities.add(city);
		}
		return cities;
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> params = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static JSONObject object(String key, Object value) {
		JSONObject object = new JSONObject();
		object.put(key, value);
		return object;
	}

	private static double number(Map<String, String> city, String column) {
		return Double.parseDouble(city.get(column));
	}

	private static long celsius(Map<String, String> city, String column) {
		return Math.round(number(city, column) - 273.15);
	}

	private static long secondsToday(String time) {
		return LocalDate.now(ZoneOffset.UTC).atTime(LocalTime.parse(time)).toEpochSecond(ZoneOffset.UTC);
	}

	private static class StubError extends IOException {
		private static final long serialVersionUID = 1L;
		private int status;

		StubError(int status, String message) {
			super(message);
			this.status = status;
		}
	}
}
