/*
 * Lists the image files of the app's external "Intruder" folder in a grid and lets the user select
 * them. Each new view empties the shared IntruderSelection lists and refills intruderItems from
 * disk. The grid adapter reads that same list, so a tapped position indexes both. A tap opens the
 * selection mode if it is not open yet, flips the photo's selected flag and keeps selectedItems
 * and selectedPaths in step. The adapter is public static so the grid can be refreshed from
 * outside this fragment.
 */
package com.mimevik.applock.intruder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.a.a.e_2;
import com.mimevik.applock.R;
import com.mimevik.applock.activities.KeyboardSettings;
import com.mimevik.applock.activities.MainActivity;
import com.mimevik.applock.vault.ItemAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * The image files of the intruder folder. A tap selects a photo and opens the selection mode,
 * whose menu selects all or deletes.
 */
public class IntruderFragment extends Fragment {
    public static BaseAdapter adapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        GridView grid = (GridView) inflater.inflate(R.layout.crop_image, container, false);
        // These are new lists rather than cleared ones, so any selection from an earlier view is
        // dropped.
        IntruderSelection.intruderItems = new ArrayList<>();
        IntruderSelection.selectedItems = new ArrayList<>();
        IntruderSelection.selectedPaths = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, and the loop's null
        // check turns that into an empty grid.
        File[] files = getActivity().getExternalFilesDir("Intruder").listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Case-insensitive match for at least one character followed by .jpg, .jpeg or .png:
            // "A.JPEG" passes, while ".png" and "a.gif" do not.
            if (files[i].getName().matches("(?i).+\\.(jpe?g|png)")) {
                IntruderSelection.intruderItems.add(new IntruderSelection.Photo(files[i].getPath()));
            }
        }
        ItemAdapter<IntruderSelection.Photo> photos = new ItemAdapter<IntruderSelection.Photo>() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.grid_cell, parent, false);
                }
                IntruderSelection.Photo photo = getItem(position);
                e_2.a(getActivity()).a(photo.getPath()).a().a(R.drawable.img_load)
                        .a((ImageView) convertView.findViewById(R.id.cell_image));
                // The tick overlay follows each photo's selected flag, which is why each tap ends
                // with notifyDataSetChanged.
                convertView.findViewById(R.id.cell_check).setVisibility(photo.selected ? View.VISIBLE : View.GONE);
                return convertView;
            }
        };
        photos.setItems(IntruderSelection.intruderItems);
        adapter = photos;
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // resultCode is 1 while the selection mode is open.
                if (MainActivity.resultCode != 1) {
                    // Only the first tap of a selection starts the action mode; later taps just
                    // change the selection.
                    KeyboardSettings.startIntruderSelection(getActivity());
                }
                IntruderSelection.Photo photo = IntruderSelection.intruderItems.get(position);
                photo.setSelected(!photo.selected);
                if (photo.selected) {
                    IntruderSelection.selectedItems.add(photo);
                    // Paths are added and removed together with the Photo objects, so both lists
                    // hold the same selection in the same order.
                    IntruderSelection.selectedPaths.add(photo.getPath());
                } else {
                    IntruderSelection.selectedItems.remove(photo);
                    IntruderSelection.selectedPaths.remove(photo.getPath());
                }
                adapter.notifyDataSetChanged();
            }
        });
        return grid;
    }
}
