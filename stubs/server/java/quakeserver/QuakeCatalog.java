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
	/**
	 * USGS also serves past-month summary feeds and the significant and all levels, which this
	 * pattern does not match, so those get a 404 here; any digit-dot-digit level is taken.
	 */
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
			List<Quake> list = quakes.stream().filter(quake -> quake.time > from && quake.mag >= min)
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
			quakes.stream().filter(quake -> quake.time > from && quake.mag >= min).sorted(Comparator.comparingLong(Quake::time).reversed())
					.forEach(quake -> text.append(String.format(Locale.US, "%s,%s,%d,\"%s\",%s,%s,%s,%.2f,%02d,\"%s\"\n", quake.net, quake.code,
							quake.status.equals("reviewed") ? 2 : 1, TEXT_DATE.format(Instant.ofEpochMilli(quake.time)), quake.lat, quake.lon, quake.mag,
							quake.depth, Integer.parseInt(quake.nst), quake.region)));
			return new StubServer.Reply(200, "text/plain; charset=UTF-8", bytes(text));
		}
		m = NEARBY.matcher(path);
		if (m.matches()) {
			Quake quake = find(m.group(1));
			return quake == null ? null : nearbyCities(quake);
		}
		if (path.equals("/fdsnws/event/1/query") || path.equals("/fdsnws/event/1/count")) {
			return query(path.endsWith("count"), q, now);
		}
		return null;
	}

	private StubServer.Reply query(boolean count, Map<String, String> q, long now) {
		String format = q.getOrDefault("format", "quakeml");
		// USGS defaults to quakeml and also serves text, xml and kml; here only csv and geojson
		// are answered, and any other format, the default included, gives a 400.
		if (!count && !format.equals("csv") && !format.equals("geojson")) {
			throw new IllegalArgumentException("format " + format + " is not served");
		}
		if (!count && q.containsKey("eventid")) {
			Quake quake = find(q.get("eventid"));
			if (quake == null) {
				return null;
			}
			return format.equals("csv") ? csv(List.of(quake))
					: new StubServer.Reply(200, "application/json", bytes(new StringBuilder(feature(quake, true))));
		}
		long from = q.containsKey("starttime") ? OffsetDateTime.parse(q.get("starttime"), START_TIME).toInstant().toEpochMilli()
				: now - WINDOWS.get("month");
		double minMag = number(q, "minmagnitude", -10);
		double minMmi = number(q, "minmmi", -1);
		double minSig = number(q, "minsig", -1);
		// Other filters that USGS honours, such as endtime, maxmagnitude, the depth limits and the
		// latitude and longitude box, are ignored here, so they never narrow the result.
		Stream<Quake> found = quakes.stream().filter(quake -> quake.time >= from && quake.mag >= minMag
				&& (minMmi < 0 || quake.mmi != null && quake.mmi >= minMmi) && (minSig < 0 || quake.sig != null && quake.sig >= minSig));
		if (q.containsKey("latitude") || q.containsKey("longitude") || q.containsKey("maxradiuskm")) {
			double lat = number(q, "latitude", 0);
			double lon = number(q, "longitude", 0);
			double minKm = number(q, "minradiuskm", 0);
			double maxKm = number(q, "maxradiuskm", 20001.6);
			found = found.filter(quake -> distanceKm(lat, lon, quake.lat, quake.lon) >= minKm && distanceKm(lat, lon, quake.lat, quake.lon) <= maxKm);
		}
		Comparator<Quake> order;
		// USGS also takes time-asc and magnitude-asc; here they give a 400.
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
		// Without a limit, USGS answers 400 when more than 20000 events match; here the list is
		// cut to the first 20000 without error.
		List<Quake> list = found.sorted(order).limit(q.containsKey("limit") ? Long.parseLong(q.get("limit")) : 20000)
				.collect(Collectors.toList());
		if (count) {
			// USGS answers a count with format=geojson as a JSON object; here the count is always
			// plain text.
			return StubServer.Reply.text(200, list.size() + "\n");
		}
		return format.equals("csv") ? csv(list) : collection(list, "USGS Earthquakes", now);
	}

	private static double number(Map<String, String> q, String name, double absent) {
		return q.containsKey(name) ? Double.parseDouble(q.get(name)) : absent;
	}

	private Quake find(String id) {
		for (Quake quake : quakes) {
			if (quake.ids.contains("," + id + ",")) {
				return quake;
			}
		}
		return null;
	}

	private StubServer.Reply csv(List<Quake> list) {
		StringBuilder csv = new StringBuilder(CSV_HEADER);
		for (Quake quake : list) {
			// The dmin and error columns stay empty and the type is always earthquake, whereas
			// USGS fills them in and also lists other event types.
			csv.append(String.join(",", ISO.format(Instant.ofEpochMilli(quake.time)), "" + quake.lat, "" + quake.lon, "" + quake.depth, "" + quake.mag,
					quake.magType, quake.nst, quake.gap, "", quake.rms, quake.net, quake.id(), ISO.format(Instant.ofEpochMilli(quake.updated)), "\"" + quake.place + "\"",
					"earthquake", "", "", "", "", quake.status, quake.net, quake.net)).append('\n');
		}
		return new StubServer.Reply(200, "text/csv; charset=UTF-8", bytes(csv));
	}

	private StubServer.Reply collection(List<Quake> list, String title, long now) {
		StringBuilder body = new StringBuilder("{\"type\":\"FeatureCollection\",\"metadata\":{\"generated\":").append(now)
				.append(",\"title\":").append(json(title)).append(",\"status\":200,\"count\":").append(list.size()).append("},\"features\":[");
		for (int i = 0; i < list.size(); i++) {
			body.append(i == 0 ? "" : ",").append(feature(list.get(i), false));
		}
		return new StubServer.Reply(200, "application/json", bytes(body.append("]}")));
	}

	/** One GeoJSON feature; the detail form adds the products with the nearby-cities address. */
	private static String feature(Quake quake, boolean detail) {
		// USGS features also carry url, detail, felt, cdi, tsunami and types, which these lack,
		// and here sig is left out when the row has none.
		StringBuilder p = new StringBuilder("{\"type\":\"Feature\",\"properties\":{\"mag\":").append(quake.mag).append(",\"place\":")
				.append(json(quake.place)).append(",\"time\":").append(quake.time).append(",\"updated\":").append(quake.updated);
		// As on the real feed, an event without intensity or alert level gives them as null.
		p.append(",\"mmi\":").append(quake.mmi).append(",\"alert\":").append(quake.alert == null ? "null" : json(quake.alert));
		p.append(",\"status\":").append(json(quake.status));
		if (quake.sig != null) {
			p.append(",\"sig\":").append(quake.sig);
		}
		p.append(",\"net\":").append(json(quake.net)).append(",\"code\":").append(json(quake.code)).append(",\"ids\":").append(json(quake.ids))
				.append(",\"sources\":").append(json(quake.sources)).append(",\"nst\":").append(quake.nst).append(",\"gap\":").append(quake.gap)
				.append(",\"rms\":").append(quake.rms).append(",\"magType\":").append(json(quake.magType))
				.append(",\"type\":\"earthquake\",\"title\":").append(json("M " + quake.mag + " - " + quake.place));
		if (detail) {
			// USGS detail lists every product of the event; here nearby-cities is the only one.
			p.append(",\"products\":{\"nearby-cities\":[{\"source\":").append(json(quake.net)).append(",\"code\":").append(json(quake.id()))
					.append(",\"contents\":{\"nearby-cities.json\":{\"contentType\":\"application/json\",\"url\":")
					.append(json(USGS + "/archive/product/nearby-cities/" + quake.id() + "/" + quake.net + "/" + quake.updated + "/nearby-cities.json"))
					.append("}}}]}");
		}
		return p.append("},\"geometry\":{\"type\":\"Point\",\"coordinates\":[").append(quake.lon).append(',').append(quake.lat).append(',')
				.append(quake.depth).append("]},\"id\":").append(json(quake.id())).append('}').toString();
	}

	/** The five towns nearest the event, with the distance and direction of the event from each. */
	private StubServer.Reply nearbyCities(Quake quake) {
		List<String[]> nearest = towns.stream().sorted(Comparator.comparingDouble(
				t -> distanceKm(Double.parseDouble(t[3]), Double.parseDouble(t[4]), quake.lat, quake.lon))).limit(5).collect(Collectors.toList());
		StringBuilder body = new StringBuilder("[");
		for (String[] t : nearest) {
			double lat = Double.parseDouble(t[3]);
			double lon = Double.parseDouble(t[4]);
			double y = Math.sin(Math.toRadians(quake.lon - lon)) * Math.cos(Math.toRadians(quake.lat));
			double x = Math.cos(Math.toRadians(lat)) * Math.sin(Math.toRadians(quake.lat))
					- Math.sin(Math.toRadians(lat)) * Math.cos(Math.toRadians(quake.lat)) * Math.cos(Math.toRadians(quake.lon - lon));
			double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
			body.append(body.length() > 1 ? "," : "").append("{\"distance\":").append(Math.round(distanceKm(lat, lon, quake.lat, quake.lon)))
					.append(",\"direction\":").append(json(COMPASS[(int) ((bearing + 11.25) / 22.5) % 16])).append(",\"name\":")
					.append(json(t[0] + ", " + t[2])).append('}');
		}
		return new StubServer.Reply(200, "application/json", bytes(body.append(']')));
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

		static Quake of(String[] row, long start) {
			long time = start - age(row[2]);
			long updated = time + Math.min((start - time) / 2, row[11].equals("reviewed") ? 7200000L : 300000L);
			StringBuilder ids = new StringBuilder("," + row[0] + row[1] + ",");
			StringBuilder sources = new StringBuilder("," + row[0] + ",");
			for (String other : row[17].split(" ")) {
				if (!other.isEmpty()) {
					ids.append(other.replace("/", "")).append(',');
					sources.append(other, 0, other.indexOf('/')).append(',');
				}
			}
			return new Quake(row[0], row[1], time, updated, Double.parseDouble(row[3]), Double.parseDouble(row[4]), Double.parseDouble(row[5]),
					Double.parseDouble(row[6]), row[7], row[8].isEmpty() ? null : Integer.valueOf(row[8]), row[9].isEmpty() ? null : Double.valueOf(row[9]),
					row[10].isEmpty() ? null : row[10], row[11], row[12], row[13], row[14], row[15], row[16], ids.toString(), sources.toString());
		}

		String id() {
			return net + code;
		}
	}
}
