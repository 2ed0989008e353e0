/*
 * Sets up process-wide state when the app starts and hands it out to the rest of the code.
 * onCreate records the application object in a static field, picks a store variant from the
 * package name, resets cookies, initialises preferences and opens the local Realm database,
 * deleting it when its schema needs migrating. Callers reach lazily created shared objects through
 * it: the user data, an async HTTP client, three Volley request queues and an image loader. One
 * queue builds HTTPS connections whose trust comes from a certificate embedded in the code. The
 * class also caches the last response for each content screen in memory; screens store them with
 * setters, page more items into them with the add methods, and drop them with the two clear
 * methods.
 */
package com.belnerix.bomtoon.lib;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.android.volley.Request;
import com.belnerix.bomtoon.lib.leftmenu.data.UserInfoVO;
import com.belnerix.bomtoon.lib.model.UserData;
import com.belnerix.bomtoon.lib.newcommon.data.ComicItemVO;
import com.belnerix.bomtoon.lib.novel.data.NovelFreePublishResponseVO;
import com.belnerix.bomtoon.lib.novel.data.NovelFreeResponseVO;
import com.belnerix.bomtoon.lib.novel.data.NovelGenreResponseVO;
import com.belnerix.bomtoon.lib.novel.data.NovelHomeResponseVO;
import com.belnerix.bomtoon.lib.novel.data.NovelRankResponseVO;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.renewal.library.data.LibraryCheckPurchaseVO;
import com.belnerix.bomtoon.lib.renewal.library.data.LibraryData;
import com.belnerix.bomtoon.lib.renewal.main.data.MainResponseVO;
import com.belnerix.bomtoon.lib.util.AccountApi;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonCompleteResponseVO;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonFreeResponseVO;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonPublishResponseVO;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonRankResponseVO;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonShortStoryResponseVO;
import com.belnerix.bomtoon.lib.webtoon.data.WebtoonWeeklyResponseVO;

import io.realm.exceptions.RealmMigrationNeededException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

/**
 * Android creates this object before any activity, and onCreate stores it in instance so other
 * code can reach shared state through getInstance. Extending MultiDexApplication lets the app load
 * classes from more than one dex file.
 */
public class AppController extends androidx.multidex.MultiDexApplication {

    /**
     * Tag attached to every request added through addToRequestQueue or addToSslRequestQueue;
     * cancelAllRequests uses it to pick the requests to cancel.
     */
    public static final String TAG = AppController.class.getSimpleName();
    /**
     * Set in onCreate and null before that, which getInstance logs.
     */
    public static AppController instance;
    private UserStateListener userStateListener = null;
    private BaseActivity currentActivity;
    private com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity renewMainActivity;
    private boolean webtoonFlag;
    /**
     * Static, so every caller shares one object; getUserData creates it on first use.
     */
    public static UserData userData;
    /**
     * Default queue built lazily by getVolleyQueue; it is the only queue that cancelAllRequests
     * touches.
     */
    private com.android.volley.RequestQueue volleyQueue;
    /**
     * Queue whose connections go through sslHttpStack; built lazily by getSslVolleyQueue.
     */
    private com.android.volley.RequestQueue sslVolleyQueue;
    /**
     * Separate default queue that backs the image loader, so image downloads do not share a queue
     * with requests from addToRequestQueue.
     */
    private com.android.volley.RequestQueue secondaryVolleyQueue;
    private com.android.volley.toolbox.ImageLoader imageLoader;
    private boolean adultFlag = false;
    private boolean menuVisibleFlag = false;
    private String referrer;
    private boolean primaryFlag;
    /**
     * Reused by resetCalendarToToday; after that call it holds today's date at midnight.
     */
    private Calendar calendar;
    /**
     * Each cached screen response below stays null until its setter runs, and is reset by
     * clearCachedResponses and clearUserResponses.
     */
    private MainResponseVO mainResponse = null;
    private WebtoonWeeklyResponseVO weeklyResponse = null;
    private WebtoonCompleteResponseVO completeResponse = null;
    private WebtoonPublishResponseVO publishResponse= null;
    private WebtoonShortStoryResponseVO shortStoryResponse= null;
    private WebtoonFreeResponseVO freeResponse = null;
    private WebtoonRankResponseVO rankResponse = null;
    private LibraryData libraryData = null;
    private boolean lollipopOrLater;
    /**
     * Chosen in onCreate from the package name; stays null when the name matches none of the seven
     * names compared there.
     */
    private Globals.PackageType packageType;
    public static com.loopj.android.http.AsyncHttpClient httpClient;
    /**
     * Profile snapshot read by syncUserData; cleared only by clearUserResponses, not by
     * clearCachedResponses.
     */
    private UserInfoVO userInfo = null;
    private NovelHomeResponseVO novelHomeResponse = null;
    private NovelGenreResponseVO novelGenreResponse = null;
    private NovelFreePublishResponseVO novelFreePublishResponse = null;
    private NovelFreeResponseVO novelFreeResponse = null;
    private NovelRankResponseVO novelRankResponse = null;

    /**
     * Lazily creates one shared AsyncHttpClient; synchronized so two threads calling at once
     * cannot each create a client.
     */
    public static synchronized com.loopj.android.http.AsyncHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new com.loopj.android.http.AsyncHttpClient();
        }
        return httpClient;
    }

    /**
     * Returns the object stored by onCreate. Called before onCreate has run, it logs and returns
     * null, so callers during early startup must handle null.
     */
    public static synchronized AppController getInstance() {
        if (AppController.instance == null) {
            AppUtil.writeLog(2, 0, "AppController instance is Null", "");
        }
        return AppController.instance;
    }


    /**
     * Creates an empty UserData on first call and returns the same object afterwards; synchronized
     * on the class so the lazy creation happens once.
     */
    public static synchronized UserData getUserData() {
        if (AppController.userData == null) {
            AppController.userData = new UserData();
        }

        return AppController.userData;
    }
    public Context getAppContext() {
        return getApplicationContext();
    }

    /**
     * Builds today's date with the time part zeroed: clear() resets every field, then only year
     * (1), month (2) and day of month (5), the Calendar field constants, are copied from the
     * current time. A call at 15:42 therefore leaves calendar at 00:00:00.000 of the same day.
     */
    public void resetCalendarToToday() {
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }
        this.calendar.clear();
        this.calendar.set(1, instance.get(1));
        this.calendar.set(2, instance.get(2));
        this.calendar.set(5, instance.get(5));
    }
    /**
     * Built on first call with Volley's default network stack and then reused, so all
     * addToRequestQueue requests share one queue.
     */
    public com.android.volley.RequestQueue getVolleyQueue() {
        if (this.volleyQueue == null) {
            this.volleyQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
        }
        return this.volleyQueue;
    }

    /**
     * Copies nickname, mileage and auto-charge state from userInfo into the shared UserData, and
     * only when logged in. It reads userInfo without a check, so setUserInfo must have run first.
     * An auto-charge type of "6" or "8" sets smart auto to "true"; any other type, for example
     * "1", sets it to "false".
     */
    public void syncUserData() {
        if (getUserData().isLogin()) {
            this.userData.setUserNickname(this.userInfo.getuNm());
            this.userData.setMileage(this.userInfo.getPoint());
            this.userData.setAutoCharge(String.valueOf(this.userInfo.isAutoCharge()));
            if (this.userInfo.getAutoChargeType().equals("6") || this.userInfo.getAutoChargeType().equals("8")) {
                this.userData.setSmartAuto("true");
                return;
            }
            this.userData.setSmartAuto("false");
        }
    }

    /**
     * Stack used only by the SSL queue. Each new connection is cast to HttpsURLConnection, so URLs
     * sent through this queue must be https. A fresh socket factory is built for every connection.
     * If building it throws, the stack trace is printed and the connection keeps the platform's
     * default factory and hostname verifier.
     */
    com.android.volley.toolbox.HurlStack sslHttpStack = new com.android.volley.toolbox.HurlStack() {
        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) super.createConnection(url);
            try {
                httpsURLConnection.setSSLSocketFactory(createSslSocketFactory());
                httpsURLConnection.setHostnameVerifier(createHostnameVerifier());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return httpsURLConnection;
        }
    };

    /**
     * Lazily built with sslHttpStack, so every request added through addToSslRequestQueue gets the
     * trust settings from createSslSocketFactory.
     */
    public com.android.volley.RequestQueue getSslVolleyQueue() {
        if (this.sslVolleyQueue == null) {
            this.sslVolleyQueue = com.android.volley.toolbox.Volley.newRequestQueue(this, this.sslHttpStack);
        }
        return this.sslVolleyQueue;
    }

    /**
     * Asynchronous: the request is sent only when logged in, and this method returns before the
     * reply. On a user-info reply the JSON updates the shared UserData and then the listener is
     * told; a null body or another request code only shows a toast.
     */
    public void refreshUserInfo() {
        if (getUserData().isLogin()) {
            new AccountApi().requestUserInfo(new AccountApi.ApiResponseListener() {
                @Override
                public void onResponse(AccountApi accountApi, int requestCode, JSONObject json) {
                    if (json == null) {
                        Toast.makeText(getApplicationContext(), "json value is null.", Toast.LENGTH_SHORT).show();
                    } else if (AccountApi.REQUEST_USER_INFO == requestCode) {
                        AppController.getUserData().updateUserInfo(json);
                        AppController.this.notifyUserInfoUpdated();
                    } else {
                        Toast.makeText(getApplicationContext(), "unknown request:" + Integer.toString(requestCode), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public UserInfoVO getUserInfo() {
        return this.userInfo;
    }

    public WebtoonCompleteResponseVO getCompleteResponse() {
        return this.completeResponse;
    }

    public WebtoonFreeResponseVO getFreeResponse() {
        return this.freeResponse;
    }

    public WebtoonPublishResponseVO getPublishResponse() {
        return this.publishResponse;
    }

    public WebtoonRankResponseVO getRankResponse() {
        return this.rankResponse;
    }

    public WebtoonShortStoryResponseVO getShortStoryResponse() {
        return this.shortStoryResponse;
    }

    public WebtoonWeeklyResponseVO getWeeklyResponse() {
        return this.weeklyResponse;
    }

    public boolean isLollipopOrLater() {
        return this.lollipopOrLater;
    }

    public boolean isAdult() {
        return this.adultFlag;
    }



    public boolean isMenuVisible() {
        return this.menuVisibleFlag;
    }

    /**
     * Does nothing while no listener is set.
     */
    public void notifyUserInfoCleared() {
        if (this.userStateListener != null) {
            this.userStateListener.onUserInfoCleared();
        }
    }

    /**
     * Called after refreshUserInfo has updated UserData, so the listener sees the fresh values.
     */
    public void notifyUserInfoUpdated() {
        if (this.userStateListener != null) {
            this.userStateListener.onUserInfoUpdated();
        }
    }

    /**
     * Drops every cached response and the userInfo profile; the static userData object is left as
     * it is.
     */
    public void clearUserResponses() {
        this.mainResponse = null;
        this.weeklyResponse = null;
        this.completeResponse = null;
        this.publishResponse = null;
        this.shortStoryResponse = null;
        this.freeResponse = null;
        this.rankResponse = null;
        this.libraryData = null;
        this.userInfo = null;
        this.novelHomeResponse = null;
        this.novelFreeResponse = null;
        this.novelGenreResponse = null;
        this.novelRankResponse = null;
        this.novelFreePublishResponse = null;
    }

    /**
     * Same as clearUserResponses except that userInfo is kept, so profile data survives a content
     * refresh.
     */
    public void clearCachedResponses() {
        this.mainResponse = null;
        this.weeklyResponse = null;
        this.completeResponse = null;
        this.publishResponse = null;
        this.shortStoryResponse = null;
        this.freeResponse = null;
        this.rankResponse = null;
        this.libraryData = null;
        this.novelHomeResponse = null;
        this.novelFreeResponse = null;
        this.novelGenreResponse = null;
        this.novelRankResponse = null;
        this.novelFreePublishResponse = null;
    }

    /**
     * Empty body in this class; calling it has no effect.
     */
    public void onLevelChanged(int level) {}

    public void onLeftMenuOpened(BaseActivity leftMenuActivity) {}

    public void onPurchaseChecked(LibraryCheckPurchaseVO libraryCheckPurchaseVO) {}

    public void setCurrentActivity(BaseActivity baseActivity) {
        this.currentActivity = baseActivity;
    }

    public void setReferrer(String str) {
        this.referrer = str;
    }

    public void setLibraryData(LibraryData libraryData) {
        this.libraryData = libraryData;
    }

    public void setAdult(boolean adult) {
        this.adultFlag = adult;
    }

    /**
     * The super call must stay: MultiDexApplication's attachBaseContext is where the secondary dex
     * files are installed, before onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    public boolean isPrimary() {
        return this.primaryFlag;
    }

    public void setMainResponse(MainResponseVO mainResponseVO) {
        this.mainResponse = mainResponseVO;
    }

    public void setWebtoonFlag(boolean webtoonFlag) {
        this.webtoonFlag = webtoonFlag;
    }

    /**
     * Adds to the novel free list, not the webtoon one (see addFreeWebtoonItems). With clear true
     * the list is emptied first, so a page of 20 replaces the old list; with clear false it
     * appends, so 20 existing plus 20 new gives 40. setNovelFreeResponse must have run, or the
     * chained getters start from null.
     */
    public void addFreeComicItems(ArrayList<ComicItemVO> arrayList, boolean clear) {
        if (clear) {
            this.novelFreeResponse.getFreeData().getFreeComicItem().clear();
        }
        this.novelFreeResponse.getFreeData().getFreeComicItem().addAll(arrayList);
    }

    /**
     * Tags the request with TAG so cancelAllRequests can find it, then queues it on the default
     * queue.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        request.setTag(TAG);
        getVolleyQueue().add(request);
    }

    /**
     * Same replace-or-append rule as addFreeComicItems, applied to the novel free-publish list;
     * needs setNovelFreePublishResponse first.
     */
    public void addNovelFreePublishItems(ArrayList<ComicItemVO> arrayList, boolean clear) {
        if (clear) {
            this.novelFreePublishResponse.getFreePublishData().getNovelFreePublishComicItem().clear();
        }
        this.novelFreePublishResponse.getFreePublishData().getNovelFreePublishComicItem().addAll(arrayList);
    }

    /**
     * Tagged with TAG as well, but cancelAllRequests only cancels on the default queue, so
     * requests added here stay queued.
     */
    public <T> void addToSslRequestQueue(Request<T> request) {
        request.setTag(TAG);
        getSslVolleyQueue().add(request);
    }

    public void setNovelFreePublishResponse(NovelFreePublishResponseVO novelFreePublishResponseVO) {
        this.novelFreePublishResponse = novelFreePublishResponseVO;
    }

    /**
     * Cancels tagged requests on the default queue only if that queue already exists; it does not
     * create it. The SSL and secondary queues are left untouched.
     */
    public void cancelAllRequests() {
        if (this.volleyQueue != null) {
            this.volleyQueue.cancelAll(TAG);
        }
    }

    public void setNovelFreeResponse(NovelFreeResponseVO novelFreeResponseVO) {
        this.novelFreeResponse = novelFreeResponseVO;
    }

    public BaseActivity getCurrentActivity() {
        return this.currentActivity;
    }

    /**
     * The older version's main screen while it runs (it sets itself in onCreate), or null. Its own name: the
     * current app's getMainActivity (BalconyApplication) gives the current version's main screen.
     */
    public com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity getRenewMainActivity() {
        return this.renewMainActivity;
    }

    public void setRenewMainActivity(com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity activity) {
        this.renewMainActivity = activity;
    }

    /**
     * Replace-or-append as in addFreeComicItems, for the novel genre list; needs
     * setNovelGenreResponse first.
     */
    public void addNovelGenreItems(ArrayList<ComicItemVO> arrayList, boolean clear) {
        if (clear) {
            this.novelGenreResponse.getGenreData().getNovelGenreComicItem().clear();
        }
        this.novelGenreResponse.getGenreData().getNovelGenreComicItem().addAll(arrayList);
    }

    public void setNovelGenreResponse(NovelGenreResponseVO novelGenreResponseVO) {
        this.novelGenreResponse = novelGenreResponseVO;
    }

    public void setNovelHomeResponse(NovelHomeResponseVO novelHomeResponseVO) {
        this.novelHomeResponse = novelHomeResponseVO;
    }

    public void setNovelRankResponse(NovelRankResponseVO novelRankResponseVO) {
        this.novelRankResponse = novelRankResponseVO;
    }

    /**
     * getSecondaryVolleyQueue is called first because the loader is built from the field
     * secondaryVolleyQueue directly, which would otherwise still be null on a first call. The
     * loader and its BitmapCache are created once and reused.
     */
    public com.android.volley.toolbox.ImageLoader getImageLoader() {
        getSecondaryVolleyQueue();
        if (this.imageLoader == null) {
            this.imageLoader = new com.android.volley.toolbox.ImageLoader(this.secondaryVolleyQueue, new com.belnerix.bomtoon.lib.util.BitmapCache());
        }
        return this.imageLoader;
    }

    public com.android.volley.RequestQueue getSecondaryVolleyQueue() {
        if (this.secondaryVolleyQueue == null) {
            this.secondaryVolleyQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
        }
        return this.secondaryVolleyQueue;
    }

    public void setMenuVisible(boolean menuVisible) {
        this.menuVisibleFlag = menuVisible;
    }

    public void setUserInfo(UserInfoVO userInfoVO) {
        this.userInfo = userInfoVO;
    }

    public String getReferrer() {
        return this.referrer;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that getInstance returns this object to anything called later in this
        // method or by activities.
        AppController.instance = this;
        String packName = getApplicationContext().getPackageName();

        // A case-insensitive comparison with the whole package name picks the store variant;
        // getStoreName turns the result into a label.
        if (packName.equalsIgnoreCase("com.belnerix.bomtoon.playstore")) {
            this.packageType = Globals.PackageType.GOOGLE_PACKAGE;
        } else if (packName.equalsIgnoreCase("com.belnerix.bomtoon.tstore")) {
            this.packageType = Globals.PackageType.TSTORE_PACKAGE;
        } else if (packName.equalsIgnoreCase("com.belnerix.bomtoon.plus")) {
            this.packageType = Globals.PackageType.PLUS_PACKAGE;
        } else if (packName.equalsIgnoreCase("com.belnerix.bomtoon.onestore")) {
            this.packageType = Globals.PackageType.ONESOTRE_PACKAGE;
        } else if (packName.equalsIgnoreCase("com.belnerix.bomtoon.taiwan")) {
            this.packageType = Globals.PackageType.TAIWAN_PACKAGE;
        } else if (packName.equalsIgnoreCase("com.belnerix.bomtoon.china")) {
            this.packageType = Globals.PackageType.CHINA_PACKAGE;
        } else if (packName.equalsIgnoreCase("com.belnerix.bomtoon.japan")) {
            this.packageType = Globals.PackageType.JAPAN_PACKAGE;
        }

        // Cached once here so isLollipopOrLater needs no version check later; 21 is the Lollipop
        // API level.
        if (Build.VERSION.SDK_INT >= 21) {
            this.lollipopOrLater = true;
        } else {
            this.lollipopOrLater = false;
        }

        // On API 21 and later, WebView cookies are removed asynchronously with an ignored callback
        // and then flushed. The java.net CookieManager set as the default handler lets
        // HttpURLConnection-based requests, including Volley's HurlStack, keep cookies in memory.
        // Any exception is swallowed, so startup continues without this setup.
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean aBoolean) {

                    }
                });
                CookieManager.getInstance().flush();
                CookieHandler.setDefault(new java.net.CookieManager());
            } else {
                // On older versions CookieSyncManager must be created before its getInstance is
                // called two lines below.
                CookieSyncManager.createInstance(this);
                CookieHandler.setDefault(new java.net.CookieManager());
                CookieSyncManager.getInstance().startSync();
            }
        } catch (Exception e2) {
        }
        // Initialised with the package name first; for a logged-in user a second call follows with
        // the user's index as text, so that call is the last one made.
        AppPreferences.init(this.getApplicationContext(), packName);
        if (this.getUserData().isLogin()) {
            AppPreferences.init(this.getApplicationContext(), Integer.toString(this.getUserData().getIndex()));
        }

        // Clears the permanent menu key flag so the overflow menu is always shown
        try {
            // Uses reflection on a private platform field; if the field is missing or not
            // accessible, the exception is printed and startup goes on.
            ViewConfiguration viewConfiguration = ViewConfiguration.get(this);
            Field declaredField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (declaredField != null) {
                declaredField.setAccessible(true);
                declaredField.setBoolean(viewConfiguration, false);
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }

        // Runs last; an exception it rethrows leaves onCreate unfinished.
        initRealm();
    }

    public LibraryData getLibraryData() {
        return this.libraryData;
    }

    /**
     * Replace-or-append for the completed webtoon list; needs setCompleteResponse first.
     */
    public void addCompleteItems(ArrayList<ComicItemVO> arrayList, boolean clear) {
        if (clear) {
            this.completeResponse.getData().getCompleteComicItem().clear();
        }
        this.completeResponse.getData().getCompleteComicItem().addAll(arrayList);
    }

    public void setCompleteResponse(WebtoonCompleteResponseVO webtoonCompleteResponseVO) {
        this.completeResponse = webtoonCompleteResponseVO;
    }

    public MainResponseVO getMainResponse() {
        return this.mainResponse;
    }

    /**
     * Replace-or-append for the webtoon free list; the novel counterpart is addFreeComicItems.
     * Needs setFreeResponse first.
     */
    public void addFreeWebtoonItems(ArrayList<ComicItemVO> arrayList, boolean clear) {
        if (clear) {
            this.freeResponse.getData().getFreeComicItem().clear();
        }
        this.freeResponse.getData().getFreeComicItem().addAll(arrayList);
    }

    public boolean isWebtoonFlag() {
        return this.webtoonFlag;
    }

    public void setFreeResponse(WebtoonFreeResponseVO webtoonFreeResponseVO) {
        this.freeResponse = webtoonFreeResponseVO;
    }

    public NovelFreePublishResponseVO getNovelFreePublishResponse() {
        return this.novelFreePublishResponse;
    }

    /**
     * Replace-or-append for the publish list; needs setPublishResponse first.
     */
    public void addPublishItems(ArrayList<ComicItemVO> arrayList, boolean clear) {
        if (clear) {
            this.publishResponse.getPublishData().getPublishComicItem().clear();
        }
        this.publishResponse.getPublishData().getPublishComicItem().addAll(arrayList);
    }

    public NovelFreeResponseVO getNovelFreeResponse() {
        return this.novelFreeResponse;
    }

    public void setPublishResponse(WebtoonPublishResponseVO webtoonPublishResponseVO) {
        this.publishResponse = webtoonPublishResponseVO;
    }

    public NovelGenreResponseVO getNovelGenreResponse() {
        return this.novelGenreResponse;
    }

    public void setRankResponse(WebtoonRankResponseVO webtoonRankResponseVO) {
        this.rankResponse = webtoonRankResponseVO;
    }

    public NovelHomeResponseVO getNovelHomeResponse() {
        return this.novelHomeResponse;
    }

    /**
     * Replace-or-append for the short-story list; needs setShortStoryResponse first.
     */
    public void addShortStoryItems(ArrayList<ComicItemVO> arrayList, boolean clear) {
        if (clear) {
            this.shortStoryResponse.getShortStoryData().getShortStoryComicItem().clear();
        }
        this.shortStoryResponse.getShortStoryData().getShortStoryComicItem().addAll(arrayList);
    }

    public NovelRankResponseVO getNovelRankResponse() {
        return this.novelRankResponse;
    }

    public void setShortStoryResponse(WebtoonShortStoryResponseVO webtoonShortStoryResponseVO) {
        this.shortStoryResponse = webtoonShortStoryResponseVO;
    }

    /**
     * Maps packageType to a store label. Only five types have their own label; TAIWAN_PACKAGE,
     * JAPAN_PACKAGE and a null packageType all fall through to "origin". For example, the plus
     * package name gives PLUS_PACKAGE in onCreate and "plus" here.
     */
    public String getStoreName() {
        return packageType == Globals.PackageType.GOOGLE_PACKAGE ? "playstore" : packageType == Globals.PackageType.PLUS_PACKAGE ? "plus" :
                packageType == Globals.PackageType.TSTORE_PACKAGE ? "tstore" : packageType == Globals.PackageType.ONESOTRE_PACKAGE ? "onestore" :
                packageType == Globals.PackageType.CHINA_PACKAGE ? "china" : "origin";
    }

    /**
     * Replace-or-append for the weekly list; needs setWeeklyResponse first.
     */
    public void addWeeklyItems(ArrayList<ComicItemVO> arrayList, boolean clear) {
        if (clear) {
            this.weeklyResponse.getWeeklyData().getWeeklyComicItem().clear();
        }
        this.weeklyResponse.getWeeklyData().getWeeklyComicItem().addAll(arrayList);
    }

    public Globals.PackageType getPackageType() {
        return this.packageType;
    }

    public void setWeeklyResponse(WebtoonWeeklyResponseVO webtoonWeeklyResponseVO) {
        this.weeklyResponse = webtoonWeeklyResponseVO;
    }

    public void onPermissionChanged(boolean permitted) {
    }

    /**
     * Callbacks fired by notifyUserInfoUpdated and notifyUserInfoCleared.
     */
    public interface UserStateListener {
        void onUserInfoUpdated();
        void onUserInfoCleared();
    }

    // Wraps the given trust manager, which validates every chain
    private TrustManager[] createTrustManagers(TrustManager[] trustManagers) {
        // Only the first trust manager from the factory is used, and it is cast to
        // X509TrustManager, so the factory must return an X.509 one first; the default PKIX
        // factory does. The wrapper logs each rejection under the method name and rethrows the
        // same exception, so a failing chain is still refused.
        final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagers[0];
        return new TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String str) throws CertificateException {
                try {
                    defaultTrustManager.checkClientTrusted(chain, str);
                } catch (CertificateException e2) {
                    Log.w("checkClientTrusted", e2.toString());
                    throw e2;
                }
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String str) throws CertificateException {
                try {
                    defaultTrustManager.checkServerTrusted(chain, str);
                } catch (CertificateException e2) {
                    Log.w("checkServerTrusted", e2.toString());
                    throw e2;
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return defaultTrustManager.getAcceptedIssuers();
            }
        }};
    }

    /**
     * Opens and closes the Realm file named in the configuration once to check its schema. If a
     * migration is needed, the file is deleted and recreated empty, so a schema change drops all
     * locally stored Realm data instead of migrating it. A failure in that retry is logged and
     * rethrown to onCreate; other exceptions from the first open are not caught here.
     */
    private void initRealm() {
        io.realm.Realm.init(this);
        io.realm.RealmConfiguration.Builder builder = new io.realm.RealmConfiguration.Builder();
        builder.name("bomtoon_2");
        io.realm.RealmConfiguration configuration = builder.build();

        try {
            Log.d("test", "get default configuration");
            io.realm.Realm.getInstance(configuration).close();
        } catch (RealmMigrationNeededException e) {
            try {
                Log.d("test", "delete & new configuration");
                io.realm.Realm.deleteRealm(configuration);
                io.realm.Realm.getInstance(configuration).close();
            } catch (Exception ex) {
                Log.d("test", "realm exception");
                throw ex;
            }
        }

    }

    /**
     * Builds a socket factory whose trust comes only from the embedded PEM certificate. The
     * certificate is parsed as X.509 and stored under alias "ca" in an empty key store, and the
     * default TrustManagerFactory is initialised from that store. Server chains are then checked
     * against that single entry instead of the system certificate authorities. sslHttpStack calls
     * this for each connection.
     */
    private SSLSocketFactory createSslSocketFactory() throws CertificateException, KeyStoreException,
            IOException, NoSuchAlgorithmException, KeyManagementException {
        String certificat = "-----BEGIN CERTIFICATE-----\n" +
                "MIIGtDCCBZygAwIBAgIQBB1O7wnwAupugaSN284uNDANBgkqhkiG9w0BAQsFADCB\n" +
                "jzELMAkGA1UEBhMCR0IxGzAZBgNVBAgTEkdyZWF0ZXIgTWFuY2hlc3RlcjEQMA4G\n" +
                "A1UEBxMHU2FsZm9yZDEYMBYGA1UEChMPU2VjdGlnbyBMaW1pdGVkMTcwNQYDVQQD\n" +
                "Ey5TZWN0aWdvIFJTQSBEb21haW4gVmFsaWRhdGlvbiBTZWN1cmUgU2VydmVyIENB\n" +
                "MB4XDTE5MTEwNTAwMDAwMFoXDTIxMTEwOTIzNTk1OVowgZwxITAfBgNVBAsTGERv\n" +
                "bWFpbiBDb250cm9sIFZhbGlkYXRlZDFAMD4GA1UECxM3SG9zdGVkIGJ5IEtvcmVh\n" +
                "IEluZm9ybWF0aW9uIENlcnRpZmljYXRlIEF1dGhvcml0eSwgSW5jLjEdMBsGA1UE\n" +
                "CxMUUG9zaXRpdmVTU0wgV2lsZGNhcmQxFjAUBgNVBAMMDSouYm9tdG9vbi5jb20w\n" +
                "ggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCKT0N+wwJ0BWoVfzL0v2O4\n" +
                "H41MjvREPGt6muqaAjqhZRHoJoNygoBl9w7MomXY4eDeoI00i4dJuFlHVVRrkv5N\n" +
                "K5GfeA3A1tp7DNKx0svyWOlotfjuRIF1zs0OACR/F+w3cczmomwcIs/6xRApD/ut\n" +
                "ES2+NFIKIwD82QwTMYkyaSnTVXSKaAHecS4TjmufQXY/SPE4Gi2aiBgmV863gasi\n" +
                "Xw7qdRTdB+ArkfF6uog22HoS+yxiWz3txNHMsS7Cq00O9yAWKPFtETyxXUOyce2T\n" +
                "UNSw/7s2wZwrSfpsttZGIu+HsbhQoUPdqEfoBOVW1NsqIxEZEBLDoj3ObwFCYiJP\n" +
                "AgMBAAGjggL7MIIC9zAfBgNVHSMEGDAWgBSNjF7EVK2K4Xfpm/mbBeG4AY1h4TAd\n" +
                "BgNVHQ4EFgQUQskT5DsC1EsJACGUWJmPj4mTVBIwDgYDVR0PAQH/BAQDAgWgMAwG\n" +
                "A1UdEwEB/wQCMAAwHQYDVR0lBBYwFAYIKwYBBQUHAwEGCCsGAQUFBwMCMEkGA1Ud\n" +
                "IARCMEAwNAYLKwYBBAGyMQECAgcwJTAjBggrBgEFBQcCARYXaHR0cHM6Ly9zZWN0\n" +
                "aWdvLmNvbS9DUFMwCAYGZ4EMAQIBMIGEBggrBgEFBQcBAQR4MHYwTwYIKwYBBQUH\n" +
                "MAKGQ2h0dHA6Ly9jcnQuc2VjdGlnby5jb20vU2VjdGlnb1JTQURvbWFpblZhbGlk\n" +
                "YXRpb25TZWN1cmVTZXJ2ZXJDQS5jcnQwIwYIKwYBBQUHMAGGF2h0dHA6Ly9vY3Nw\n" +
                "LnNlY3RpZ28uY29tMCUGA1UdEQQeMByCDSouYm9tdG9vbi5jb22CC2JvbXRvb24u\n" +
                "Y29tMIIBfQYKKwYBBAHWeQIEAgSCAW0EggFpAWcAdQB9PvL4j/+IVWgkwsDKnlKJ\n" +
                "eSvFDngJfy5ql2iZfiLw1wAAAW46HSMiAAAEAwBGMEQCIFo6oYpptHT+LkYR9Lc3\n" +
                "weWCbq1EIq1YxxZzJBRiWjUzAiAjwGyJzJKy9AWpsC+EaBX+7H6qrm9Pvem4KYxn\n" +
                "3PjuVwB1AESUZS6w7s6vxEAH2Kj+KMDa5oK+2MsxtT/TM5a1toGoAAABbjodIwwA\n" +
                "AAQDAEYwRAIgXebMcaJqW1IL04SebJNsdJxkksDlMeh84Y33DBJwZh4CIE27+URo\n" +
                "i3lAkgQhxlTBKCt0Vhwdj/8zV0DFm4br0N6WAHcAVYHUwhaQNgFK6gubVzxT8MDk\n" +
                "OHhwJQgXL6OqHQcT0wwAAAFuOh0j+AAABAMASDBGAiEAxvKYnJNvkK6s8NJ8+67z\n" +
                "Wn8spQHF9MXMHgO9KsnAhcoCIQDiXqRL2Y8d9C/3W0/Lnuzfk1eKib3LspSeKeL4\n" +
                "Bm4UPDANBgkqhkiG9w0BAQsFAAOCAQEAm94Vxp9RgEwXbUEaIfXZySNy2lKrSOp0\n" +
                "Uf+Zm/SZDDKPSFSByzRNsnWKgXqYRLxqtBPiidKtXSjrEi1mEviMfBAb30Fgkast\n" +
                "AnqGD45iFzcdrpa7MN5rSjmk/85M5Isw2DqN1i9HyEg9rztAGbM2S/5YbnHd+Ik9\n" +
                "zmtDAS4syVRQ2fDLOoRRL2bj9jAvZSxHqa9QJ7xv2aTtrIwMfDo+qKDHETXmuPJG\n" +
                "AJRIKz7YQ6vx4KRUEQqdt5am01u/tFmlDv+uPRDwVyy4hCPSTv46ZmWzgpWlInFX\n" +
                "9IqW/hCIh1ZsZTewfCapuW589RRi0epiEQufArbCPV8B2+T9MG53gg==\n" +
                "-----END CERTIFICATE-----";

        // The text becomes UTF-8 bytes, and the stream is closed after parsing. A malformed block
        // makes generateCertificate throw CertificateException, which sslHttpStack catches.
        InputStream caInput = new ByteArrayInputStream(certificat.getBytes("UTF-8"));
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        Certificate ca = cf.generateCertificate(caInput);
        caInput.close();

        // BKS is a key store type the Android platform supplies; load(null, null) gives an empty
        // store ready for entries.
        KeyStore tks = KeyStore.getInstance("BKS");

        tks.load(null, null);
        tks.setCertificateEntry("ca", ca);
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(tks);
        TrustManager[] tm = createTrustManagers(tmf.getTrustManagers());
        // Create an SSLContext that uses the TrustManager
        SSLContext context = SSLContext.getInstance("TLS");
        // No key managers are given, so the client presents no certificate; the null random source
        // selects the default one.
        context.init(null, tm, null);

        SSLSocketFactory sf = context.getSocketFactory();
        return sf;
    }

    // Checks the session against the requested host
    private HostnameVerifier createHostnameVerifier() {
        // Delegates each check to the platform's default verifier, so the host name must match the
        // server certificate in the usual way.
        return new HostnameVerifier() {

            @Override
            public boolean verify(String hostname, SSLSession session) {

                // Fetched on every call rather than cached.
                HostnameVerifier hv
                        = HttpsURLConnection.getDefaultHostnameVerifier();
                Globals.getInstance();
                return hv.verify(hostname, session);
            }

        };
    }

}
