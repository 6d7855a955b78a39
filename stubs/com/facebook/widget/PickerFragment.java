/*
 * Stand-in for com.facebook.widget.PickerFragment of the Facebook SDK 3, with its
 * OnDoneButtonClickedListener and OnErrorListener: a support Fragment with a Done button over a
 * multiple-choice list. It lists the items its subclass was given (nothing is fetched); loading
 * them needs an open active Session, otherwise it reports a FacebookException to the error
 * listener, as the SDK does when its request fails. The Done button reports to the done listener.
 */
package com.facebook.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

public abstract class PickerFragment<T> extends Fragment {
	public interface OnDoneButtonClickedListener {
		void onDoneButtonClicked(PickerFragment<?> fragment);
	}

	public interface OnErrorListener {
		void onError(PickerFragment<?> fragment, FacebookException error);
	}

	private OnDoneButtonClickedListener onDoneButtonClickedListener;
	private OnErrorListener onErrorListener;
	private final List<T> items = new ArrayList<T>();
	private final List<T> shown = new ArrayList<T>();
	private ListView listView;
	private ArrayAdapter<String> adapter;

	public void setOnDoneButtonClickedListener(OnDoneButtonClickedListener listener) {
		onDoneButtonClickedListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		onErrorListener = listener;
	}

	/** The checked items, in list order. */
	public List<T> getSelection() {
		List<T> selection = new ArrayList<T>();
		if (listView != null) {
			SparseBooleanArray checked = listView.getCheckedItemPositions();
			for (int i = 0; i < shown.size(); i++) {
				if (checked != null && checked.get(i)) {
					selection.add(shown.get(i));
				}
			}
		}
		return selection;
	}

	/** What a list row shows for an item. */
	abstract String getLabel(T item);

	void setItems(List<T> newItems) {
		items.clear();
		items.addAll(newItems);
		if (isResumed()) {
			loadData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A plain Done button above a checkbox list; the SDK inflates a layout with a title bar
		// and profile pictures.
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		Button doneButton = new Button(getActivity());
		doneButton.setText("Done");
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDoneButtonClickedListener != null) {
					onDoneButtonClickedListener.onDoneButtonClicked(PickerFragment.this);
				}
			}
		});
		layout.addView(doneButton, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
		listView = new ListView(getActivity());
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(adapter);
		layout.addView(listView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}

	private void loadData() {
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			if (onErrorListener != null) {
				onErrorListener.onError(this, new FacebookException("The session is not open"));
			}
			return;
		}
		listView.clearChoices();
		shown.clear();
		shown.addAll(items);
		adapter.clear();
		for (T item : shown) {
			adapter.add(getLabel(item));
		}
	}
}
