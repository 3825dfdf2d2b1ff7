// Stand-in for the support library's AlertDialog (obfuscated): a platform AlertDialog showing a
// single-choice list, made by its builder d.a; a() returns that list.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class d extends AlertDialog {
    private ListView list;

    d(Context context, int theme) {
        super(context, theme);
    }

    public ListView a() {
        return list;
    }

    public static class a {
        private final d dialog;

        public a(Context context, int theme) {
            dialog = new d(context, theme);
        }

        public a a(String title) {
            dialog.setTitle(title);
            return this;
        }

        public a a(String[] items, int checked, final DialogInterface.OnClickListener listener) {
            dialog.list = new ListView(dialog.getContext());
            dialog.list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            dialog.list.setAdapter(new ArrayAdapter<>(dialog.getContext(),
                    android.R.layout.simple_list_item_single_choice, items));
            dialog.list.setItemChecked(checked, true);
            dialog.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    listener.onClick(dialog, position);
                }
            });
            dialog.setView(dialog.list);
            return this;
        }

        public d b() {
            return dialog;
        }
    }
}
