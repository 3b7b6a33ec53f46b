/*
 * Keeps a single list of share accounts, a list of change listeners and one helper per platform (1
 * Sina, 2 Tencent, 3 Renren), all reached through WeiboBinder. getUserInfos loads the account list
 * lazily from the DAO and copies stored tokens into the helpers. shareToAll walks that list and
 * sends to each entry whose open flag is 1. Callers change entries in place and then call
 * notifyListeners so every registered WeiboListener gets onChanged.
 */
package com.gartetor.weibo;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.gartetor.task.BackgroundTask;
import com.gartetor.weibo.dao.WeiboUserInfoDao;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博/人人数据服务类
 * <p/>
 * 该类主要作用:
 * 用于统一管理微博/人人数据与微博/人人通信
 * <p/>
 */
public class WeiboService extends Service {

    /**
     * Full class name, which the activity passes to CoreApplication.registerService.
     */
    public static final String className = WeiboService.class.getName();

    /**
     * One binder instance, returned by every onBind, so all clients share the same list and
     * listeners.
     */
    private WeiboBinder binder = new WeiboBinder();
    private WeiboUserInfoDao dbHelper;

    /**
     * Created once in onCreate and never replaced; getUserInfos hands this same object to clients.
     */
    private List<WeiboUserInfo> userInfos;
    List<WeiboListener> listeners;

    // 微博中的如微博处理类,人人处理类等
    TencentWeiboHelper tencentHelper;
    WeiboApiClient sinaHelper;
    /** 人人处理类 */
    private WeiboDataManager renrenHelper;

    public interface WeiboListener {
        void onChanged();

        void onReset();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dbHelper = WeiboUserInfoDao.getInstance(this);
        tencentHelper = new TencentWeiboHelper();
        sinaHelper = new WeiboApiClient();
        renrenHelper = new WeiboDataManager(this);

        // Both lists start empty, and getUserInfos treats an empty account list as not yet loaded.
        userInfos = new ArrayList<WeiboUserInfo>();
        listeners = new ArrayList<WeiboListener>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class WeiboBinder extends Binder {

        // 平台: 1 新浪, 2 腾讯, 3 人人
        public WeiboDataSource getHelper(int platform) {
            // Codes other than 1, 2 or 3 return null.
            if (platform == 2) {
                return tencentHelper;
            } else if (platform == 1) {
                return sinaHelper;
            } else if (platform == 3) {
                return renrenHelper;
            }
            return null;
        }

        public boolean shareToAll(String token, String title, String oriUrl, String imgUrl,
                String desc, String type) {
            // An empty list triggers a load first, so the loop sees the stored accounts.
            if (userInfos == null || userInfos.size() == 0) {
                getUserInfos();
            }
            for (WeiboUserInfo userInfo : userInfos) {
                if (userInfo.getOpen() == 1) {
                    if (userInfo.getPlatform() == 2) {
                        // Sina and Tencent go through shareTo on a background task, while Renren
                        // is called directly on the calling thread; the method returns true
                        // whatever happens.
                        shareTo(token, title, oriUrl, imgUrl, desc, type, 2);
                    } else if (userInfo.getPlatform() == 1) {
                        shareTo(token, title, oriUrl, imgUrl, desc, type, 1);
                    } else if (userInfo.getPlatform() == 3) {
                        renrenHelper.sendShare(token, title, oriUrl, imgUrl, desc, type);
                    }
                }
            }
            return true;
        }

        public void shareTo(String token, String title, String oriUrl,
                String imgUrl, String desc, String type, int platform) {
            // Each call builds its own task; ShareBackgroundAction does the sending for the given
            // platform and ShareTaskListener receives the outcome.
            BackgroundTask task = new BackgroundTask();
            task.setListener(new ShareTaskListener(this));
            task.setBackgroundAction(new ShareBackgroundAction(this, platform, token, title, oriUrl,
                    imgUrl, desc, type));
            task.start(new Void[0]);
        }

        public void onUserInfoChanged(WeiboUserInfo user) {
        }

        public List<WeiboUserInfo> getUserInfos() {
            // Once filled, the cached list is returned without touching the DAO.
            if (userInfos != null && userInfos.size() > 0) {
                return userInfos;
            }

            List<WeiboUserInfo> storedInfos = dbHelper.queryAll();
            // A null result seeds default Tencent and Sina rows, plus a Renren row when the flag
            // is on; an empty non-null list adds nothing.
            if (storedInfos == null) {
                addPlatformEntry(2);
                addPlatformEntry(1);
                if (ShareConfig.FLAG_ENABLED) {
                    addPlatformEntry(3);
                }
            } else {
                // With exactly two stored rows and the flag on, a Renren row is inserted before
                // the stored rows are added.
                if (storedInfos.size() == 2 && ShareConfig.FLAG_ENABLED) {
                    addPlatformEntry(3);
                }
                for (WeiboUserInfo info : storedInfos) {
                    if (info.getPlatform() == 2) {
                        // Stored tokens are loaded into the helpers so later shares can use them
                        // without reading the DAO: Tencent gets token and openid, while Sina and
                        // Renren get their token and expiry passed in.
                        OAuthV2 qq = tencentHelper.getOAuth();
                        qq.setAccessToken(info.getToken());
                        qq.setOpenid(info.getSecret());
                        userInfos.add(info);
                    } else if (info.getPlatform() == 1) {
                        com.weibo.sdk.android.b sina = sinaHelper.getSinaAuth();
                        sina.c(info.getToken());
                        sina.a(info.getExpiresTime());
                        userInfos.add(info);
                    } else if (info.getPlatform() == 3) {
                        com.weibo.sdk.android.b sina = renrenHelper.getSinaAuth();
                        sina.c(info.getToken());
                        sina.a(info.getExpiresTime());
                        userInfos.add(info);
                    }
                }
            }
            return userInfos;
        }

        /**
         * Each default row is added both to the in-memory list and to the DAO.
         */
        private void addPlatformEntry(int platform) {
            WeiboUserInfo info = new WeiboUserInfo();
            info.setPlatform(platform);
            userInfos.add(info);
            dbHelper.insert(info);
        }

        public void notifyListeners() {
            for (WeiboListener listener : listeners) {
                // Null listeners are skipped.
                if (listener != null) {
                    listener.onChanged();
                }
            }
        }

        public void addListener(WeiboListener listener) {
            listeners.add(listener);
        }

        public void removeListener(WeiboListener listener) {
            listeners.remove(listener);
        }
    }

}
