package com.mimevik.applock.vault;

// define a media type:
public enum MediaType {
   
   /**
    * Kind of media an item holds; GalleryItem stores one value per item.
    */
   VIDEO,
   PHOTO,
   AUDIO
   
}
