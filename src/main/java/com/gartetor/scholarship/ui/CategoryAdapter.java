/*
 * List adapter that shows each CateInfo's name in a single-text row, caching the text view in a
 * holder kept in the row's tag.
 */
package com.gartetor.scholarship.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.CateInfo;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CateInfo> cateInfos;
	private int layoutId;

	public CategoryAdapter(Context context, List<CateInfo> cateInfos) {
		this.cateInfos = cateInfos;
		inflater = LayoutInflater.from(context);
		layoutId = R.layout.list_item_only_text;
	}

	@Override
	public int getCount() {
		return cateInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return cateInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are not used here; every row returns 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// New rows are inflated without a parent and get a new holder, while recycled rows
			// reuse theirs through getTag.
			convertView = inflater.inflate(layoutId, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CateInfo cate = cateInfos.get(position);
		holder.nameView.setText(cate.getName());
		return convertView;
	}

	public final class ViewHolder {
		public TextView nameView;
	}

}
