// Stand-in for the news search: the articles of the data file as an RSS 2.0 feed, and their thumbnails.
package quakeserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

final class NewsFeed {
	private static final Pattern THUMB = Pattern.compile("/news/thumbs/(\\w+)\\.png");
	private static final DateTimeFormatter PUB_DATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
			.withZone(ZoneOffset.UTC);

	private final List<String[]> articles;
	private final long start;

	NewsFeed(long start) throws IOException {
		this.start = start;
		this.articles = QuakeCatalog.table("/articles.tsv", "\t");
	}

	StubServer.Reply answer(String path, Map<String, String> q, long now) throws IOException {
		if (path.equals("/news")) {
			return rss(q, now);
		}
		Matcher m = THUMB.matcher(path);
		if (m.matches()) {
			for (String[] article : articles) {
				if (article[0].equals(m.group(1))) {
					return new StubServer.Reply(200, "image/png", thumbnail(article[0]));
				}
			}
		}
		return null;
	}

	/** The matching articles, by date with scoring=n and by relevance otherwise, the first num of them. */
	private StubServer.Reply rss(Map<String, String> q, long now) {
		String query = q.getOrDefault("q", "").trim();
		String[] terms = query.toLowerCase(Locale.US).split("\\s+");
		Comparator<String[]> newest = Comparator.comparingLong(article -> -time(article));
		List<String[]> found = articles.stream().filter(article -> score(article, terms) > 0)
				.sorted("n".equals(q.get("scoring")) ? newest : Comparator.<String[]>comparingInt(article -> -score(article, terms)).thenComparing(newest))
				.limit(Integer.parseInt(q.getOrDefault("num", "10"))).collect(Collectors.toList());
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>")
				.append(escape(query)).append(" - News</title><link>https://news.google.com/news?q=").append(URLEncoder.encode(query, StandardCharsets.UTF_8))
				.append("</link><description>News search results</description><language>en</language><lastBuildDate>")
				.append(PUB_DATE.format(Instant.ofEpochMilli(now))).append("</lastBuildDate>\n");
		for (String[] article : found) {
			String link = "https://" + article[3] + "/news/" + article[0] + ".html";
			String html = "<a href=\"" + link + "\"><img src=\"https://news.google.com/news/thumbs/" + article[0]
					+ ".png\" alt=\"\" width=\"80\" height=\"80\"></a><p>" + escape(article[5]) + "</p>";
			xml.append("<item><title>").append(escape(article[4])).append("</title><link>").append(link)
					.append("</link><guid isPermaLink=\"false\">").append(article[0]).append("</guid><pubDate>")
					.append(PUB_DATE.format(Instant.ofEpochMilli(time(article)))).append("</pubDate><description>").append(escape(html))
					.append("</description><source url=\"https://").append(article[3]).append("\">").append(escape(article[2])).append("</source></item>\n");
		}
		return new StubServer.Reply(200, "application/rss+xml; charset=UTF-8", QuakeCatalog.bytes(xml.append("</channel></rss>\n")));
	}

	private long time(String[] article) {
		return start - QuakeCatalog.age(article[1]);
	}

	/** Title words count three times, summary words once; every plain term must occur and no "-" term may. */
	private static int score(String[] article, String[] terms) {
		String[] title = article[4].toLowerCase(Locale.US).split("[^\\p{L}\\p{N}]+");
		String[] summary = article[5].toLowerCase(Locale.US).split("[^\\p{L}\\p{N}]+");
		int score = 1;
		for (String term : terms) {
			if (term.startsWith("-") && term.length() > 1) {
				if (count(title, term.substring(1)) + count(summary, term.substring(1)) > 0) {
					return 0;
				}
			} else if (!term.isEmpty()) {
				int hits = 3 * count(title, term) + count(summary, term);
				if (hits == 0) {
					return 0;
				}
				score += hits;
			}
		}
		return score;
	}

	private static int count(String[] words, String term) {
		int n = 0;
		for (String word : words) {
			if (word.startsWith(term)) {
				n++;
			}
		}
		return n;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Rings spreading from a point, in a colour drawn from the article's id. */
	private static byte[] thumbnail(String id) throws IOException {
		BufferedImage image = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((id.hashCode() % 360) / 360f, 0.45f, 0.75f));
		g.fillRect(0, 0, 80, 80);
		g.setColor(Color.WHITE);
		int x = 20 + Math.floorMod(id.hashCode(), 40);
		int y = 20 + Math.floorMod(id.hashCode() / 40, 40);
		for (int r = 6; r < 80; r += 14) {
			g.drawOval(x - r, y - r, 2 * r, 2 * r);
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
