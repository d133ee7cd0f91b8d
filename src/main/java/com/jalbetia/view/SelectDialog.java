/*
 * Shows a Holo light dialog without an action bar that holds a title view above a list of the
 * given strings. The constructor inflates the layout and wires the list, so setmTitle and
 * setmDialogListener work at any time after construction. A row tap passes that row's string to
 * the listener, if one is set, and then dismisses the dialog.
 */
package com.jalbetia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbetia.R;

/**
 * Dialog with a title above a list of strings; tapping a row reports that string and closes.
 */
public class SelectDialog extends Dialog {
	private TextView mTitle;
	private OnDialogItemClickListener mDialogListener;

	public interface OnDialogItemClickListener {
		void onItemClickListener(Object obj);
	}

	public SelectDialog(Context context, final String[] items) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		setContentView(R.layout.dialog_select_view);
		mTitle = (TextView) findViewById(R.id.dialog_title);
		ListView list = (ListView) findViewById(R.id.dialog_list);
		list.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_select_view_item, R.id.dialog_list_item, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mDialogListener != null) {
					// The position indexes the same array the adapter was built from, so it picks
					// the string of the tapped row.
					mDialogListener.onItemClickListener(items[position]);
				}
				// Dismisses even when no listener has been set.
				dismiss();
			}
		});
	}

	public void setmTitle(String title) {
		mTitle.setText(title);
	}

	public void setmDialogListener(OnDialogItemClickListener listener) {
		mDialogListener = listener;
	}
}
