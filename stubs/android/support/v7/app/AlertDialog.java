// Stand-in for the support library's AlertDialog: a platform AlertDialog showing a single-choice list,
// made by its Builder; getListView() returns that list.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class AlertDialog extends android.app.AlertDialog {
    private ListView list;

    AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public ListView getListView() {
        return list;
    }

    public static class Builder {
        private final AlertDialog dialog;

        public Builder(Context context, int theme) {
            dialog = new AlertDialog(context, theme);
        }

        public Builder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checked, final DialogInterface.OnClickListener listener) {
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

        /**
         * Every call returns the single dialog made in the constructor, whereas the support
         * Builder creates a new dialog each time.
         */
        public AlertDialog create() {
            return dialog;
        }
    }
}
