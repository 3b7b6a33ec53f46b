/*
 * Binds rows of maps to item views, taking the SearchResultInfo stored under JournalApi.KEY_RESULT
 * as each row's item. Views are reused, and every bind resets their text, tag and click listener
 * to the current row.
 */
package com.gartetor.scholarship.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.api.JournalApi;

import java.util.List;
import java.util.Map;

/**
 * Rows of found articles: title, author, and journal with year and issue. A tapped row goes to
 * the listener, with the row's SearchResultInfo as the view's tag.
 */
public class JournalListAdapter extends BaseAdapter {

	final Context context;
	private final List<Map<String, Object>> list;
	final int layout;
	private View.OnClickListener listener;

	public JournalListAdapter(Context context, List<Map<String, Object>> list, int layout) {
		this.context = context;
		this.list = list;
		this.layout = layout;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// The row's item is not the map itself but its KEY_RESULT value, which getView casts to
		// SearchResultInfo.
		return list.get(position).get(JournalApi.KEY_RESULT);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A view is inflated only when none is recycled; a recycled one is fully rebound
			// below.
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		SearchResultInfo info = (SearchResultInfo) getItem(position);
		((TextView) convertView.findViewById(R.id.tvJournalTitle)).setText(info.getTitle());
		((TextView) convertView.findViewById(R.id.tvJournalAuthor)).setText(info.getAuthor());
		// Parts that are null are skipped: kname "K", year "2010" and issue "3" give "K 2010 (3)",
		// while a missing kname gives " 2010", which trim turns into "2010".
		StringBuilder source = new StringBuilder();
		if (info.getKname() != null) {
			source.append(info.getKname());
		}
		if (info.getYear() != null) {
			source.append(' ').append(info.getYear());
		}
		if (info.getQiHao() != null) {
			source.append(" (").append(info.getQiHao()).append(')');
		}
		((TextView) convertView.findViewById(R.id.tvJournalSource)).setText(source.toString().trim());
		// The tag is reset on every bind, so a recycled view always hands the listener the info of
		// its current row.
		convertView.setTag(info);
		convertView.setOnClickListener(listener);
		return convertView;
	}
}
