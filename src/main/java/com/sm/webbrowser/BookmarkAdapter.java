/*
 * Binds BookmarkItem rows into a list layout and reuses row views through a ViewHolder stored in
 * each view's tag. Each row shows the item's title and an icon chosen in this order: the item's
 * thumbnail, then its url, then its source's icon name. loadIcon fetches strings that start with
 * http through ImageLoader. It looks up any other string as a drawable resource name and falls
 * back to R.drawable.icon.
 */
package com.sm.webbrowser;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.browser.app.R;
import com.sm.image.ImageLoader;

import java.util.ArrayList;

public class BookmarkAdapter extends ArrayAdapter<BookmarkItem> {

	int layoutResId;
	Context context;
	/**
	 * This is the same list object passed to the ArrayAdapter constructor, so changes made here
	 * are what the adapter shows after notifyDataSetChanged.
	 */
	ArrayList<BookmarkItem> items = new ArrayList<BookmarkItem>();
	
	public BookmarkAdapter(Context context, int layoutResourceId, ArrayList<BookmarkItem> items) {
		super(context, layoutResourceId, items);
		
		layoutResId = layoutResourceId;
		this.context = context;
		this.items = items;
	}
	
	public void addItem(BookmarkItem item) {
		// Inserts just before the last element, so the entry that is currently last stays at the
		// end. With an empty list the index is -1, and add throws.
		items.add(items.size()-1, item);
		notifyDataSetChanged();
	}
	
	public void removeItem(BookmarkItem item) {
		items.remove(item);
		notifyDataSetChanged();
	}
	
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;
		if (row == null) {
			// Requires the context to be an Activity; any other Context fails this cast.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);
			holder = new ViewHolder();
			holder.titleView = (TextView) row.findViewById(R.id.item_text);
			holder.iconView = (ImageView) row.findViewById(R.id.item_image);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		
		BookmarkItem item = items.get(position);
		holder.titleView.setText(item.getTitle());
		if (item.getThumbnail() != null) {
			holder.iconView.setImageBitmap(item.getThumbnail());
		} else if(item.url.length()>0){
			loadIcon(item.url, holder);
		}else{
			loadIcon(item.getSource().icon,holder );
		}
		
		return row; 
	}

	private void loadIcon(String url,  ViewHolder holder) {
	
		if (url.startsWith("http")) {
			ImageLoader bitmapManager = new ImageLoader(context);
			bitmapManager.loadImage(url, R.drawable.icon,  holder.iconView, null);
		}else{
			Drawable defaultDrawable = loadDrawable(url);
			
			if (defaultDrawable != null) {
				holder.iconView.setImageDrawable(defaultDrawable);
			} else {
				holder.iconView.setImageResource(R.drawable.icon);
			}
		}
	
	}
	
	private Drawable loadDrawable(String spriteName)
	{
		try
		{
			String packageName = context.getPackageName();
			// getIdentifier returns 0 for an unknown name, and getDrawable then throws. The catch
			// turns that into null, so the caller shows the default icon.
			int identifier = context.getResources().getIdentifier(spriteName, "drawable", packageName);
			return context.getResources().getDrawable(identifier);
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	static class ViewHolder {
		TextView titleView;
		ImageView iconView;
	}

}
