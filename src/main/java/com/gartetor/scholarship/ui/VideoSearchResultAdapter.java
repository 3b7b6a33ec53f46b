/*
 * List adapter for video search results, where each item is a map holding a VideoSeriesInfo under
 * the key videoInfo. getView inflates or recycles a row and caches its views in a holder, then
 * bindView fills in the title, speaker and cover. bindView is protected, so subclasses can change
 * how a row is filled.
 */
package com.gartetor.scholarship.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chaoxing.video.document.VideoSeriesInfo;
import com.gartetor.image.loader.ImageManager;
import com.gartetor.scholarship.R;
import com.gartetor.storage.FileUtil;
import com.gartetor.util.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class VideoSearchResultAdapter extends BaseAdapter {
	
	protected static final String LOG_TAG = VideoSearchResultAdapter.class.getSimpleName();
	protected static final int DEFAULT_CODE = 1026561;
	
	private LayoutInflater inflater;
	protected List<Map<String, Object>> items;
	private int layoutId;
	private Context context;

	private ImageManager imageLoader = ImageManager.getInstance();
	
	/**
	 * Uses the default layout; the second constructor takes a custom layout, which must contain
	 * the same three view ids or binding throws on a null view.
	 */
	public VideoSearchResultAdapter(Context context, List<Map<String, Object>> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
		layoutId = R.layout.video_search_result_list_item;
		this.context = context;
	}
	
	public VideoSearchResultAdapter(Context context, List<Map<String, Object>> items, int layoutId) {
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(layoutId, null);
			holder.cover = (ImageView)convertView.findViewById(R.id.ivSearchRstCover);
			holder.title = (TextView) convertView.findViewById(R.id.tvSearchRstTitle);
			holder.author = (TextView) convertView.findViewById(R.id.tvSearchRstAuthor);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindView(position, holder);
		return convertView;
	}

	protected void bindView(int position, ViewHolder holder) {
		Map<String, Object> map = items.get(position);
		VideoSeriesInfo videoInfo = (VideoSeriesInfo)map.get("videoInfo");
		// Items without a videoInfo entry are not bound at all.
		if(videoInfo != null){
			holder.title.setText(videoInfo.getTitle());
			holder.author.setText("主讲人："+videoInfo.getKeySpeaker());
			// The cover is read only from a local file for the series id; nothing is downloaded
			// here.
			String uri = FileUtil.getCoverPath(videoInfo.getSerid());
			Bitmap bitmap = null;
			if(!StringUtils.isEmpty(uri)){
				File f = new File(uri);
				if(f.exists()){
					// Loaded synchronously on the calling thread, which is the UI thread during
					// getView.
					bitmap = imageLoader.loadImageSync(Uri.fromFile(f).toString());
				}
				
			}
			if(bitmap != null){
				holder.cover.setImageBitmap(bitmap);
				holder.cover.setBackgroundResource(R.drawable.video_cover_bg);
			}else{
				holder.cover.setBackgroundResource(R.drawable.video_loading_cover);
				holder.cover.setImageDrawable(null);
			}
		}
	}

	public final class ViewHolder {
		public ImageView cover;
		public TextView title;
		public TextView author;
	}

}
