/*
 * Binds FeedItem objects to list rows that alternate between two layouts. getView inflates a
 * layout chosen by the position's parity and caches the child views in a ViewHolder stored as the
 * row's tag. It then fills the headline, date, source, description and thumbnail, using either a
 * primary or an alternate date and source set depending on whether the row shows an image. A set
 * of already animated positions is shared across calls, so each position fades in at most once. A
 * title-keyed map keeps any random thumbnail choice stable when a row is bound again.
 */
package com.galnodex.android.quake.news;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.artisanglobal.quakefeed.R;
import com.galnodex.android.quake.util.TypefaceCache;
import com.galnodex.android.quake.util.AppUtils;
import com.galnodex.android.quake.widget.EllipsizingTextView;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class NewsAdapter extends ArrayAdapter {
	
    /**
     * Holds boxed Integer positions; getView autoboxes its int position, so lookups match the
     * entries added in the constructor.
     */
    private HashSet animatedPositions;
	
	private boolean showThumbnails = false;
	private boolean randomizeThumbnails = false;
	private Random random;
	/**
	 * Maps a headline title to its chosen drawable resource id, or to -1 for none, so binding the
	 * same title again reuses the first choice; equal titles share one entry.
	 */
	private Map thumbnailAssignments;
	/**
	 * Drawable resource ids still free to assign; each one is removed when picked, so no two
	 * titles get the same drawable.
	 */
	private List drawablePool;
	private HashSet usedDrawables;
	
	public final void reset() {
		usedDrawables.clear();
	}

    /**
     * limitAnimations marks positions 0 to limitAnimations minus one; for example, 3 lets rows 0,
     * 1 and 2 appear without fading, and zero or a negative value marks none.
     */
    public NewsAdapter(Activity activity, List feedItems, boolean mshowThumbnails, int limitAnimations)
    {
        super(activity, 0, feedItems);
        this.animatedPositions = new HashSet();
        // The first positions are treated as already animated
        for(int i = 0; i < limitAnimations; i++) {
            this.animatedPositions.add(Integer.valueOf(i));
        }

        this.showThumbnails = mshowThumbnails;
		// The thumbnail collections are created only when thumbnails are shown and stay null
		// otherwise.
		if(showThumbnails) {
			drawablePool = new ArrayList();
			random = new Random();
			thumbnailAssignments = new HashMap();
			usedDrawables = new HashSet();
		}
    }
    
    // Alternate row layouts: even positions use the left-image layout
    public int getItemViewType(int i)
    {
    	return i % 2 == 0 ? 1 : 0;
    }

	/**
	 * getItemViewType must return values from 0 up to this count minus one, which its parity test
	 * keeps to 0 and 1.
	 */
	public final int getViewTypeCount() { return 2; }
    
    public final View getView(final int position, View convertView, ViewGroup parent)
    {
        final int nViewType = getItemViewType(position);

        ViewHolder holder;
        
        // A null convertView means no recycled row of this type is available, so a new one is
        // inflated and its children are looked up once; a recycled row reuses the holder in its
        // tag.
        if (convertView == null) {
        	// Setup new view holder
        	holder = new ViewHolder();
        	Activity activity = (Activity)getContext();
        	LayoutInflater inflater = activity.getLayoutInflater();
        	// Load the correct view type
        	switch(nViewType) {
        		case 0:
        			convertView = inflater.inflate(R.layout.rss_news_row_right_image, null);
        			break;
        		case 1:
        			convertView = inflater.inflate(R.layout.rss_news_row_left_image, null);
        			break;
        		default:
        			break;
        	}
        	
        	holder.headlineView = (TextView)convertView.findViewById(R.id.headline);
        	Typeface tf = TypefaceCache.loadTypeface(activity, "fonts/RobotoSlab-Regular.ttf");
        	// Applies the slab font only when the inflated headline does not already use it.
        	if (!holder.headlineView.getTypeface().equals(tf)) {
        		holder.headlineView.setTypeface(tf);
        	}
        	
        	holder.dateView = ((TextView)convertView.findViewById(R.id.date));
        	holder.sourceView = ((TextView)convertView.findViewById(R.id.source));
        	holder.descriptionView = ((EllipsizingTextView)convertView.findViewById(R.id.description));
        	holder.descriptionView.setMaxLines(6);
        	holder.thumbnailHolder = convertView.findViewById(R.id.thumbnailHolder);
        	holder.thumbnailView = ((ImageView)convertView.findViewById(R.id.thumbnail));
        	
        	holder.dateAltView = ((TextView)convertView.findViewById(R.id.date2));
        	holder.sourceAltView = ((TextView)convertView.findViewById(R.id.source2));
        	holder.dividerView = ((TextView)convertView.findViewById(R.id.divider2));
        	
        	// Set view holder
        	convertView.setTag(holder);
        }
        else {
        	holder = (ViewHolder)convertView.getTag();
        }

        FeedItem item = (FeedItem)getItem(position);

        holder.headlineView.setText(item.getTitle());
        
        // Using default 'no image' or user-chosen images
		int thumbnailType = -1;
		// hasImage decides both whether a thumbnail is shown and which of the two date and source
		// view sets is used.
		boolean hasImage = item.getImageUrl() != null;
		// Only a row with no feed image, and only when randomizing is on, can take a pool
		// drawable; the first bind of a title decides, and later binds read the map.
		if(!hasImage && randomizeThumbnails) {
			if(!thumbnailAssignments.containsKey(item.getTitle())) {
				item.getDescription().toString();
				double factor = 0.5;
				// Show a random drawable about half of the time.
				if(Math.random() < factor) {
					thumbnailType = (Integer)drawablePool.remove(random.nextInt(drawablePool.size()));
				} else {
					thumbnailType = -1;
				}
				thumbnailAssignments.put(item.getTitle(), thumbnailType);
			} else {
				thumbnailType = (Integer)thumbnailAssignments.get(item.getTitle());
			}
			// A stored -1 means no thumbnail, so hasImage stays false for that title.
			hasImage = thumbnailType > 0;
		}
        
        // Every branch sets the visibility of each view it touches, because a recycled row still
        // carries the state of the item it showed before.
        if (item.getPubDate() != null) {
        	// The time is shown relative to now, in abbreviated form, with minutes as the smallest
        	// unit.
        	CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(item.getPubDate().getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
        	if (hasImage) {
        		holder.dateView.setVisibility(View.VISIBLE);
        		holder.dateView.setText(relativeTime);
        		
        		holder.dateAltView.setVisibility(View.GONE);
        		holder.dividerView.setVisibility(View.GONE);
        	} else {
        		holder.dateAltView.setVisibility(View.VISIBLE);
        		holder.dateAltView.setText(relativeTime);
        		
        		holder.dateView.setVisibility(View.GONE);
        		holder.dividerView.setVisibility(View.VISIBLE);
        	}
        } else {
            holder.dateView.setVisibility(View.GONE);
            holder.dateAltView.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        }
        
        // This block runs after the date block and overrides the divider, so the divider ends
        // visible only on a row with no image that has both a date and a source.
        String source = item.getSource();
        if (source != null) {
        	if (hasImage) {
        		holder.sourceView.setVisibility(View.VISIBLE);
        		holder.sourceView.setText(source);
        		
        		holder.sourceAltView.setVisibility(View.GONE);
        		holder.dividerView.setVisibility(View.GONE);
        	} else {
        		holder.sourceAltView.setVisibility(View.VISIBLE);
        		holder.sourceAltView.setText(source);
        		
        		holder.sourceView.setVisibility(View.GONE);
        		holder.dividerView.setVisibility(item.getPubDate() != null ? View.VISIBLE : View.GONE);
        	}
        } else {
            holder.sourceView.setVisibility(View.GONE);
            holder.sourceAltView.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        }
        
        holder.descriptionView.setText(item.getDescription());

		if(showThumbnails && hasImage) {
			// A positive value is a pool drawable id; otherwise hasImage came from a non-null
			// image URL, which Picasso loads and scales to fit the view.
			if(thumbnailType > 0) {
				holder.thumbnailView.setImageResource(thumbnailType);
			} else {
			    final URL mImageUrl = item.getImageUrl();
                Picasso.with(getContext()).load(mImageUrl.toString()).fit().into(holder.thumbnailView);
			}
			
			holder.thumbnailHolder.setVisibility(View.VISIBLE);
			holder.thumbnailView.setVisibility(View.VISIBLE);
		} else {
			holder.thumbnailHolder.setVisibility(View.GONE);
			holder.thumbnailView.setVisibility(View.GONE);
		}
		
        // Marks the position once it has animated, so scrolling back to it never fades it in
        // again.
        if(!animatedPositions.contains(position)) {
            Animation a = AppUtils.createFadeInAnimation();
            convertView.startAnimation(a);
            animatedPositions.add(position);
        }
        
        return convertView;
    }
}
