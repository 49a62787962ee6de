/*
 * Turns the kept history string into an array of distinct words, newest first, and feeds a
 * ListView whose click listener it installs itself. The array is the only state. Clearing the
 * history empties both the file and the array, and getCount then hides the clear row as well. Taps
 * act only while mIsOnclick is true.
 */
package com.solrovia.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.commonlib.FileService;
import com.solrovia.discover.R;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The search history: the words of the history file (each ended by ","), newest first and each once,
 * with a last row that clears the history. While taps are on (setIsOnclick), a tap on a word puts it
 * in the search box and hands it to the listener to search.
 */
public class SearchHistoryAdapter extends BaseAdapter {

	public interface OnClickHistoryInterface {
		void onClickToSearch(String word);
	}

	private final Context mContext;
	private final EditText mInput;
	private String[] mHistories;
	private OnClickHistoryInterface mListener;
	private boolean mIsOnclick = true;

	public SearchHistoryAdapter(Context context, ListView listView, String history, EditText input) {
		mContext = context;
		mInput = input;
		// Walking the split words from the end puts the last written word first, and the
		// LinkedHashSet keeps each word at its newest place. For "a,b,a," the split gives a, b, a;
		// read backwards this yields a, b, so the list shows a, then b.
		String[] words = history.split(",");
		Set<String> newestFirst = new LinkedHashSet<String>();
		for (int i = words.length - 1; i >= 0; i--) {
			// Blank entries are skipped, but words are kept untrimmed, so " a" and "a" become two
			// rows.
			if (words[i].trim().length() > 0) {
				newestFirst.add(words[i]);
			}
		}
		mHistories = newestFirst.toArray(new String[newestFirst.size()]);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onClickRow(position);
			}
		});
	}

	public String[] getHistories() {
		return mHistories;
	}

	public void setListener(OnClickHistoryInterface listener) {
		mListener = listener;
	}

	/** Taps on the rows are taken only while this is true (the history is on screen). */
	public void setIsOnclick(boolean isOnclick) {
		mIsOnclick = isOnclick;
	}

	private void onClickRow(int position) {
		if (!mIsOnclick) {
			return;
		}
		// The position equal to the word count is the clear row that follows the words.
		if (position == mHistories.length) {
			new FileService(mContext).clearSearchHistory(FileService.searchHistoryFile);
			mHistories = new String[0];
			notifyDataSetChanged();
			return;
		}
		String word = mHistories[position];
		// The cursor moves to the end of the word before the listener searches it.
		mInput.setText(word);
		mInput.setSelection(word.length());
		if (mListener != null) {
			mListener.onClickToSearch(word);
		}
	}

	@Override
	public int getCount() {
		// The words, then the clear row (only when there are words).
		return mHistories.length == 0 ? 0 : mHistories.length + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < mHistories.length ? mHistories[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is reused for both words and the clear row, so its text and colour are set every
		// time.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.search_history_item, parent, false));
		if (position < mHistories.length) {
			view.setText(mHistories[position]);
			view.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
		} else {
			view.setText(R.string.search_clear_history);
			view.setTextColor(mContext.getResources().getColor(R.color.gray));
		}
		return view;
	}
}
