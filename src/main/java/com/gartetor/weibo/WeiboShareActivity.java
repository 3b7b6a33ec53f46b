/*
 * Composes and posts one share to the platform named in the launching ShareBean. The activity
 * starts and binds WeiboService, and all setup waits for onServiceConnected, which fetches the
 * platform helpers and the accounts. If a bound account exists, the text is prefilled within the
 * 140-character limit. If no account with a username is stored, the editor is hidden and that
 * platform's login opens. Login results are written into the matching account, saved and announced
 * to the service's listeners. Sina and Tencent shares go through the service, while Renren feeds
 * go straight to the Renren SDK.
 */
package com.gartetor.weibo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chaoxing.core.CoreApplication;
import com.chaoxing.share.R;
import com.chaoxing.share.document.ShareBean;
import com.gartetor.ui.BaseActivity;
import com.gartetor.util.DataUtils;
import com.gartetor.util.LogUtils;
import com.gartetor.util.NetworkNotifier;
import com.gartetor.util.ShareUtil;
import com.gartetor.weibo.dao.WeiboUserInfoDao;
import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.exception.RennException;
import com.renn.rennsdk.param.PutFeedParam;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.b;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class WeiboShareActivity extends BaseActivity implements
		ServiceConnection, View.OnClickListener{

	static final String TAG = WeiboShareActivity.class.getSimpleName();
	
	View sendingLayout;
	WeiboService.WeiboBinder weiboService;
	
	Context context;
	private RelativeLayout rootLayout;
	private Button backButton;
	private Button bindButton;
	private Button shareButton;
	private TextView titleView;
	private EditText contentEdit;
	private TextView limitText;
	private TencentManager tencentManager;
	private WeiboApiClient sinaManager;
	List<WeiboUserInfo> accounts;		//各平台的账户信息
	private WeiboUserInfo currentAccount;		//当前平台的账户信息
	/**
	 * Platform code from the ShareBean; only 1, 2 and 3 get a title, a login flow and a share path
	 * here.
	 */
	private int platform;
	private ShareBean shareBean;
	private String shareText;
	private String imagePath;
	/**
	 * Request codes that let onActivityResult tell the Tencent and Sina login pages apart.
	 */
	private final int REQUEST_TENCENT_AUTH = 100;
	private final int REQUEST_SINA_AUTH = 200;
	WeiboUserInfoDao accountDb;
	/**
	 * Kept so onDestroy can remove the same listener that was registered with the service.
	 */
	private WeiboService.WeiboListener serviceListener;
	RennClient renrenClient;
	private boolean finishOnResume = false;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		initContentView();
		context = this;
		findViews();
		accountDb = WeiboUserInfoDao.getInstance(context);
		// startService must come before bindService. bindService is given no BIND_AUTO_CREATE
		// flag, so it only connects to a service that already exists.
		Intent intent = new Intent(this, WeiboService.class);
		startService(intent);
		bindService(intent, this, 0);
		((CoreApplication)getApplication()).registerService(WeiboService.className);
		initHook();
		setGestureDetector(new GestureDetector(this, new WeiboGestureListener(this, this)));
	}
	
	@Override
	protected void onResume() {
		// The activity finishes on every second resume counted from the last reset. The first
		// resume sets the flag, and handleShareIntent clears it when an account is bound. As a
		// result, only an unbound launch that went to a login page closes on return, after
		// onActivityResult has stored the login.
		if(finishOnResume){
			finish();
		}
		finishOnResume = !finishOnResume;
		super.onResume();
	}

	protected void initHook() {
	}

	protected void initContentView(){
		setContentView(R.layout.weibo_share);
	}
	
	
	private void findViews() {
		titleView = (TextView)findViewById(R.id.tvTitle);
		shareButton = (Button)findViewById(R.id.btnShare);
		backButton = (Button)findViewById(R.id.btnBack);
		contentEdit = (EditText)findViewById(R.id.etWeiboContent);
		limitText = (TextView)findViewById(R.id.tvWeiboLimit);
		bindButton = (Button)findViewById(R.id.btnBindWeibo);
		sendingLayout = findViewById(R.id.rlSending);
		rootLayout = (RelativeLayout)findViewById(R.id.weibo_share_layout);
		bindButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		contentEdit.addTextChangedListener(new WordLimitWatcher());
	}
	
	
	/**
	 * This must run after the service connects because startAuth needs the helpers fetched there.
	 * The stored account is looked up by the platform code turned into a string.
	 */
	final void handleShareIntent() {
		Intent intent = getIntent();
		if(intent != null){
			shareBean = (ShareBean)intent.getSerializableExtra("shareBean");
			imagePath = shareBean.getImgPath();
			
			platform = shareBean.getPlatform();
			currentAccount = accountDb.findByPlatform(""+platform);	
			
			//初始化标题
			switch (platform) {
			case 1:
				titleView.setText(R.string.weibo_sina);
				break;
			case 2:
				titleView.setText(R.string.weibo_tencent);
				break;
			case 3:
				titleView.setText(R.string.weibo_renren);
				break;
			}
			
			// An account without a username counts as unbound. The editor is hidden and login
			// starts at once, and the bind button stays available for a retry.
			if(currentAccount == null || DataUtils.isEmpty(currentAccount.getUsername())){
				rootLayout.setVisibility(View.GONE);
				bindButton.setVisibility(View.VISIBLE);
				shareButton.setVisibility(View.GONE);
				startAuth();
			}else{
				// Clearing the flag keeps the next resume from closing a screen that is ready to
				// share.
				finishOnResume = false;
				rootLayout.setVisibility(View.VISIBLE);
				bindButton.setVisibility(View.GONE);
				shareButton.setVisibility(View.VISIBLE);
				prepareShareText(shareBean);
			}
		}
	}
	
	private void fillEditText(){
		contentEdit.setText(shareText);
		// setText has already fired WordLimitWatcher to update the counter; the cursor is then put
		// after the last character.
		contentEdit.setSelection(shareText.length());
		contentEdit.setEnabled(true);
		shareButton.setEnabled(true);
	}
	
	/**
	 * 分享的时候按照以下格式组织要分享的文字内容：
	 * 文章标题\n简短内容（有的话）\n分享地址
	 * @param bean
	 */
	private void prepareShareText(ShareBean bean) {
		// Each non-empty subject or URL reduces the content budget by its length plus its line break.
		// Example: a 20-char subject and a 30-char URL leave 140 - 21 - 31 = 88. A 100-char
		// content is then cut to 85 chars plus "...".
		String shareUrl = bean.getUrl();
		String subject = bean.getSubject();
		StringBuilder sb = new StringBuilder();
		int maxContentLength = MAX_WEIBO_LENGTH;
			// Type 7 shares the subject alone, so no URL is added and no length budget is applied.
			if(bean.getType() == 7){
			//仅发送标题
			if(!DataUtils.isEmpty(subject)){
				sb.append(subject);
			}
		}else{
			//计算计节选内容的可用长度
			if(!DataUtils.isEmpty(subject)){
				sb.append(subject).append("\n");
				maxContentLength -= subject.length()+1;
			}
			
			// The URL only reserves room here; it is appended after the content below, so the cut
			// never shortens it.
			if(!DataUtils.isEmpty(shareUrl)){
				maxContentLength -= shareUrl.length()+1;
			}
			//分享文字的主体部分
			String shareContent = bean.getContent();
			//如果超过微博140字限制，进行截取并添加省略号
			if(shareContent.length()>maxContentLength){
				// With a budget under 3, the cut length clamps to 0, so a long subject and URL
				// leave the content as just "...".
				int cutLength = Math.max(0, maxContentLength - 3);
				shareContent = shareContent.substring(0, cutLength) + "...";
			}
			sb.append(shareContent);
			if(!DataUtils.isEmpty(shareUrl)){
				sb.append("\n").append(shareUrl);
			}
		}
		shareText = sb.toString();
		fillEditText();
	}

	/**
	 * Used both to budget the prefilled text and by WordLimitWatcher to gate the share button.
	 */
	public static final int MAX_WEIBO_LENGTH = 140;

	/**
	 * Recounts the whole field on every change. At or under 140 characters it shows the remaining
	 * count and enables sharing; above 140 it shows the overflow in red and disables sharing.
	 * Example: 150 characters shows an overflow of 10.
	 */
	class WordLimitWatcher implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			int wordCount = contentEdit.getText().toString().length();			
			if(wordCount <= MAX_WEIBO_LENGTH){
				wordCount = MAX_WEIBO_LENGTH - wordCount;
				limitText.setTextColor(getResources().getColor(R.color.divider_line));
				if(!shareButton.isEnabled()){
					shareButton.setEnabled(true);
				}
				limitText.setText(getString(R.string.weibo_word_limit, wordCount));
			}else{
				wordCount = wordCount - MAX_WEIBO_LENGTH;
				limitText.setTextColor(Color.RED);
				if(shareButton.isEnabled()){
					shareButton.setEnabled(false);
				}
				limitText.setText(getString(R.string.weibo_word_overflow, wordCount));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {}
	}
	
	
	private void submitShare(){
		// Posting needs a bound service and an account with a username. The sending overlay is
		// shown first and is hidden by onShareSuccess.
		if((weiboService != null) && (currentAccount != null) && !DataUtils.isEmpty(currentAccount.getUsername())){
			sendingLayout.setVisibility(View.VISIBLE);
			String pratSubject = shareBean.getSubject();
			String pratUrl = shareBean.getUrl();
			//如果分享地址为空，则默认分享移动端APK下载地址，没有则分享图片地址
			if(DataUtils.isEmpty(pratUrl)){
				// If APK_URL is also null or empty, the image path is used, and it may itself be
				// null.
				if(DataUtils.isEmpty(ShareConfig.APK_URL)){
					pratUrl = imagePath;
				}else{
					pratUrl = ShareConfig.APK_URL;
				}
			}
			// Codes 1 and 2 are passed to the service along with the platform code; code 3 builds
			// a Renren feed here.
			if(currentAccount.getPlatform() == 1 || currentAccount.getPlatform() == 2){
				weiboService.shareTo(pratSubject, contentEdit.getText().toString(), pratUrl, imagePath, null, null, currentAccount.getPlatform());
			}else if(currentAccount.getPlatform() == 3){
				
				PutFeedParam putFeedParam = new PutFeedParam();
				// Title and description are capped at 27 characters plus "...", and a null URL
				// becomes an empty string, through the helpers below.
				putFeedParam.setTitle(truncateName(pratSubject));
				putFeedParam.setMessage(contentEdit.getText().toString());
				putFeedParam.setDescription(truncateName(contentEdit.getText().toString()));
				putFeedParam.setActionTargetUrl(checkShareUrl(pratUrl));
				putFeedParam.setImageUrl(imagePath);
				putFeedParam.setTargetUrl(checkShareUrl(pratUrl));
				try {
					// The request is asynchronous. The sending overlay stays visible until a
					// listener reports back, at once when the request cannot be sent.
					RennClient.getInstance(context).getRennService().sendAsynRequest(putFeedParam,new RennRequestListener(this));
				} catch (RennException e) {
					e.printStackTrace();
					new RennRequestListener(this).onFailed(null, e.getMessage());
				}
			}
		}else{
			// A missing service is reported to the user; a bound service with no usable account
			// posts nothing and shows nothing.
			if(weiboService == null){
				NetworkNotifier.showMessage(context, R.string.message_weibo_unbind);
			}
		}
		
	}

	private String checkShareUrl(String pratUrl) {
		if(pratUrl == null){
			LogUtils.warn(TAG, "weibo share url is null");
			pratUrl = "";
		}
		return pratUrl;
	}

	/**
	 * Example: a 30-character name becomes its first 27 characters plus "...", 30 characters in
	 * all. A name of 27 characters or fewer is returned unchanged, and null becomes an empty
	 * string.
	 */
	private String truncateName(String name) {
		if(name == null){
			LogUtils.warn(TAG, "substring failed, weibo name or description is null.");
			name = "";
		}else if(name.length() > 27){
			name = name.substring(0, 27) + "...";
		}
		return name;
	}

	public void onClick(View v) {
		if(v.getId() == R.id.btnShare){
			submitShare();
		}else if(v.getId() == R.id.btnBack){
			finish();
		}else if(v.getId() == R.id.btnBindWeibo){
			startAuth();
		}
	}
	
	
	
	private void startAuth() {
		//跳转对应平台的授权页面
		if(platform == 1) {
			Intent intent = new Intent(WeiboShareActivity.this, WeiboSinaAuthActivity.class);
			if(sinaManager != null){
				intent.putExtra("title", getResources().getString(R.string.weibo_sina));
				startActivityForResult(intent, REQUEST_SINA_AUTH);
				overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
			}
		}else if(platform == 2){
			Intent intent = new Intent(WeiboShareActivity.this, WeiboTencentAuthActivity.class);
			if(tencentManager != null) {
				// The Tencent page receives the helper's OAuthV2 object and returns one under the
				// same "oauth" key.
				OAuthV2 auth = tencentManager.getOAuth();
				intent.putExtra("oauth", auth);
				intent.putExtra("title", getResources().getString(R.string.weibo_tencent));
				startActivityForResult(intent, REQUEST_TENCENT_AUTH);
				overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
			}
		}else if(platform == 3){
			// Renren uses the SDK's own login screen; its result goes to RennLoginListener, not to
			// onActivityResult.
			renrenClient = RennClient.getInstance(this);
			renrenClient.setLoginListener(new RennLoginListener(this));
			//直接用SDK自带的登录界面
			renrenClient.login(this);
		}
	}

	
	protected Intent getManagerIntent() {
		return new Intent(this, WeiboManagerActivity.class);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Helpers 2 and 1 are cast to the Tencent and Sina clients, and the account list is taken
		// before the share intent is handled.
		weiboService = (WeiboService.WeiboBinder)service;
		if(weiboService != null){
			tencentManager = (TencentManager)weiboService.getHelper(2);
			sinaManager = (WeiboApiClient)weiboService.getHelper(1);
			accounts = weiboService.getUserInfos();
			handleShareIntent();	//不要忘记这句话
			
			serviceListener = new WeiboServiceListener(this); 
			weiboService.addListener(serviceListener);
		}
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {}

	protected void onDestroy() {
		// The listener is removed while the binder is still held, before unbinding.
		if(weiboService != null && serviceListener != null){
			weiboService.removeListener(serviceListener);
		}
		unbindService(this);
		super.onDestroy();
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector consumes touches first; only events it does not consume reach the
		// views.
		if(getGestureDetector() != null && getGestureDetector().onTouchEvent(ev)){
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void finish() {
		// Every finish, including those from onResume and onShareSuccess, plays this exit
		// animation.
		super.finish();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}

	final void onShareSuccess() {
		sendingLayout.setVisibility(View.GONE);
		NetworkNotifier.showMessage(context, R.string.share_success);
		WeiboShareActivity.this.finish();
	}

	//处理授权页面返回的结果
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For Sina, any result code is accepted and only missing data counts as a cancel, which
		// closes the screen. A missing expires_in becomes "0" before the new SDK object replaces
		// the one in sinaManager.
		if(requestCode == REQUEST_SINA_AUTH){
			if(data != null) {
				Bundle bundle = data.getExtras();        	        	
	        	String expires_in = bundle.getString("expires_in");
	        	String expiresTime = expires_in==null?"0":expires_in;
	        	String accessToken = bundle.getString("access_token");
	        	
	        	b sinaAuth = new b(accessToken, expiresTime);
	        	sinaManager.setSinaAuth(sinaAuth);
	        	
	        	// The uid is stored as the username, and a non-empty username is what
	        	// handleShareIntent treats as bound.
	        	String name = bundle.getString("uid");//取出保存到Bundle 里的数据   
				
				// Only the first platform-1 account is updated: it is marked open, filled from the
				// new SDK object, saved, and announced to the service's listeners.
				for (WeiboUserInfo weiboUserInfo : accounts) {
					if(weiboUserInfo.getPlatform() == 1){
						ShareUtil.resetSinaSession(WeiboShareActivity.this);
						weiboUserInfo.setOpen(1);	//绑定新账户
						weiboUserInfo.setToken(sinaAuth.b());
						weiboUserInfo.setSecret(sinaAuth.b());
						weiboUserInfo.setUsername(name);
						weiboUserInfo.setExpiresTime(sinaAuth.d());
						LogUtils.debug(new Date(weiboUserInfo.getExpiresTime()).toLocaleString());
						accountDb.saveUserInfo(weiboUserInfo);
						if(weiboService != null){
							weiboService.notifyListeners();
						}
						break;
					}
				}					
			    
			} else {
				this.finish();
			}
		}else if(requestCode == REQUEST_TENCENT_AUTH){
			// For Tencent, missing data closes the screen. Only result code 2 with OAuth status 0
			// counts as a successful login; any other result changes nothing.
			if(data == null){
				finish();
			}else if(resultCode == 2){
				Bundle bundle = data.getExtras();
				OAuthV2 oAuth = (OAuthV2) bundle.getSerializable("oauth");
				//授权成功
				if (oAuth.getStatus() == 0) {
					NetworkNotifier.showMessage(getApplicationContext(), "登陆成功");
					this.tencentManager.setOAuth(oAuth);
					// The nickname is read from the result intent itself, not from the OAuth
					// object.
					String tx_name = data.getStringExtra("nick");
	    			for (WeiboUserInfo weiboUserInfo : accounts) {
						if(weiboUserInfo.getPlatform() == 2){
							ShareUtil.resetTencentSession(WeiboShareActivity.this);
							weiboUserInfo.setOpen(1);	//绑定新账户
							weiboUserInfo.setToken(oAuth.getAccessToken());
							weiboUserInfo.setSecret(oAuth.getOpenid());
							weiboUserInfo.setUsername(tx_name);
							//过期时间 = 当前时间 + expires_in（以秒为单位）
							weiboUserInfo.setExpiresTime(System.currentTimeMillis()+(Long.parseLong(oAuth.getExpiresIn())*1000));
							LogUtils.debug(DateFormat.getDateTimeInstance().format(new Date(weiboUserInfo.getExpiresTime())));
							accountDb.saveUserInfo(weiboUserInfo);
								if(weiboService != null){
									weiboService.notifyListeners();
								}
							break;
						}
					 }
				}
			}	
		}
	}
	
}
