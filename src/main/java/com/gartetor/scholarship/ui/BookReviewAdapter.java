/*
 * List adapter that shows one row per BookReview, with the reviewer as title and the review text
 * as detail. Rows are recycled through a view holder stored in the view's tag.
 */
package com.gartetor.scholarship.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.BookReview;

import java.util.List;

public class BookReviewAdapter extends BaseAdapter {

	private int layoutId;
	private Context context;
	private List<BookReview> reviews;
	private LayoutInflater inflater;

	public BookReviewAdapter(Context context, List<BookReview> reviews, int layoutId) {
		this.context = context;
		this.reviews = reviews;
		this.layoutId = layoutId;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Uses the default review row layout.
	 */
	public BookReviewAdapter(Context context, List<BookReview> reviews) {
		this(context, reviews, R.layout.book_review_list_item);
	}

	@Override
	public int getCount() {
		return reviews.size();
	}

	@Override
	public Object getItem(int position) {
		return reviews.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Views are found once, when a row is inflated, and cached in the holder, so recycled
			// rows skip the lookups.
			convertView = inflater.inflate(layoutId, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tvTitle);
			holder.detailView = (TextView) convertView
					.findViewById(R.id.tvDetail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BookReview review = reviews.get(position);
		// Falls back to the user id when the name is null or empty; for example, name "" with id
		// 42 shows "42".
		if (review.getUsername() != null && !review.getUsername().equals("")) {
			holder.titleView.setText(review.getUsername());
		} else {
			holder.titleView.setText("" + review.getUserId());
		}
		// A null or empty detail clears the text left from a recycled row.
		if (review.getDetail() != null && !review.getDetail().equals("")) {
			holder.detailView.setText(review.getDetail());
		} else {
			holder.detailView.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		public TextView titleView;
		public TextView detailView;
		public TextView extraView;
	}

}
