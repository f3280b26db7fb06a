/*
 * Shows a grid of text choices. The entry equal to the current choice is coloured red_1 and the
 * others black_1. Tapping an entry makes it current, redraws the grid and passes that string to
 * the listener, if one is set.
 */
package com.galmevex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.base.BaseViewHolder;
import com.galmevex.listenter.SubjectChoiceListener;

import java.util.List;

public class MyGridAdapter extends BaseAdapter {
	private Context mContext;
	private String currentItemn;
	public List<String> items;
	private SubjectChoiceListener listener;

	/**
	 * currentItemn must not be null, because getView calls equals on it for every cell.
	 */
	public MyGridAdapter(Context mContext, String currentItemn,
			List<String> items) {
		this.mContext = mContext;
		this.currentItemn = currentItemn;
		this.items = items;
	}

	public void setCurrentSubject(String currentItemn) {
		this.currentItemn = currentItemn;
		notifyDataSetChanged();
	}

	public void setCurrentSubjectListener(SubjectChoiceListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Inflates against parent with attachToRoot false, so the cell takes its layout params
		// from the grid. A recycled view is reused instead.
		if (null == convertView) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_choice,
					parent, false);
		} else {
			view = convertView;
		}

		TextView itemText = BaseViewHolder.get(view, R.id.tv_choice_word);
		itemText.setText(items.get(position));

		// The match uses string equality, so if items holds duplicates, every copy of the current
		// value is highlighted.
		if (currentItemn.equals(items.get(position))) {
			itemText.setTextColor(mContext.getResources().getColor(
					R.color.red_1));
		} else {
			itemText.setTextColor(mContext.getResources().getColor(
					R.color.black_1));
		}
		// The selection is updated and redrawn before the listener runs, so a callback that reads
		// the adapter already sees the new choice.
		itemText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setCurrentSubject(items.get(position));
				if (null != listener)
					listener.onSubjectClick(items.get(position));
			}
		});
		return view;
	}

}
