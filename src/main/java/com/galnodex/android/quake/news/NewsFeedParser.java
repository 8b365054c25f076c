/*
 * Downloads the feed as text, walks it with a pull parser and fills one FeedItem per item element
 * from its title, link, source, pubDate and description children. Tags outside an item are
 * ignored. Only items whose running index is at or past skipCount are kept. When thumbnails are
 * on, the first img src in a description becomes the item's image URL, resolved against the feed
 * URL. The description's text is its HTML with tags stripped, entities decoded and whitespace
 * collapsed.
 */
package com.galnodex.android.quake.news;

import android.util.Log;
import android.util.Xml;

import com.galnodex.android.quake.util.Constants;
import com.galnodex.android.quake.util.NetworkUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an RSS 2.0 feed into FeedItems: the items after the first skipCount, up to item maxCount.
 */
public final class NewsFeedParser {

    /**
     * Captures the quoted src value of an img tag in either quote style; requiring whitespace
     * before src keeps attributes such as data-src from matching.
     */
    private static final Pattern IMAGE_SOURCE = Pattern.compile("<img[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private final boolean showThumbnails;
    private final int maxCount;
    private final int skipCount;

    public NewsFeedParser(boolean showThumbnails, int maxCount, int skipCount) {
        this.showThumbnails = showThumbnails;
        this.maxCount = maxCount;
        this.skipCount = skipCount;
    }

    /**
     * A failed download or a broken feed ends the list early; what was read so far is returned.
     */
    public List parse(String url) {
        List items = new ArrayList();
        // RFC 822 style dates; Locale.US keeps day and month names English on any device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
        try {
            URL feedUrl = new URL(url);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(NetworkUtils.readUrl(feedUrl)));
            FeedItem item = null;
            int index = 0;
            // maxCount bounds the index, skipped items included: with skipCount 5 and maxCount 15
            // the loop stops after item 15, returning items 5 to 14, ten in all.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && index < maxCount; event = parser.next()) {
                String name = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("item".equals(name)) {
                        item = new FeedItem();
                    } else if (item == null) {
                        // Elements before the first item, such as the channel's own title, set
                        // nothing.
                        continue;
                    } else if ("title".equals(name)) {
                        item.setTitle(parser.nextText().trim());
                    } else if ("link".equals(name)) {
                        // A malformed link throws MalformedURLException, which ends the whole
                        // parse at the outer catch.
                        item.setLink(new URL(parser.nextText().trim()));
                    } else if ("source".equals(name)) {
                        item.setSource(parser.nextText().trim());
                    } else if ("pubDate".equals(name)) {
                        try {
                            item.setPubDate(dateFormat.parse(parser.nextText().trim()));
                        } catch (ParseException e) {
                            // A bad date leaves pubDate unset but keeps the item.
                            Log.v(Constants.logTag, "news date", e);
                        }
                    } else if ("description".equals(name)) {
                        String html = parser.nextText();
                        Matcher image = IMAGE_SOURCE.matcher(html);
                        if (showThumbnails && image.find()) {
                            item.setImageUrl(new URL(feedUrl, HtmlEntities.decode(image.group(1))));
                        }
                        // Tags are replaced by spaces before entities are decoded, so an encoded
                        // angle bracket in the text survives as a character.
                        item.setDescription(HtmlEntities.decode(html.replaceAll("<[^>]*>", " ")).replaceAll("\\s+", " ").trim());
                    }
                } else if (event == XmlPullParser.END_TAG && "item".equals(name) && item != null) {
                    if (index >= skipCount) {
                        items.add(item);
                    }
                    index++;
                    // Clearing item makes tags between items count as outside any item again.
                    item = null;
                }
            }
        } catch (Exception e) {
            Log.v(Constants.logTag, "news", e);
        }
        return items;
    }
}
