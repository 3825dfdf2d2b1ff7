/*
 * Grid adapter for hidden images. Each cell is sized square to itemSize, shows its check mark from
 * the item's selected flag, and runs the item's path through the e_2 chain. Taps read the static
 * HiddenImagesActivity.selectionState. In state 1 a tap flips the item's flag and adds or removes
 * its path in the static items list, so the list and the flags must change together. A long press
 * in state 0 calls HiddenImagesActivity.startSelectionMode.
 */
package com.mimevik.applock.vault;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.a.e_2;
import com.mimevik.applock.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of hidden images. A tap opens the folder the image was hidden from, or in selection mode
 * toggles it; a long press starts selection mode.
 */
public class ImageVaultAdapter extends ItemAdapter<HiddenAudioItem> {
    /**
     * Kept paths of the selected cells.
     */
    public static ArrayList<String> items = new ArrayList<>();
    private Activity activity;
    private int itemSize;

    /**
     * Only the activity, itemSize and the image list are kept. setItems makes the list the backing
     * list and notifies the grid.
     */
    public ImageVaultAdapter(Activity activity, byte[] key, Handler handler, ArrayList<HiddenAudioItem> images, int columnCount, int itemSize) {
        this.activity = activity;
        this.itemSize = itemSize;
        setItems(images);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Rows are recycled, so the check mark, size and both listeners below are set again for
        // the current item on every call.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.hidden_row, parent, false);
        }
        final HiddenAudioItem item = getItem(position);
        final View check = view.findViewById(R.id.imgCheck);
        ImageView thumbnail = (ImageView) view.findViewById(R.id.grid_image);
        // Width and height both take itemSize, which gives square cells.
        thumbnail.getLayoutParams().width = thumbnail.getLayoutParams().height = itemSize;
        check.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        e_2.a(activity).a(item.getPath()).a(R.drawable.img_load).a(thumbnail);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside state 1 a tap does not touch the selection. It opens
                // ImageFolderViewActivity on the parent folder of the path that
                // ImageActionModeCallback.oldPath returns for this file.
                if (HiddenImagesActivity.selectionState != 1) {
                    String oldPath = ImageActionModeCallback.oldPath(activity, item.getPath());
                    activity.startActivity(new Intent(activity, ImageFolderViewActivity.class).putExtra("dir", new File(oldPath).getParent()));
                    return;
                }
                item.setSelected(!item.isSelected());
                check.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
                if (item.isSelected()) {
                    items.add(item.getPath());
                } else {
                    // remove(Object) drops only the first equal path, which matches the single add
                    // made when the item was selected.
                    items.remove(item.getPath());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (HiddenImagesActivity.selectionState == 0) {
                    HiddenImagesActivity.startSelectionMode();
                }
                // Not consumed: the click that follows selects the pressed cell.
                return false;
            }
        });
        return view;
    }
}
