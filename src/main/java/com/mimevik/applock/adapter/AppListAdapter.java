/*
 * Renders AppItem rows for the app list and reuses recycled row views. A header, marked by an
 * empty package name, shows only its name on a grey background and ignores taps. An app row shows
 * its type, icon and a lock box that reflects AppLockStore, and a tap toggles the lock there.
 */
package com.mimevik.applock.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevik.applock.R;
import com.mimevik.applock.broadcast.AppItem;
import com.mimevik.applock.utils.AppLockStore;
import com.mimevik.applock.vault.ItemAdapter;

import java.util.List;

/**
 * Shows the app list: headers (empty package) as titles, other rows with a lock box that a tap
 * toggles in AppLockStore.
 */
public class AppListAdapter extends ItemAdapter<AppItem> {
    private final Context context;
    private final AppLockStore appLockStore;

    public AppListAdapter(Context context, List<AppItem> items) {
        this.context = context;
        this.appLockStore = new AppLockStore(context);
        setItems(items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view may come from either kind of row, so every property below is set on each
        // call rather than left over from the previous item.
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.app_row, parent, false);
        final AppItem item = getItem(position);
        boolean header = item.packageName.isEmpty();
        ((TextView) view.findViewById(R.id.app_name)).setText(item.appName);
        ((TextView) view.findViewById(R.id.app_type)).setText(item.appType);
        ImageView icon = (ImageView) view.findViewById(R.id.app_icon);
        try {
            // A header's empty package name fails this lookup and gets the default icon, which is
            // then hidden anyway.
            icon.setImageDrawable(context.getPackageManager().getApplicationIcon(item.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            icon.setImageDrawable(context.getPackageManager().getDefaultActivityIcon());
        }
        final CheckBox lockBox = (CheckBox) view.findViewById(R.id.lock_box);
        // Headers are always unchecked, so a tick on a recycled app row does not carry over.
        lockBox.setChecked(!header && appLockStore.isLocked(item.packageName));
        int rowVisibility = header ? View.GONE : View.VISIBLE;
        view.findViewById(R.id.app_type).setVisibility(rowVisibility);
        icon.setVisibility(rowVisibility);
        lockBox.setVisibility(rowVisibility);
        view.setOnClickListener(header ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored state, not the check box, decides the toggle, and the box is then
                // read back from the store so the two agree.
                if (appLockStore.isLocked(item.packageName))
                    appLockStore.removeApp(item.packageName);
                else
                    appLockStore.addApp(item.packageName);
                lockBox.setChecked(appLockStore.isLocked(item.packageName));
            }
        });
        view.setClickable(!header);
        // 0xFFE0E0E0 is an opaque grey; 0 is fully transparent and clears a grey left on a
        // recycled view.
        view.setBackgroundColor(header ? 0xFFE0E0E0 : 0);
        return view;
    }
}
