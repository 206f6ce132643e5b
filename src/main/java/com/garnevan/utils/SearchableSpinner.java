/*
 * Replaces the spinner's dropdown with a dialog that holds a search box and a list of the
 * adapter's items as strings. Typing filters the list, and tapping a row selects the matching
 * position in the real adapter and closes the dialog. The dialog is rebuilt on every click, so it
 * shows the adapter's current items and takes its title and button text from the setters at that
 * moment.
 */
package com.garnevan.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Spinner that opens a dialog with a search field and a filtered list instead of the usual
 * dropdown.
 */
public class SearchableSpinner extends Spinner {
	private String title;
	private String positiveButton;

	public SearchableSpinner(Context context) {
		super(context);
	}

	public SearchableSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPositiveButton(String positiveButton) {
		this.positiveButton = positiveButton;
	}

	@Override
	public boolean performClick() {
		Context context = getContext();

		// item texts of the whole adapter
		final ArrayList<String> allItems = new ArrayList<String>();
		SpinnerAdapter adapter = getAdapter();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++)
				allItems.add(String.valueOf(adapter.getItem(i)));
		}

		// shown texts and their positions in the full adapter
		final ArrayList<String> shownItems = new ArrayList<String>(allItems);
		// shownPositions maps each list row to its adapter index, and must stay in step with
		// shownItems, which backs the list adapter.
		final ArrayList<Integer> shownPositions = new ArrayList<Integer>();
		for (int i = 0; i < allItems.size(); i++)
			shownPositions.add(i);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		EditText search = new EditText(context);
		search.setSingleLine(true);
		layout.addView(search, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		ListView listView = new ListView(context);
		final ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, shownItems);
		listView.setAdapter(listAdapter);
		layout.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(layout)
				.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
					}
				})
				.create();

		// case-insensitive contains filter
		search.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			public void afterTextChanged(Editable s) {
				// Lowercases both sides in the default locale; an empty query matches every item
				// and restores the full list.
				String query = s.toString().toLowerCase(Locale.getDefault());
				// The list adapter holds shownItems itself, so the lists are refilled in place and
				// notifyDataSetChanged redraws them.
				shownItems.clear();
				shownPositions.clear();
				for (int i = 0; i < allItems.size(); i++) {
					if (allItems.get(i).toLowerCase(Locale.getDefault()).contains(query)) {
						shownItems.add(allItems.get(i));
						shownPositions.add(i);
					}
				}
				listAdapter.notifyDataSetChanged();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Translates the filtered row back to the adapter: after filtering to items 2 and
				// 5, tapping row 1 selects adapter position 5.
				setSelection(shownPositions.get(position));
				dialog.dismiss();
			}
		});

		dialog.show();
		// Returning true reports the click as handled without calling the Spinner's own
		// performClick, so its dropdown never opens.
		return true;
	}
}
