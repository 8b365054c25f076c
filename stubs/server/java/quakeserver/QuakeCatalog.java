// Stand-in for the USGS catalogue: the quakes and towns of the data files as summary feeds, text catalogue, event queries and nearby cities.
package quakeserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class QuakeCatalog {
	private static final String USGS = "http://earthquake.usgs.gov";
	private static final Pattern SUMMARY = Pattern.compile("/earthquakes/feed/v1.0/summary/(\\d\\.\\d)_(hour|day|week)\\.(geojson|csv)");
	private static final Pattern CATALOG = Pattern.compile("/earthquakes/catalogs/eqs(\\d+)day-M(\\d+(?:\\.\\d+)?)\\.txt");
	private static final Pattern NEARBY = Pattern.compile("/archive/product/nearby-cities/(\\w+)/\\w+/\\d+/nearby-cities\\.json");
	private static final Map<String, Long> WINDOWS = Map.of("hour", 3600000L, "day", 86400000L, "week", 604800000L, "month", 2592000000L);
	private static final String[] COMPASS = "N NNE NE ENE E ESE SE SSE S SSW SW WSW W WNW NW NNW".split(" ");
	private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).withZone(ZoneOffset.UTC);
	private static final DateTimeFormatter TEXT_DATE = DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy HH:mm:ss 'UTC'", Locale.US).withZone(ZoneOffset.UTC);
	private static final DateTimeFormatter START_TIME = new DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd['T'HH:mm[:ss][.SSS]][XXX][XX]")
			.parseDefaulting(ChronoField.HOUR_OF_DAY, 0).parseDefaulting(ChronoField.OFFSET_SECONDS, 0).toFormatter(Locale.US);
	private static final String CSV_HEADER = "time,latitude,longitude,depth,mag,magType,nst,gap,dmin,rms,net,id,updated,place,type,"
			+ "horizontalError,depthError,magError,magNst,status,locationSource,magSource\n";

	private final List<Quake> quakes = new ArrayList<>();
	private final List<String[]> towns;

	QuakeCatalog(long start) throws IOException {
		for (String[] row : table("/quakes.csv", ",(?=([^\"]*\"[^\"]*\")*[^\"]*$)")) {
			quakes.add(Quake.of(row, start));
		}
		towns = table("/towns.csv", ",");
	}

	/** Rows of a data file on the class path, header skipped, fields unquoted. */
	static List<String[]> table(String name, String separator) throws IOException {
		List<String[]> rows = new ArrayList<>();
		try (InputStream in = QuakeCatalog.class.getResourceAsStream(name)) {
			String[] lines = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n");
			for (int i = 1; i < lines.length; i++) {
				String[] row = lines[i].split(separator, -1);
				for (int j = 0; j < row.length; j++) {
					row[j] = row[j].replace("\"", "");
				}
				rows.add(row);
			}
		}
		return rows;
	}

	StubServer.Reply answer(String path, Map<String, String> q, long now) {
		Matcher m = SUMMARY.matcher(path);
		if (m.matches()) {
			double min = Double.parseDouble(m.group(1));
			long from = now - WINDOWS.get(m.group(2));
			List<Quake> list = quakes.stream().filter(k -> k.time > from && k.mag >= min)
					.sorted(Comparator.comparingLong(Quake::time).reversed()).collect(Collectors.toList());
			String title = "USGS Magnitude " + m.group(1) + "+ Earthquakes, Past "
					+ Character.toUpperCase(m.group(2).charAt(0)) + m.group(2).substring(1);
			return m.group(3).equals("csv") ? csv(list) : collection(list, title, now);
		}
		m = CATALOG.matcher(path);
		if (m.matches()) {
			long from = now - Long.parseLong(m.group(1)) * 86400000L;
			double min = Double.parseDouble(m.group(2));
			StringBuilder text = new StringBuilder("Src,Eqid,Version,Datetime,Lat,Lon,Magnitude,Depth,NST,Region\n");
			quakes.stream().filter(k -> k.time > from && k.mag >= min).sorted(Comparator.comparingLong(Quake::time).reversed())
					.forEach(k -> text.append(String.format(Locale.US, "%s,%s,%d,\"%s\",%s,%s,%s,%.2f,%02d,\"%s\"\n", k.net, k.code,
							k.status.equals("reviewed") ? 2 : 1, TEXT_DATE.format(Instant.ofEpochMilli(k.time)), k.lat, k.lon, k.mag,
							k.depth, Integer.parseInt(k.nst), k.region)));
			return new StubServer.Reply(200, "text/plain; charset=UTF-8", bytes(text));
		}
		m = NEARBY.matcher(path);
		if (m.matches()) {
			Quake k = find(m.group(1));
			return k == null ? null : nearbyCities(k);
		}
		if (path.equals("/fdsnws/event/1/query") || path.equals("/fdsnws/event/1/count")) {
			return query(path.endsWith("count"), q, now);
		}
		return null;
	}

	private StubServer.Reply query(boolean count, Map<String, String> q, long now) {
		String format = q.getOrDefault("format", "quakeml");
		if (!count && !format.equals("csv") && !format.equals("geojson")) {
			throw new IllegalArgumentException("format " + format + " is not served");
		}
		if (!count && q.containsKey("eventid")) {
			Quake k = find(q.get("eventid"));
			if (k == null) {
				return null;
			}
			return format.equals("csv") ? csv(List.of(k))
					: new StubServer.Reply(200, "application/json", bytes(new StringBuilder(feature(k, true))));
		}
		long from = q.containsKey("starttime") ? OffsetDateTime.parse(q.get("starttime"), START_TIME).toInstant().toEpochMilli()
				: now - WINDOWS.get("month");
		double minMag = number(q, "minmagnitude", -10);
		double minMmi = number(q, "minmmi", -1);
		double minSig = number(q, "minsig", -1);
		Stream<Quake> found = quakes.stream().filter(k -> k.time >= from && k.mag >= minMag
				&& (minMmi < 0 || k.mmi != null && k.mmi >= minMmi) && (minSig < 0 || k.sig != null && k.sig >= minSig));
		if (q.containsKey("latitude") || q.containsKey("longitude") || q.containsKey("maxradiuskm")) {
			double lat = number(q, "latitude", 0);
			double lon = number(q, "longitude", 0);
			double minKm = number(q, "minradiuskm", 0);
			double maxKm = number(q, "maxradiuskm", 20001.6);
			found = found.filter(k -> distanceKm(lat, lon, k.lat, k.lon) >= minKm && distanceKm(lat, lon, k.lat, k.lon) <= maxKm);
		}
		Comparator<Quake> order;
		switch (q.getOrDefault("orderby", "time")) {
		case "time":
			order = Comparator.comparingLong(Quake::time).reversed();
			break;
		case "magnitude":
			order = Comparator.comparingDouble(Quake::mag).reversed();
			break;
		default:
			throw new IllegalArgumentException("orderby " + q.get("orderby"));
		}
		List<Quake> list = found.sorted(order).limit(q.containsKey("limit") ? Long.parseLong(q.get("limit")) : 20000)
				.collect(Collectors.toList());
		if (count) {
			return StubServer.Reply.text(200, list.size() + "\n");
		}
		return format.equals("csv") ? csv(list) : collection(list, "USGS Earthquakes", now);
	}

	private static double number(Map<String, String> q, String name, double absent) {
		return q.containsKey(name) ? Double.parseDouble(q.get(name)) : absent;
	}

	private Quake find(String id) {
		for (Quake k : quakes) {
			if (k.ids.contains("," + id + ",")) {
				return k;
			}
		}
		return null;
	}

	private StubServer.Reply csv(List<Quake> list) {
		StringBuilder csv = new StringBuilder(CSV_HEADER);
		for (Quake k : list) {
			csv.append(String.join(",", ISO.format(Instant.ofEpochMilli(k.time)), "" + k.lat, "" + k.lon, "" + k.depth, "" + k.mag,
					k.magType, k.nst, k.gap, "", k.rms, k.net, k.id(), ISO.format(Instant.ofEpochMilli(k.updated)), "\"" + k.place + "\"",
					"earthquake", "", "", "", "", k.status, k.net, k.net)).append('\n');
		}
		return new StubServer.Reply(200, "text/csv; charset=UTF-8", bytes(csv));
	}

	private StubServer.Reply collection(List<Quake> list, String title, long now) {
		StringBuilder json = new StringBuilder("{\"type\":\"FeatureCollection\",\"metadata\":{\"generated\":").append(now)
				.append(",\"title\":").append(json(title)).append(",\"status\":200,\"count\":").append(list.size()).append("},\"features\":[");
		for (int i = 0; i < list.size(); i++) {
			json.append(i == 0 ? "" : ",").append(feature(list.get(i), false));
		}
		return new StubServer.Reply(200, "application/json", bytes(json.append("]}")));
	}

	/** One GeoJSON feature; the detail form adds the products with the nearby-cities address. */
	private static String feature(Quake k, boolean detail) {
		StringBuilder p = new StringBuilder("{\"type\":\"Feature\",\"properties\":{\"mag\":").append(k.mag).append(",\"place\":")
				.append(json(k.place)).append(",\"time\":").append(k.time).append(",\"updated\":").append(k.updated);
		// As on the real feed, an event without intensity or alert level gives them as null.
		p.append(",\"mmi\":").append(k.mmi).append(",\"alert\":").append(k.alert == null ? "null" : json(k.alert));
		p.append(",\"status\":").append(json(k.status));
		if (k.sig != null) {
			p.append(",\"sig\":").append(k.sig);
		}
		p.append(",\"net\":").append(json(k.net)).append(",\"code\":").append(json(k.code)).append(",\"ids\":").append(json(k.ids))
				.append(",\"sources\":").append(json(k.sources)).append(",\"nst\":").append(k.nst).append(",\"gap\":").append(k.gap)
				.append(",\"rms\":").append(k.rms).append(",\"magType\":").append(json(k.magType))
				.append(",\"type\":\"earthquake\",\"title\":").append(json("M " + k.mag + " - " + k.place));
		if (detail) {
			p.append(",\"products\":{\"nearby-cities\":[{\"source\":").append(json(k.net)).append(",\"code\":").append(json(k.id()))
					.append(",\"contents\":{\"nearby-cities.json\":{\"contentType\":\"application/json\",\"url\":")
					.append(json(USGS + "/archive/product/nearby-cities/" + k.id() + "/" + k.net + "/" + k.updated + "/nearby-cities.json"))
					.append("}}}]}");
		}
		return p.append("},\"geometry\":{\"type\":\"Point\",\"coordinates\":[").append(k.lon).append(',').append(k.lat).append(',')
				.append(k.depth).append("]},\"id\":").append(json(k.id())).append('}').toString();
	}

	/** The five towns nearest the event, with the distance and direction of the event from each. */
	private StubServer.Reply nearbyCities(Quake k) {
		List<String[]> nearest = towns.stream().sorted(Comparator.comparingDouble(
				t -> distanceKm(Double.parseDouble(t[3]), Double.parseDouble(t[4]), k.lat, k.lon))).limit(5).collect(Collectors.toList());
		StringBuilder json = new StringBuilder("[");
		for (String[] t : nearest) {
			double lat = Double.parseDouble(t[3]);
			double lon = Double.parseDouble(t[4]);
			double y = Math.sin(Math.toRadians(k.lon - lon)) * Math.cos(Math.toRadians(k.lat));
			double x = Math.cos(Math.toRadians(lat)) * Math.sin(Math.toRadians(k.lat))
					- Math.sin(Math.toRadians(lat)) * Math.cos(Math.toRadians(k.lat)) * Math.cos(Math.toRadians(k.lon - lon));
			double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
			json.append(json.length() > 1 ? "," : "").append("{\"distance\":").append(Math.round(distanceKm(lat, lon, k.lat, k.lon)))
					.append(",\"direction\":").append(json(COMPASS[(int) ((bearing + 11.25) / 22.5) % 16])).append(",\"name\":")
					.append(json(t[0] + ", " + t[2])).append('}');
		}
		return new StubServer.Reply(200, "application/json", bytes(json.append(']')));
	}

	private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	static String json(String s) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return out.append('"').toString();
	}

	/** An age such as "45m", "1.5h" or "6.8d" in milliseconds. */
	static long age(String age) {
		long unit = age.endsWith("d") ? 86400000L : age.endsWith("h") ? 3600000L : 60000L;
		return (long) (Double.parseDouble(age.substring(0, age.length() - 1)) * unit);
	}

	static byte[] bytes(CharSequence text) {
		return text.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** One catalogue row; its time is its age before the server's start. */
	private record Quake(String net, String code, long time, long updated, double lat, double lon, double depth, double mag,
			String magType, Integer sig, Double mmi, String alert, String status, String nst, String gap, String rms, String place,
			String region, String ids, String sources) {

		static Quake of(String[] r, long start) {
			long time = start - age(r[2]);
			long updated = time + Math.min((start - time) / 2, r[11].equals("reviewed") ? 7200000L : 300000L);
			StringBuilder ids = new StringBuilder("," + r[0] + r[1] + ",");
			StringBuilder sources = new StringBuilder("," + r[0] + ",");
			for (String other : r[17].split(" ")) {
				if (!other.isEmpty()) {
					ids.append(other.replace("/", "")).append(',');
					sources.append(other, 0, other.indexOf('/')).append(',');
				}
			}
			return new Quake(r[0], r[1], time, updated, Double.parseDouble(r[3]), Double.parseDouble(r[4]), Double.parseDouble(r[5]),
					Double.parseDouble(r[6]), r[7], r[8].isEmpty() ? null : Integer.valueOf(r[8]), r[9].isEmpty() ? null : Double.valueOf(r[9]),
					r[10].isEmpty() ? null : r[10], r[11], r[12], r[13], r[14], r[15], r[16], ids.toString(), sources.toString());
		}

		String id() {
			return net + code;
		}
	}
}
