/*
 * A selectable vault gallery entry holding a name, path, media type and date; sorting a list of
 * them puts the newest date first.
 */
package com.mimevik.applock.vault;

public class GalleryItem implements Comparable {

   private int id;
   private String name;
   private MediaType type;
   private Long date;
   private boolean selected;
   private String path;

   @Override
    public int compareTo(Object another) {
        return compareDate((GalleryItem)another);
    }

   public GalleryItem(int id, String name, MediaType type, long date, boolean selected, String path) {
      this.id = id;
      this.name = name;
      this.type = type;
      this.date = date;
      this.selected = selected;
      this.path = path;
   }
   
   public String getName() {
      return name;
   }
   
   public String getPath() {
      return path;
   }

   public boolean isSelected() {
      return selected;
   }

   public void setSelected(boolean selected) {
      this.selected = selected;
   }

   
   
   /**
    * The order is reversed by comparing the other item's date to this one's: an item dated 5
    * against one dated 9 gives a positive result, so it sorts after it.
    */
   public int compareDate(GalleryItem item) {
      return item.date.compareTo(date);
   }
}
