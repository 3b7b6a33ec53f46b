/*
 * Shows the share accounts held by WeiboService and lets the user bind or unbind each platform.
 * onCreate starts and binds the service, and only onServiceConnected supplies the per-platform
 * helpers and the shared account list and builds the adapter, so the click and unbind handlers
 * rely on that callback having run. An unbound row starts authorization: Sina and Tencent through
 * an auth activity whose result arrives in onActivityResult, Renren through the RennClient login.
 * Each bind or unbind writes the entry through the DAO and then calls binder.notifyListeners so
 * other registered screens refresh.
 */
package com.gartetor.weibo;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.chaoxing.core.CoreActivity;
import com.chaoxing.core.CoreApplication;
import com.chaoxing.share.Constants;
import com.chaoxing.share.R;
import com.gartetor.util.LogUtil;
import com.gartetor.util.NetworkNotifier;
import com.gartetor.util.ShareUtil;
import com.gartetor.util.StringUtils;
import com.gartetor.weibo.dao.WeiboUserInfoDao;
import com.gartetor.weibo.parser.AccessTokenParser;
import com.renn.rennsdk.RennClient;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.b;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class WeiboManagerActivity extends CoreActivity implements ServiceConnection, View.OnClickListener,
        AdapterView.OnItemClickListener, WeiboAccountAdapter.OnUnbindListener {

    static final String tag  = WeiboManagerActivity.class.getSimpleName();
    private TextView titleView;
    private Button backButton;
    private ListView listView;

    /**
     * Request codes that let onActivityResult tell the Sina and Tencent auth results apart.
     */
    private static final int requestCodeTencent = 100;
    private static final int requestCodeSina    = 200;
    /**
     * These three helpers are filled from the binder in onServiceConnected and stay null until
     * then; startAuth checks the Sina and Tencent helpers before launching their flows.
     */
    private TencentWeiboHelper tencentHelper;
    private WeiboApiClient     sinaHelper;
    private WeiboDataManager   renrenHelper;

    private GestureDetector gestureDetector;

    // 数据变化监听器
    private WeiboService.WeiboListener listener;

    // 服务相关
    WeiboService.WeiboBinder        binder;
    // 列表adapter公用一份user数据
    List<WeiboUserInfo>   userInfos;
    /**
     * Backed by the same list object that binder.getUserInfos returns, so entries changed here are
     * changed inside the service too, and notifyDataSetChanged redraws them.
     */
    WeiboAccountAdapter adapter;
    WeiboUserInfoDao userInfoDao;
    /**
     * Created lazily by whichever of onUnbind or startAuth first needs it.
     */
    RennClient rennClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();

        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("分享绑定");

        findViewById(R.id.btnDone).setVisibility(View.GONE);
        backButton = (Button) findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lvWeiboList);
        listView.setOnItemClickListener(this);

        userInfoDao = WeiboUserInfoDao.getInstance(this);

        // bind service
        Intent intent = new Intent(this, WeiboService.class);
        // Binding with flags 0 does not create the service, so the explicit start is what creates
        // it and keeps it alive after onDestroy unbinds.
        this.startService(intent);
        this.bindService(intent, this, 0);

        ((CoreApplication) getApplication()).registerService(WeiboService.className);

        // initData and setupLayout are empty or minimal hooks for subclasses; a replacement layout
        // must still contain tvTitle, btnDone, btnBack and lvWeiboList, which onCreate looks up
        // after setupLayout.
        initData();
        gestureDetector = new GestureDetector(this, new WeiboGestureListener(this, this));
    }

    protected void initData() {
    }

    protected void setupLayout() {
        setContentView(R.layout.weibo_manager);
    }

    /**
     * Adapter callback. For a bound entry the platform logout runs first, then token, secret,
     * username, expiry and the open flag are cleared and saved, so shareToAll skips the entry
     * because open is now 0; for an unbound entry it starts authorization instead.
     */
    @Override
    public void onUnbind(int position) {
        // 已绑定则解绑, 未绑定则发起授权
        WeiboUserInfo userInfo = userInfos.get(position);
        if (userInfo != null) {
            if (userInfo.isBinded()) {
                // 平台: 1 新浪, 2 腾讯, 3 人人
                if (userInfo.getPlatform() == 3) {
                    // The Renren client also needs logout here, not just the local state being
                    // cleared.
                    if (rennClient == null) {
                        rennClient = RennClient.getInstance(this);
                    }
                    rennClient.logout();
                    ShareUtil.onRenrenUnbind(this);
                } else if (userInfo.getPlatform() == 1) {
                    ShareUtil.onSinaUnbind(this);
                } else if (userInfo.getPlatform() == 2) {
                    ShareUtil.onTencentUnbind(this);
                }
                userInfo.setToken("");
                userInfo.setSecret("");
                userInfo.setUsername("");
                userInfo.setExpiresTime(0);
                userInfo.setOpen(0);
                userInfoDao.update(userInfo);
                // The adapter holds the same list, so redrawing picks up the cleared fields
                // without reloading.
                adapter.notifyDataSetChanged();
                // 通知其他地方的数据更新
                if (binder != null) {
                    binder.notifyListeners();
                }
            } else {
                startAuth(userInfo);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows that are already bound ignore taps; unbinding happens only through the adapter's
        // onUnbind callback.
        WeiboUserInfo userInfo = userInfos.get(position);
        if (userInfo != null) {
            if (!userInfo.isBinded()) {
                // 登录授权
                startAuth(userInfo);
            }
        }
    }

    /**
     * Platform codes match WeiboService.getHelper: 1 Sina, 2 Tencent, 3 Renren; any other code
     * does nothing.
     */
    private void startAuth(WeiboUserInfo userInfo) {
        // 平台: 1 新浪, 2 腾讯, 3 人人
        if (userInfo.getPlatform() == 2) {
            Intent intent = createTencentAuthIntent();
            if (tencentHelper != null) {
                // The helper's current OAuthV2 goes out under "oauth" and comes back under the
                // same key in onActivityResult.
                intent.putExtra("oauth", tencentHelper.getOAuth());
                intent.putExtra("title", getResources().getString(R.string.weibo_tencent));
                startActivityForResult(intent, requestCodeTencent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
            }
        } else if (userInfo.getPlatform() == 1) {
            Intent intent = createSinaAuthIntent();
            if (sinaHelper != null) {
                intent.putExtra("title", getResources().getString(R.string.weibo_sina));
                startActivityForResult(intent, requestCodeSina);
                overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
            }
        } else if (userInfo.getPlatform() == 3) {
            if (rennClient == null) {
                rennClient = RennClient.getInstance(this);
            }

            // The listener is set before login so the Renren result goes to RenrenLoginListener;
            // it never passes through onActivityResult.
            rennClient.setLoginListener(new RenrenLoginListener(this));

            rennClient.login(this);
        }
    }

    /**
     * Overridable so a subclass can supply a different Sina auth screen; createTencentAuthIntent
     * plays the same role for Tencent.
     */
    protected Intent createSinaAuthIntent() {
        return new Intent(this, WeiboSinaAuthActivity.class);
    }

    protected Intent createTencentAuthIntent() {
        return new Intent(this, WeiboTencentAuthActivity.class);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Once connected, the helpers, the shared list and the adapter are all built from the
        // service, and the activity registers as an account-change listener.
        binder = (WeiboService.WeiboBinder) service;
        if (binder != null) {
            tencentHelper = (TencentWeiboHelper) binder.getHelper(2);
            sinaHelper = (WeiboApiClient) binder.getHelper(1);
            renrenHelper = (WeiboDataManager) binder.getHelper(3);
            
            userInfos = binder.getUserInfos();
            adapter = new WeiboAccountAdapter(this, userInfos);
            adapter.setAccountDb(userInfoDao);
            adapter.setOnUnbindListener(this);
            listView.setAdapter(adapter);
            adapter.setService(binder);
            
            if (listener != null) {
                listener = null;
            }
            // The listener stored here is the one onDestroy removes from the service.
            listener = new AccountChangeListener(this);
            binder.addListener(listener);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // do nothing at present
    }

    /**
     * The Sina branch acts on any non-null data, whatever the resultCode; the Tencent branch needs
     * RESULT_AUTH and an OAuthV2 status of 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestCodeSina) {
            if (data != null) {
                Bundle values = data.getExtras();
                String token = values.getString("access_token");
                String expiresIn = values.getString("expires_in");
                String uid = values.getString("uid");
                Log.d("WeiboManagerActivity", "uid = " + uid);
                // A missing expires_in is passed on as "0".
                b auth = new b(token,
                        (expiresIn == null ? "0" : expiresIn));

                sinaHelper.setSinaAuth(auth);
                // 存储登录信息
                for (WeiboUserInfo info : userInfos) {
                    if (info.getPlatform() == 1) {
                        ShareUtil.onSinaBind(this);
                        info.setOpen(1);
                        info.setToken(auth.b());
                        info.setSecret(auth.b());
                        info.setId(uid);
                        info.setExpiresTime(auth.d());
                        LogUtil.log(new Date(
                                info.getExpiresTime()).toLocaleString());
                        userInfoDao.update(info);
                        if (binder != null) {
                            binder.notifyListeners();
                        }
                        // 获取用户信息
                        if (!StringUtils.isEmpty(uid)) {
                            // The uid must parse as a long; user details are fetched
                            // asynchronously and handed to SinaUserInfoListener.
                            sinaHelper.loadUserInfoAsync(Long.parseLong(uid), new SinaUserInfoListener(this));
                        }
                        break;
                    }
                }
            }
        } else if (requestCode == requestCodeTencent) {
            if (resultCode == WeiboTencentAuthActivity.RESULT_AUTH) {
                Bundle bundle = data.getExtras();
                OAuthV2 oauth = (OAuthV2) bundle.getSerializable("oauth");
                if (oauth.getStatus() == 0) {
                    NetworkNotifier.show(getApplicationContext(), "登陆成功");
                    tencentHelper.setOAuth(oauth);
                    String msg = tencentHelper.getMessage();
                    Log.d(tag, "msg = " + msg);
                    String nick = data.getStringExtra("nick");

                    for (WeiboUserInfo info : userInfos) {
                        if (info.getPlatform() == 2) {
                            ShareUtil.onTencentBind(this);
                            info.setOpen(1);
                            info.setToken(oauth.getAccessToken());
                            info.setSecret(oauth.getOpenid());
                            info.setUsername(nick);
                            // expires_in is in seconds; for example "604800" gives now plus
                            // 604800000 ms, about seven days ahead.
                            info.setExpiresTime(System.currentTimeMillis()
                                    + Long.parseLong(oauth.getExpiresIn()) * 1000);
                            LogUtil.log(DateFormat.getDateTimeInstance().format(
                                    new Date(info.getExpiresTime())));
                            userInfoDao.update(info);
                            // 通知刷新UI
                            if (binder != null) {
                                binder.notifyListeners();
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Swaps an authorization code for a token: it builds the client id, secret, redirect, grant
     * type and code parameters, posts them to the token endpoint and parses the JSON reply; a
     * WeiboException is printed and null is returned.
     */
    public b requestAccessToken(String code) {
        b auth = null;
        com.weibo.sdk.android.h parameters = new com.weibo.sdk.android.h();
        parameters.a("client_id", Constants.APP_KEY);
        parameters.a("client_secret", Constants.APP_SECRET);
        parameters.a("redirect_uri", "http://www.partner.example");
        parameters.a("grant_type", "authorization_code");
        parameters.a("code", code);
        String tokenUrl = "https://api.weibo.com/oauth2/access_token?"
                + com.weibo.sdk.android.a.b.a(parameters);
        try {
            String resultJson = com.weibo.sdk.android.net.c.a(tokenUrl, "POST", parameters,
                    null);
            auth = AccessTokenParser.parse(resultJson);
        } catch (WeiboException e) {
            e.printStackTrace();
        }
        return auth;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the gesture detector consumes an event, the views never see it.
        if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before unbinding so the service stops calling back into this
        // activity once it is destroyed.
        if (binder != null) {
            if (listener != null) {
                binder.removeListener(listener);
            }
        }
        this.unbindService(this);

        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation mirrors the slide used when the auth screens open.
        overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            finish();
        }
    }

}
