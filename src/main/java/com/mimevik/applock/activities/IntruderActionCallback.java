/*
 * Drives the contextual action bar for the intruder photo list, working through the static lists
 * in IntruderSelection and the shared adapter in IntruderFragment. Creating the mode inflates the
 * menu and sets MainActivity.resultCode to 1, and destroying it puts the code back to 0 and
 * unselects every item. The delete item removes each selected file and reloads the list, while
 * select-all switches between selecting every item in intruderItems and clearing the selection.
 */
package com.mimevik.applock.activities;

import android.media.MediaScannerConnection;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.mimevik.applock.R;
import com.mimevik.applock.intruder.IntruderFragment;
import com.mimevik.applock.intruder.IntruderSelection;

import java.io.File;
import java.util.ArrayList;

class IntruderActionCallback implements ActionMode.Callback {


    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.item_delete: {
                for (int i = 0; i < IntruderSelection.selectedPaths.size(); i++) {
                    // Each path is removed from disk and then handed to the media scanner, so that
                    // the gallery can drop its entry for the removed image.
                    new File(IntruderSelection.selectedPaths.get(i)).delete();
                    MediaScannerConnection.scanFile(MainActivity.instance, new String[]{IntruderSelection.selectedPaths.get(i)}, null, null);
                }
                // Reload the intruder list after deleting
                SettingsMenuListener.showIntruderSelfie(MainActivity.instance);
                break;
            }
            case R.id.item_select_all:
                // The item's checked flag records whether everything is selected now, so each tap
                // flips between selecting all and selecting none.
                if (menuItem.isChecked()) {
                    for (int i = 0; i < IntruderSelection.selectedItems.size(); i++) {
                        IntruderSelection.selectedItems.get(i).setSelected(false);
                    }
                    IntruderSelection.selectedPaths = new ArrayList<>();
                    IntruderSelection.selectedItems = new ArrayList<>();
                    IntruderFragment.adapter.notifyDataSetChanged();
                    menuItem.setIcon(R.drawable.uncheck_select);
                    menuItem.setChecked(false);
                } else {
                    menuItem.setIcon(R.drawable.check_select);
                    menuItem.setChecked(true);

                    // The lists are replaced before they are filled, so a second select-all cannot
                    // add the same item or path twice.
                    IntruderSelection.selectedPaths = new ArrayList<>();
                    IntruderSelection.selectedItems = new ArrayList<>();
                    for (int i = 0; i < IntruderSelection.intruderItems.size(); i++) {
                        IntruderSelection.intruderItems.get(i).setSelected(true);
                        IntruderSelection.selectedItems.add(IntruderSelection.intruderItems.get(i));
                        IntruderSelection.selectedPaths.add(IntruderSelection.intruderItems.get(i).getPath());
                    }
                    IntruderFragment.adapter.notifyDataSetChanged();
                }
                break;
        }

        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.intruder_menu, menu);
        // resultCode stays 1 for as long as the action mode is open, and onDestroyActionMode
        // resets it to 0.
        MainActivity.resultCode = 1;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        MainActivity.resultCode = 0;

        // The flag on each item is cleared before the lists are replaced, because the item objects
        // outlive the lists and would otherwise still show as selected.
        for (int i = 0; i < IntruderSelection.selectedItems.size(); i++) {
            IntruderSelection.selectedItems.get(i).setSelected(false);
        }
        IntruderSelection.selectedPaths = new ArrayList<>();
        IntruderSelection.selectedItems = new ArrayList<>();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        actionMode.setTitle(MainActivity.instance.getString(R.string.intruder_selfie));
        // Returning false tells the framework that the menu was not changed here.
        return false;
    }
}
