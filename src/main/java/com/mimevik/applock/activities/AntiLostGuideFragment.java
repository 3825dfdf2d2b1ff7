package com.mimevik.applock.activities;

import android.os.Bundle;
import android.support.v4.app.h;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevik.applock.R;

/**
 * How to get back in after forgetting the lock.
 */
public class AntiLostGuideFragment extends h {

    @Override
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        MainActivity.drawerToggle.a(false);
        TextView text = new TextView(f());
        text.setPadding(48, 48, 48, 48);
        text.setText(R.string.anti_lost_text);
        return text;
    }
}
