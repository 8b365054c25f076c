/*
 * Holds one news entry as mutable fields with plain setters and getters; the guid can only be set,
 * never read back. NewsAdapter reads the title, source, image URL, description and publication
 * date to fill a list row, and treats a null image URL, date or source as absent. No setter
 * validates its argument, so any field may be null.
 */
package com.galnodex.android.quake.news;

import java.io.Serializable;
import java.net.URL;
import java.util.Date;

public final class FeedItem implements Serializable {
	
	private String title;
	private String source;
    private URL link;
    private URL imageUrl;
    private CharSequence description;
    private Date pubDate;
    // Stored only; nothing in this class reads it
    @SuppressWarnings("unused")
	private String guid;

    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    
    public void setSource(String source) { this.source = source; }
    public String getSource() { return source; }

    public void setLink(URL link) { this.link = link; }
    public URL getLink() { return link; }
    public void setImageUrl(URL mImageUrl) { imageUrl = mImageUrl; }
    public URL getImageUrl() { return imageUrl; }

    public void setDescription(CharSequence description) { this.description = description; }
    public CharSequence getDescription() { return description; }

    public void setPubDate(Date pubDate) { this.pubDate = pubDate; }
    public Date getPubDate() { return pubDate; }
    
    public void setGuid(String guid) { this.guid = guid; }
}
