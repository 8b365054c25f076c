/*
 * Tests NewsFeedParser and HtmlEntities. The parser is built with a flag and two numbers, and
 * parse then reads a feed URL. The tests compare a paged result against the full list, check
 * entity decoding, and check that a bad item stops the list.
 */
package com.galnodex.android.quake.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnodex.android.quake.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedParserTest {
    @Test
    public void pagesOfTheServerFeedWithThumbnailsOnOrOff() throws Exception {
        AppRun.server();
        String url = "https://news.google.com/news?ie=UTF-8&output=rss&num=5&q=earthquake&scoring=n";
        List<FeedItem> all = new NewsFeedParser(true, 5, 0).parse(url);
        // With 4 and 2, the result holds only the items at indexes 2 and 3 of the full list: two
        // items, not four.
        List<FeedItem> page = new NewsFeedParser(false, 4, 2).parse(url);
        assertEquals(5, all.size());
        FeedItem first = all.get(0);
        assertEquals("Pacific Coast Ledger https://www.pacificcoastledger.example/news/a01.html https://news.google.com/news/thumbs/a01.png",
                first.getSource() + " " + first.getLink() + " " + first.getImageUrl());
        assertTrue(first.getDescription().toString().startsWith("A magnitude 6.4 earthquake struck off the east coast of Honshu,"));
        assertNotNull(first.getPubDate());
        assertEquals(2, page.size());
        assertEquals(all.get(2).getLink(), page.get(0).getLink());
        assertEquals(all.get(3).getTitle(), page.get(1).getTitle());
        assertNull(page.get(0).getImageUrl());
    }

    @Test
    public void entitiesDecodedAndABrokenItemEndsTheList() throws Exception {
        URL feed = AppRun.serveBody("<rss><channel><title>not an item</title><item><title>A &amp; B</title><pubDate>yesterday</pubDate>"
                + "<description>&lt;img src=&quot;t.png?a=1&amp;amp;b=2&quot;&gt;&lt;p&gt;Tom &amp;amp; Jerry&amp;nbsp;&amp;quot;live&amp;quot;&lt;/p&gt;</description>"
                + "</item><item><title>C</title><link>no link</link></item><item><title>D</title></item></channel></rss>");
        // The first item is kept even though it has no link and its pubDate does not parse (it
        // gives null). The second, whose link is the text "no link", ends the list, so D is never
        // returned.
        List<FeedItem> items = new NewsFeedParser(true, 10, 0).parse(feed.toString());
        assertEquals(1, items.size());
        // The description is encoded twice. XML decoding yields HTML, whose img src becomes the
        // image URL resolved against the feed URL. The paragraph text is decoded once more, with
        // &nbsp; turning into a plain space.
        assertEquals("A & B|Tom & Jerry \"live\"|" + new URL(feed, "t.png?a=1&b=2") + "|null", items.get(0).getTitle() + "|"
                + items.get(0).getDescription() + "|" + items.get(0).getImageUrl() + "|" + items.get(0).getPubDate());
    }

    @Test
    public void htmlEntities() {
        // Named and numeric entities decode, including &apos;, while an unknown name such as
        // &bogus; is left as it is.
        assertEquals("<a> & \"q\" 'x' \u00a9 &bogus; <", HtmlEntities.decode("&lt;a&gt; &amp; &quot;q&#34; &#39;x&apos; &copy; &bogus; &lt;"));
    }
}
