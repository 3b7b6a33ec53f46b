/*
 * Shows a list of per-platform accounts as rows. Each row has the platform icon and name, the
 * account name when the account is bound, and one button styled as unbind or bind according to the
 * bound state. Rows are recycled through a ViewHolder kept in each view's tag. Every button click,
 * in either state, reaches the caller's OnUnbindListener through UnbindClickListener with the row
 * position, so the listener decides what to do from the account at that position. The DAO and
 * service binder are only held here for callers to read back.
 */
package com.gartetor.weibo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chaoxing.share.R;
import com.gartetor.weibo.dao.WeiboUserInfoDao;
import com.renn.rennsdk.RennClient;

import java.util.List;

public class WeiboAccountAdapter extends BaseAdapter {
	
	private int layoutId;
	private LayoutInflater inflater;
	private List<WeiboUserInfo> accounts;
	/**
	 * Package-private so UnbindClickListener can read it at click time; while it is null, clicks
	 * are ignored.
	 */
	OnUnbindListener listener;
	public void setOnUnbindListener(OnUnbindListener listener){
		this.listener = listener;
	}
	private Context context;
	private WeiboService.WeiboBinder service;
	private RennClient rennClient;
	
	public WeiboAccountAdapter(Context context, List<WeiboUserInfo> accounts) {
		this.accounts = accounts;
		layoutId = R.layout.weibo_list_item;
		inflater = LayoutInflater.from(context);
		rennClient = RennClient.getInstance(context);
		this.context = context;
	}

	public int getCount() {
		return accounts.size();
	}

	public Object getItem(int position) {
		return accounts.get(position);
	}

	/**
	 * Every row reports id 0, so row ids cannot tell accounts apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are inflated and looked up only for a new row; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.name = (TextView) convertView.findViewById(R.id.tvWeiboName);
			holder.username = (TextView) convertView.findViewById(R.id.tvUsername);
			holder.unbindButton = (Button) convertView.findViewById(R.id.btnUnbind);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WeiboUserInfo item = accounts.get(position);
		// Platform codes 1 to 4 each choose an icon and a name resource; any other code sets
		// neither.
		if (item.getPlatform() == 1) {
			holder.icon.setImageResource(R.drawable.share_sina_on);
			holder.name.setText(context.getString(R.string.weibo_sina));
		} else if (item.getPlatform() == 2) {
			holder.icon.setImageResource(R.drawable.share_tencent_on);
			holder.name.setText(context.getString(R.string.weibo_tencent));
		}else if (item.getPlatform() == 3) {
			holder.icon.setImageResource(R.drawable.share_renren_on);
			holder.name.setText(context.getString(R.string.weibo_renren));
		}else if (item.getPlatform() == 4) {
			holder.icon.setImageResource(R.drawable.share_wx_friend_on);
			holder.name.setText(context.getString(R.string.weixin));
		}
		if (item.isBinded()) {
			holder.unbindButton.setBackgroundResource(R.drawable.button_black_stroke);
			holder.unbindButton.setText(context.getString(R.string.weibo_unbind));
			holder.unbindButton.setTextColor(context.getResources().getColor(R.color.normal_gray));
			// A bound account with a null or empty username hides the name line instead of showing
			// a blank one.
			if (item.getUsername() == null || item.getUsername().equals("")) {
				holder.username.setVisibility(View.GONE);
			} else {
				holder.username.setText(item.getUsername());
				holder.username.setVisibility(View.VISIBLE);
			}
		} else {
			holder.unbindButton.setBackgroundResource(R.drawable.button_blue_stroke);
			holder.unbindButton.setText(context.getString(R.string.bind));
			holder.unbindButton.setTextColor(context.getResources().getColor(R.color.normal_blue));
			holder.username.setVisibility(View.GONE);
		}
		// A new listener is set on every bind because a recycled button would otherwise keep the
		// position of the row it was first drawn for.
		holder.unbindButton.setOnClickListener(new UnbindClickListener(this, position));
		return convertView;
	}
	
	public class ViewHolder {
		public ImageView icon;			//该条目微博类型的logo
		public TextView name;			//该条目显示的微博类型
		public TextView username;		//授权用户的账号名称
		public Button unbindButton;
	}

	interface OnUnbindListener {
		void onUnbind(int position);
	}

	public WeiboUserInfoDao getAccountDb() {
		return accountDb;
	}

	public void setAccountDb(WeiboUserInfoDao accountDb) {
		this.accountDb = accountDb;
	}

	private WeiboUserInfoDao accountDb;
	public WeiboService.WeiboBinder getService() {
		return service;
	}

	public void setService(WeiboService.WeiboBinder service) {
		this.service = service;
	}
}
