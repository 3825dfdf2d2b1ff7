/*
 * Binds GalleryItem rows for the main album grid, sizing each thumbnail and check icon as a square
 * half the screen width. When selectable, a tap toggles the item's selected flag and keeps three
 * static lists in step: selectedItems, selectedOldPaths (from getPath) and selectedPaths (from
 * getName). The first selection enters MainAlbumActivity's selection mode, guarded by the static
 * firstSelection flag. When selectedPaths empties, the action mode is finished and the flag reset.
 * setItems sorts the incoming list before handing it to ItemAdapter.
 */
package com.mimevik.applock.vault;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.a.a.e_2;
import com.mimevik.applock.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainAlbumAdapter extends ItemAdapter<GalleryItem> {

   
   // constants:
   private static final String TAG = "q";

   // vars:
   private Activity activity;
   /**
    * Starts true; while false, taps return at once and selection cannot change.
    */
   private boolean selectable;

   
   /**
    * Static, so it is shared by every adapter instance and stays set across screens until
    * selectedPaths empties again.
    */
   public static boolean firstSelection = true;
   public static ArrayList<String> selectedPaths = new ArrayList<String>();
   public static ArrayList<String> selectedOldPaths = new ArrayList<String>();
   public static ArrayList<GalleryItem> selectedItems = new ArrayList<GalleryItem>();
   
   public MainAlbumAdapter(Activity activity) {
      this.activity = activity;
      selectable = true;
   }

   public void setSelectable(boolean selectable) {
      this.selectable = selectable;
   }

   public static class ViewHolder {

	   public ImageView thumbnail;
	    public ImageView checkIcon;
	    public CheckBox checkBox;
	    public int position;
	    public GalleryItem item;
	}
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
	   final ViewHolder holder;

	    if(convertView==null)
	    {
	        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        holder = new ViewHolder();
	        holder.position=position;
	        convertView = inflater.inflate(R.layout.list_item_gallery, null);
	        holder.thumbnail = (ImageView) convertView.findViewById(R.id.imgThumbnail);
	        holder.checkIcon = (ImageView) convertView.findViewById(R.id.imgCheck);
	        holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
	        // Set only when a row is inflated, e.g. a 1080-pixel-wide screen gives 540 by 540.
	        holder.thumbnail.getLayoutParams().width = MainAlbumActivity.getScreenWidth(activity) / 2;
	        holder.thumbnail.getLayoutParams().height = MainAlbumActivity.getScreenWidth(activity) / 2;
	        holder.checkIcon.getLayoutParams().width = MainAlbumActivity.getScreenWidth(activity) / 2;
	        holder.checkIcon.getLayoutParams().height = MainAlbumActivity.getScreenWidth(activity) /2 ;
	        convertView.setTag(holder);


	    }
	    else
	    {
	        holder = (ViewHolder)convertView.getTag();
	    }

	    holder.thumbnail.setBackgroundColor(Color.parseColor("#ffffff"));
	    // Rebinding holder.item on each call makes the click listener act on the row the recycled
	    // view now shows.
	    holder.item = getItem(position);
	      if(holder.item.isSelected()){
	          holder.checkIcon.setVisibility(View.VISIBLE);
	          holder.checkBox.setChecked(true);
	      }
	      else {
	          holder.checkIcon.setVisibility(View.INVISIBLE);
	          holder.checkBox.setChecked(false);
	      }
	      // The thumbnail source is getName(), the same value kept in selectedPaths.
	      e_2.a(activity).a(holder.item.getName()).a().a(R.drawable.img_load).a(holder.thumbnail);

	   com.b.a.c animator = new com.b.a.c(convertView);
	   animator.a();
      convertView.setOnClickListener(new View.OnClickListener() {
   	   @Override
   	   public void onClick(View v) {
   		   // A row that is not selectable ignores the tap, leaving all three lists and the title
   		   // unchanged.
   		   if (!selectable) {
   			   return;
   		   }
   		   boolean selected =holder.item.isSelected();
   		   
   		   if (selected) {
   		     selectedItems.remove(holder.item);
   		     selectedOldPaths.remove(holder.item.getPath());
   		     selectedPaths.remove(holder.item.getName());
   		    holder.checkIcon.setVisibility(View.INVISIBLE);
   		    holder.checkBox.setChecked(false);
   		     holder.item.setSelected(false);
   		   } else {
   			selectedItems.add(holder.item);
   			selectedOldPaths.add(holder.item.getPath());
			 selectedPaths.add(holder.item.getName());
			    holder.item.setSelected(true);
			    holder.checkIcon.setVisibility(View.VISIBLE);
			    holder.checkBox.setChecked(true);
   		   }
   		   
   		   // Example: from none selected, a tap makes the size 1 with firstSelection true, so
   		   // selection mode starts and the flag drops; tapping the same row again makes it 0, so
   		   // the mode is finished and the flag is reset.
   		   if (selectedPaths.size() > 0 ) {
              
               if (firstSelection) {
            	   MainAlbumActivity.enterSelectionMode();
            	   firstSelection = false;
               }
            
           } else {
              MainAlbumActivity.actionMode.finish();
               firstSelection = true;
           }
   		   
   		 // Runs after finish() too, on the same actionMode reference, so it sets the title even
   		 // when the count is 0.
   		 MainAlbumActivity.actionMode.setTitle(selectedPaths.size()+" item selected");
   	   }
      });

       return convertView;
   }

   @Override
   public void setItems(List<GalleryItem> items) {
      if (items != null) {
         // Sorted by GalleryItem.compareTo, which puts the newest date first. A null list is passed
         // on unsorted.
         Collections.sort(items);
      }

      // Collections.sort reorders in place, so the caller's list object is also reordered before
      // the superclass receives it.
      super.setItems(items);
   }
}
