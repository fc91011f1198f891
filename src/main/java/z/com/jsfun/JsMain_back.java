/*
 * Loads app pages into a WebView, either from the bundled asset folder or from http(s) URLs backed
 * by a database table CACHES, and drives the title bar and loading indicator through messages to a
 * handler kept in InitMainApplication.STATICMAP. loadPage configures settings by page type,
 * chooses cache-first, network-first or offline display, and installs the client callbacks.
 * Downloaded or cached HTML reaches the WebView through put_datas and the static handler, which
 * drops results whose page number no longer equals WEBNo. When progress reaches 100, finishallover
 * re-enables images and reapplies the title and the header and back-button state that
 * setHeadandBackfun stored per URL. All state is static, so only one load is tracked and each
 * loadPage call replaces the current URL, type and page number.
 */
package z.com.jsfun;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

import z.com.systemutils.HelpLoadingUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.SysUtils;

public class JsMain_back {

    private static final String APP_CACHE_DIRNAME = "/webcache";

    /**
     * The no-argument Handler binds to the Looper of the thread that first initialises this class,
     * so loadDataWithBaseURL runs there rather than on the download threads that call put_datas.
     */
    private static Handler handlersetdata=new Handler()
    {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A missing "msg" value becomes the text "null" through string concatenation, so it
            // can never equal a page number built by loadPage.
            String msgno=msg.getData().get("msg")+"";msgno=msgno.trim();
            // Only the load whose number is still in WEBNo is shown; a slow download from an
            // earlier loadPage call arrives with an older number and is dropped.
            if(msgno.trim().equals(WEBNo+"")) {
                String weburl = msg.getData().get("msg_weburl") + "";
                String data = msg.getData().get("msg_data") + "";
                // The stripped page URL is used as the base URL, so relative links and resources
                // in the HTML resolve against the page's own address.
                MAIN_webview.loadDataWithBaseURL(weburl, data, "text/html", "utf-8", null);

            }
        }
    };
    /**
     * all_inittime is the start time of the current load and is used only for elapsed-time logs;
     * MAIN_webview is the view the handler writes into, reset on every loadPage.
     */
    static long all_inittime;static WebView MAIN_webview;
    static boolean IS_FIRSTDO=true;/**WEB页面标识号*/static String WEBNo="";
    /**
     * Registers the same two bridge objects on every page load, so scripts see them under the
     * names js and phone.
     */
    @JavascriptInterface
    public static void addToJsfun(WebView wv)
    {
        if(null!=wv) {
            wv.addJavascriptInterface(new FunJavaScript(), "js");
            wv.addJavascriptInterface(new FunJavaScriptfunction(), "phone");
        }
    }
    /**当前页面类型*/
    static int PAGE_TYPE;
    @JavascriptInterface
    public static  void loadPagePhone(WebView wv,String weburl)
    {
        // Page type 100 is the full web-page mode that enables storage, geolocation and the
        // progress client below.
        loadPage(wv, weburl,100);
    }
    @JavascriptInterface
    public static  void loadPagePhone(WebView wv,String weburl,int pagetype)
    {
        loadPage(wv, weburl,pagetype);
    }
    static String PAGE_URL_NOW="";
    @JavascriptInterface
    public static  void loadPage(WebView wv,String weburl)
    {
        // Spaces become %20 before the URL is stored, e.g. "my page.html" becomes
        // "my%20page.html", and PAGE_TYPE is then set again to 0 by the called overload.
        weburl=weburl.replaceAll(" ", "%20");PAGE_URL_NOW=weburl;
        PAGE_TYPE=0;
        loadPage(wv, weburl, 0);
    }
    /**wv当前加载网页对象;weburl网页网址; pagetype页面类型*/
    @JavascriptInterface
    public static void loadPage(WebView wv,String weburl,int pagetype)
    {
        weburl=weburl.replaceAll(" ", "%20");
        MAIN_webview=wv;
        // Reset here so every timing log in this load and its callbacks measures from the start of
        // this call.
        all_inittime = System.currentTimeMillis();
        PAGE_URL_NOW=weburl;IS_FIRSTDO=true;PAGE_TYPE=pagetype;
        /**当前正在加载页面路径*/
        final String will_load_urlname=weburl;
        // Publishes the URL being loaded so other parts of the app can read it from the shared
        // map.
        InitMainApplication.STATICMAP.put("Z_NOW_RUNING_WEBURLPATH", PAGE_URL_NOW);
        // Only a URL carrying hardware=true keeps the default layer type; every other page is
        // drawn in a software layer on API 11 and later.
        if(PAGE_URL_NOW.contains("hardware=true"))
        {System.out.println("ＯＰＥＮ硬件加速");}
        else
        {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
            {
                wv.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            }
        }

        WebSettings wvset = wv.getSettings();
        // Storage settings apply only to page types 100 and 99. Online they use the normal cache
        // policy, and offline they prefer cached copies.
        if (pagetype == 100||pagetype==99) {
            if (InitMainApplication.gethaveNet())
                wvset.setCacheMode(WebSettings.LOAD_DEFAULT);
            else
                wvset.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            wvset.setDomStorageEnabled(true);
            /**
             * 设置具有数据库访问权限 Wether you want the application's WebView to
             * enable the Database Storage API
             */
            wvset.setDatabaseEnabled(true);
            // Caps the application cache at 8388608 bytes, i.e. 8 × 1024 × 1024 = 8 MiB, before
            // the quota callback below is asked to grow it.
            wvset.setAppCacheMaxSize(8388608L);
            // The app-private "database" directory serves as the path for the database, the app
            // cache and the geolocation data.
            String dir = wv.getContext().getDir("database", Context.MODE_PRIVATE)
                    .getPath();
            wvset.setDatabasePath(dir);
            // The legacy string field Build.VERSION.SDK is parsed as an integer, and the app-cache
            // path is set only above API 17.
            int sysVersion = Integer.parseInt(Build.VERSION.SDK);
            if (sysVersion > Build.VERSION_CODES.JELLY_BEAN_MR1)
                wvset.setAppCachePath(dir);
            wvset.setAllowFileAccess(true);
            wvset.setAppCacheEnabled(true);
            wvset.setGeolocationEnabled(true);
            wvset.setGeolocationDatabasePath(dir);
        }

        wvset.setJavaScriptEnabled(true);
        wv.requestFocus();
        // Below KitKat, images start switched off and are turned back on by finishallover once
        // progress reaches 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            wvset.setLoadsImagesAutomatically(true);
        else
            wvset.setLoadsImagesAutomatically(false);
        // Page type 1 gets a wide viewport with narrow-column layout; the other types keep the
        // defaults.
        if (pagetype == 1) {
            wvset.setUseWideViewPort(true);
            wvset.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        }
        // Every request from this WebView sends the fixed user agent ANDROID_S instead of the
        // platform default.
        wvset.setUserAgentString("ANDROID_S");
        CookieManager.getInstance().setAcceptCookie(true);
        // Returning true consumes the long press, which suppresses the WebView's default
        // long-press handling.
        wv.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // On a touch down the view asks for focus so inputs can receive the keyboard; returning
        // false lets the WebView still handle the touch.
        wv.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
        System.out.println("初始化ＷＥＢＶＩＥＷ配制时间毫秒:" + (System.currentTimeMillis() - all_inittime));

        // A new page number, HelpUtils.getIntOnlyOne() plus the suffix _99, marks this load; the
        // handler shows data only while WEBNo still holds it.
        final WebView wvlocal = wv;WEBNo=HelpUtils.getIntOnlyOne() + "_99";
        /**本次加载的页面标识号：后台线程完成时页面可能已换成别的页面*/
        final String pageNo=WEBNo;
        // Any URL containing http: or https: goes through the cache table; anything else is
        // treated as a path under the asset web folder.
        if (weburl.contains("http:")||weburl.contains("https:")) {
            // Looks up a cached body in column ckey by the exact URL, including any CACHE=false
            // marker.
            Map<String, Object> map_ret=SysUtils.dbdofind(InitMainApplication.getDB(), "select * from CACHES where curl=? ", new String[]{ weburl}, new String[]{"ckey"});

           System.out.println("数据库查询时间"+(System.currentTimeMillis()-all_inittime));
            if(InitMainApplication.gethaveNet()) {
                // When online with a non-empty cached body and no CACHE=false in the URL, the
                // cached page is shown at once and refreshed in the background.
                if (map_ret.size() > 0 && HelpUtils.isnotNull(map_ret.get("ckey"))&&weburl.indexOf("CACHE=false")<0) {
                    System.out.println("从数据库缓存中取出网页内容"+(System.currentTimeMillis()-all_inittime));
                    final String uurll=weburl;
                      final String datas=map_ret.get("ckey")+"";
                           // This shows the cached copy; the background refresh only rewrites the
                           // table, so new content appears on a later load.
                           put_datas(wvlocal, WEBNo, datas);
                    new Thread()
                    {
                        public void run()
                        {
                            try
                            {
                                // Waits 3000 ms before refetching so the refresh does not compete
                                // with rendering the cached page.
                                Thread.currentThread().sleep(3000);
                                // The request is a POST with an empty form body, and the whole
                                // response is read in 1024-byte chunks.
                                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
                                HttpPost httpPost = new HttpPost(uurll);
                                httpPost.setEntity(entity);
                                HttpResponse response = new DefaultHttpClient().execute(httpPost);
                                InputStream is = response.getEntity().getContent();
                                ByteArrayBuffer bytearrayBuffer = new ByteArrayBuffer(1024);
                                int current = 0;
                                byte[] bytes = new byte[1024];
                                while (-1 != (current = is.read(bytes))) {
                                    bytearrayBuffer.append(bytes, 0, current);
                                }
                                // The body is decoded as UTF-8 whatever charset the server
                                // declares.
                                String ret = EncodingUtils.getString(bytearrayBuffer.toByteArray(), "utf-8");


                                System.out.println("网页内容改变，后台更新缓存数据"
                                + (System.currentTimeMillis() - all_inittime));
                                SysUtils.dbdosqltransactionOne(
                                        InitMainApplication.getDB(),
                                        "update CACHES set ctime=? ,ckey=? where curl=? ",
                                        new Object[]{System.currentTimeMillis()+"",
                                                ret,  uurll});
                            }catch (Exception ev)
                            {ev.printStackTrace();
                                // If the refresh fails, the old body is written back with a new
                                // ctime, and the page is told of the error through noticeError.
                                SysUtils.dbdosqltransactionOne(
                                        InitMainApplication.getDB(),
                                        "update CACHES set ctime=? ,ckey=? where curl=? ",
                                        new Object[]{System.currentTimeMillis()+"",
                                                datas,  uurll});
                                noticeError();
                            }
                        }
                    }.start();
                } else {
                    // When there is no usable cache, or CACHE=false forces it, the page is fetched
                    // first and then stored.
                    new Thread() {
                        public void run() {
                            try {
                                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
                                HttpPost httpPost = new HttpPost(will_load_urlname);
                                httpPost.setEntity(entity);
                                HttpResponse response = new DefaultHttpClient().execute(httpPost);
                                InputStream is = response.getEntity().getContent();
                                ByteArrayBuffer bytearrayBuffer = new ByteArrayBuffer(1024);
                                int current = 0;
                                byte[] bytes = new byte[1024];
                                while (-1 != (current = is.read(bytes))) {
                                    bytearrayBuffer.append(bytes, 0, current);
                                }
                                String ret = EncodingUtils.getString(bytearrayBuffer.toByteArray(), "utf-8");

                                System.out.println("从服务器下载新的网页数据"
                                        + (System.currentTimeMillis() - all_inittime));
                                // Uses the pageNo captured at call time, so if another loadPage
                                // has run meanwhile this result is ignored by the handler.
                                put_datas(wvlocal, pageNo, ret);

                                String sumurl = will_load_urlname;
                                // The cache key drops the CACHE=false marker, e.g.
                                // "x.do?a=1&CACHE=false" becomes "x.do?a=1", and
                                // "x.do?CACHE=false" becomes "x.do".
                                sumurl=sumurl.replaceAll("&CACHE=false", "").replaceAll("\\?CACHE=false", "");
                                // Updates the row when the earlier lookup found a body; otherwise
                                // it inserts a new row with the body, key URL and time in
                                // milliseconds.
                                if (map_ret.size() > 0 && HelpUtils.isnotNull(map_ret.get("ckey"))) {
                                    System.out.println("已经有缓存，更新");
                                    SysUtils.dbdosqltransactionOne(
                                            InitMainApplication.getDB(),
                                            "update CACHES set ctime=? ,ckey=? where curl=? ",
                                            new Object[]{System.currentTimeMillis() + "",
                                                   ret,sumurl});
                                } else {
                                    System.out.println("没有缓存，新增");
                                    SysUtils.dbdosqltransactionOne(
                                            InitMainApplication.getDB(),
                                            "insert into CACHES(ckey,curl,ctime) values (?,?,?)",
                                            new Object[]{ret,sumurl, System.currentTimeMillis() + ""});

                                }

                            } catch (Exception ev) {

                               ev.printStackTrace();

                                // If the download fails but a cached body exists, that body is
                                // shown and noticeError is sent.
                                if (map_ret.size() > 0 && HelpUtils.isnotNull(map_ret.get("ckey"))) {

                                    System.out.println("从数据库中取出内容"
                                            +(System.currentTimeMillis() - all_inittime));
                                    String datas=map_ret.get("ckey")+"";
                                    put_datas(wvlocal, pageNo, datas);
                                    noticeError();
                                } else {
                                    // With neither network data nor cache, message 999917 goes to
                                    // the shared handler and both loading indicators are closed.
                                    Message message_lv = new Message();
                                    Bundle data_lv = new Bundle();
                                    data_lv.putString("msg", "999917");
                                    message_lv.setData(data_lv);
                                    Handler mdle = (Handler) InitMainApplication.STATICMAP.get("handlersetS");
                                    if (mdle != null)
                                        mdle.sendMessage(message_lv);
                                    HelpLoadingUtils.closeLoading();
                                    if(null!= InitMainApplication.STATICMAP.get("Z_LOADING_BEFOR_SHOW"))
                                    ((Dialog)InitMainApplication.STATICMAP.get("Z_LOADING_BEFOR_SHOW")).dismiss();
                                }
                            }
                        }
                    }.start();
                }
            }else {
                // Offline shows only the cached body; without one it follows the same failure path
                // as the download error above.
                if (map_ret.size() > 0 && HelpUtils.isnotNull(map_ret.get("ckey"))) {

                    System.out.println("从数据库中取出内容"
                        +(System.currentTimeMillis() - all_inittime));
                    String datas=map_ret.get("ckey")+"";
                    put_datas(wvlocal, WEBNo, datas);
                    noticeError();
                } else {
                    Message message_lv = new Message();
                    Bundle data_lv = new Bundle();
                    data_lv.putString("msg", "999917");
                    message_lv.setData(data_lv);
                    Handler mdle = (Handler) InitMainApplication.STATICMAP.get("handlersetS");
                    if (mdle != null)
                        mdle.sendMessage(message_lv);
                    HelpLoadingUtils.closeLoading();
                    if(null!= InitMainApplication.STATICMAP.get("Z_LOADING_BEFOR_SHOW"))
                    ((Dialog)InitMainApplication.STATICMAP.get("Z_LOADING_BEFOR_SHOW")).dismiss();
                }
            }
        } else {
            // Asset pages load from the web folder in the APK assets; the URL is trimmed but keeps
            // its %20 escapes.
            wv.loadUrl("file:///android_asset/web/" + weburl.trim());
        }

        // Captured so the progress callbacks can pass the view this method configured to
        // finishallover.
        final WebView wfinal=wv;
        wv.setWebViewClient(new WebViewClient() {
            // A load error sends the same 999917 message and dismisses both loading indicators
            // before the default handling runs.
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {/**页面出错处理*/
                HelpUtils.p("页面异常,跳转到本地404.html");
                Message message_lv = new Message();
                Bundle data_lv = new Bundle();
                data_lv.putString("msg", "999917");
                message_lv.setData(data_lv);
                Handler mdle = (Handler) InitMainApplication.STATICMAP.get("handlersetS");
                if (mdle != null)
                    mdle.sendMessage(message_lv);
                HelpLoadingUtils.closeLoading();
                if(null!= InitMainApplication.STATICMAP.get("Z_LOADING_BEFOR_SHOW"))
                ((Dialog)InitMainApplication.STATICMAP.get("Z_LOADING_BEFOR_SHOW")).dismiss();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to pages JsMain.isAppPage rejects open through JsMain.openOutside;
                // returning true keeps them out of this WebView and its js and phone bridges.
                if (!JsMain.isAppPage(url)) {/**其它网站不在带 js、phone 对象的 webview 中打开*/
                    JsMain.openOutside(view.getContext(), url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            // Stores the view's current title as the bar title, but replaces either of two fixed
            // error titles with the projectnamec value.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
               final String htitle=view.getTitle();

              if(null!=htitle&&(htitle.equals("找不到网页")||htitle.equals("运行时错误")))
              {
                  final String projectnamec=""+InitMainApplication.getValbyKey("projectnamec");
                  InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE", projectnamec);
              }else {
                  InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE", htitle);
              }
            }

            public void onScaleChanged(WebView view, float oldScale,
                                       float newScale) {
                System.out.println(oldScale+"---------------------"+newScale);
                super.onScaleChanged(view, oldScale, newScale);
            }
        });
        addToJsfun(wv);
        // The previous current view, if any, is kept as UPWebView before this one becomes
        // NOWWebView.
        if (InitMainApplication.NOWWebView != null) {
            InitMainApplication.UPWebView = InitMainApplication.NOWWebView;
        }
        InitMainApplication.NOWWebView = wv;
        // Only types 100 and 99 get a chrome client, so for other types finishallover is never
        // reached from these callbacks.
        if (pagetype == 100) {
            InitMainApplication.WAPWEBView = wv;
            /**全局提示框和进度条实现**/
            wv.setWebChromeClient(new MWebChromeClient() {

                public void onReceivedTitle(WebView arg0, String arg1) {
                    super.onReceivedTitle(arg0, arg1);
                    HelpUtils.p("标题" + arg1);
                    // Either of the two fixed error titles is replaced by the projectnamec value;
                    // any other title is stored as received.
                    if(arg1.equals("找不到网页")||arg1.equals("运行时错误"))
                    {
                        final String projectnamec=""+InitMainApplication.getValbyKey("projectnamec");
                        InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE",projectnamec);
                    }else
                    {
                        InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE",arg1);
                    }

                }

                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    HelpUtils.p("页面加载中，请稍候..." + newProgress + "%,"+(System.currentTimeMillis() - all_inittime));
                    // finishallover receives PAGE_URL_NOW, the URL of the latest loadPage call,
                    // not the URL the callback reports.
                    if (newProgress == 100) {
                        HelpUtils.p("页面加载完成！100");
                        System.out.println("加载所有网页内容总时间毫秒:"+(System.currentTimeMillis() - all_inittime));
                        finishallover(wfinal, view,PAGE_URL_NOW);
                    }
                }

                @Override
                public void onReachedMaxAppCacheSize(long requiredStorage,
                                                     long quota, WebStorage.QuotaUpdater quotaUpdater) {
                    // Grants twice what the cache asks for, e.g. a request of 5 MB sets the quota
                    // to 10 MB.
                    quotaUpdater.updateQuota(requiredStorage * 2);
                }

                public void onGeolocationPermissionsShowPrompt(String origin,
                                                               GeolocationPermissions.Callback callback) {
                    // Location is allowed only for origins JsMain.isAppPage accepts, and retain is
                    // false, so the choice is not remembered.
                    callback.invoke(origin, JsMain.isAppPage(origin), false);/**只给本应用的页面定位*/
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }
            });
        }else
        if(pagetype==99)
        {
            /**全局提示框和进度条实现**/
            wv.setWebChromeClient(new MWebChromeClient() {
                public void onReceivedTitle(WebView arg0, String arg1) {
                    super.onReceivedTitle(arg0, arg1);
                    HelpUtils.p("标题" + arg1);
                    // Type 99 substitutes the project name for only one of the two error titles
                    // that type 100 handles.
                    if(arg1.equals("找不到网页"))
                    {
                        final String projectnamec=""+InitMainApplication.getValbyKey("projectnamec");
                        InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE",projectnamec);
                    }else
                    {
                        InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE",arg1);
                    }

                }
                public void onProgressChanged(WebView view, int newProgress) {
                    HelpUtils.p("页面加载中，请稍候..." + newProgress + "%,"+(System.currentTimeMillis() - all_inittime));
                    if (newProgress == 100) {
                        HelpUtils.p("页面加载完成！99");
                        System.out.println("加载所有网页内容总时间毫秒:"+(System.currentTimeMillis() - all_inittime));
                        finishallover(wfinal, view,PAGE_URL_NOW);
                    }
                }

                @Override
                public void onReachedMaxAppCacheSize(long requiredStorage,
                                                     long quota, WebStorage.QuotaUpdater quotaUpdater) {
                    quotaUpdater.updateQuota(requiredStorage * 2);
                }


            });
        }
    }


    /**页面加载完成后整理**/
    public static void finishallover(WebView loadedView,WebView progressView,String pageUrl)
    {
        // Unless the URL has nocloseloading=true, message 88888887 goes to the shared handler; the
        // zero-delay post runs it after the current callback returns.
        if(!pageUrl.contains("nocloseloading=true")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message message_lv = new Message();
                    Bundle data_lv = new Bundle();
                    data_lv.putString("msg", "88888887");
                    message_lv.setData(data_lv);
                    Handler mdle = (Handler) InitMainApplication.STATICMAP.get("handlersetS");
                    if (mdle != null)
                        mdle.sendMessage(message_lv);
                  }
            }, 0);
        }
/**加载完成后处理标题**/
        if(pageUrl.indexOf("z_pagetitle")==-1)
        {
            final String chbiaoti = InitMainApplication.STATICMAP.get("Z_TOP_HEAD_MIDDLE_TITLE")+"";
            System.out.println("没有带标题："+chbiaoti);
            toSetTitle(chbiaoti);
        }


        // Turns image loading back on for views that started with it off on pre-KitKat devices.
        WebSettings wvset = loadedView.getSettings();
        if (!wvset.getLoadsImagesAutomatically()) {
            wvset.setLoadsImagesAutomatically(true);
        }

        // Reapplies the header and back-button choices that setHeadandBackfun stored under the
        // exact trimmed URL and under the URL plus _SHOWBACKBUTTON.
        if(HelpUtils.isnotNull(pageUrl))
        {
            if(HelpUtils.isnotNull(InitMainApplication.STATICMAP.get(pageUrl.trim())))
            {
                /**发送消息是否隐藏标题栏*/
                final String heanbackishidden=(InitMainApplication.STATICMAP.get(pageUrl.trim())+"").trim();
                FunJavaScriptfunction.hidenOfhead(heanbackishidden);
            }
            /**发送消息是否隐藏标题后退*/
            if(HelpUtils.isnotNull(InitMainApplication.STATICMAP.get(pageUrl.trim()+"_SHOWBACKBUTTON")))
            {
                final String isbackbuttonishiden=(InitMainApplication.STATICMAP.get(pageUrl.trim()+"_SHOWBACKBUTTON")+"").trim();
                FunJavaScriptfunction.setShowOrhiddBack(isbackbuttonishiden);
            }
        }


        HelpUtils.p("加载的完成的页面地址："+pageUrl);
        // After any stored choice is reapplied, isShoworHidrbBack is always called with "false".
        FunJavaScriptfunction.isShoworHidrbBack("false");
        InitMainApplication.STATICMAP.put("Z_ISRUNNING_HTMLPAGE_NOW_URL", pageUrl);
        if (pageUrl.contains("http")) {
            pageUrl.contains(InitMainApplication.getValbyKey("serverpath"));
        }

          // Z_THIS_PAGE_NOTNEED_LOADING holds a comma-separated list of file names or host names
          // whose pages close the Android loading indicator once loaded.
          if(HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_THIS_PAGE_NOTNEED_LOADING")))
          {
              String jinduageshu=InitMainApplication.STATICMAP.get("Z_THIS_PAGE_NOTNEED_LOADING")+"";
              System.out.println(pageUrl);
              int ii=pageUrl.lastIndexOf("/");
              System.out.println(ii);
              String myurl;
              int queryIndex=pageUrl.indexOf("?");
              if(queryIndex>0)
              {
                  /**斜杠在问号之后时，取问号之前最后一段*/
                  myurl=ii+1<queryIndex?pageUrl.substring(ii+1,queryIndex)
                          :pageUrl.substring(pageUrl.substring(0,queryIndex).lastIndexOf("/")+1,queryIndex);
              }else
              {
                  myurl=pageUrl.substring(ii+1);
              }
              System.out.println("需要关闭的页面："+jinduageshu);
              System.out.println("该页自动关闭进度条："+myurl);
              // Commas are added on both sides so only whole list entries match, e.g. list
              // "b.html,c.html" matches "b.html" but not "b.htm".
              if((","+jinduageshu.trim()+",").indexOf(","+myurl.trim()+",")>-1)
              {
                  System.out.println("执行关闭进度条操作");
                  FunJavaScript.closeofAndroidofLoading();
              }

              String urlhoz=pageUrl.substring(pageUrl.indexOf("//")+2);
              int hostEnd=urlhoz.indexOf("/");
              if(hostEnd>-1&&jinduageshu.indexOf(urlhoz.substring(0,hostEnd))>-1)
              {
                  System.out.println("根据域名执行关闭进度条操作");
                  FunJavaScript.closeofAndroidofLoading();
              }
          }
   }


    /**
     * Clears CAN_SET_TITLE and sends message 999991 carrying the title text in "contents" to the
     * handler stored under handlersetS.
     */
    public static void toSetTitle(String chbiaoti)
    {

        CAN_SET_TITLE=false;
        HelpUtils.p("去设置标题：" + chbiaoti);
        Message message_lv = new Message();
        Bundle data_lv = new Bundle();
        data_lv.putString("msg", "999991");
        data_lv.putString("contents", chbiaoti);
        message_lv.setData(data_lv);
        Handler mdle = (Handler) InitMainApplication.STATICMAP.get("handlersetS");
        if (mdle != null)
            mdle.sendMessage(message_lv);
    }
    /**
     * Starts true and is cleared by each toSetTitle call.
     */
    static boolean CAN_SET_TITLE=true;
    /**
     * Holds the last decoded z_pagetitle value set by setHeadandBackfun.
     */
    private static String WEVVIEW_TITLE="";

    /**
     * Reads the query of the given URL and applies the keys z_ishidhead, z_isheadback, z_pagetitle
     * and z_iscanzoom; nothing happens when '?' is missing or is the first character.
     */
    public static void setHeadandBackfun(WebView wbv,String ChangeString)
    {
        if(ChangeString.indexOf("?")>0)
        {
            String para=ChangeString.substring(ChangeString.indexOf("?")+1);
            if(!para.equals(""))
            {
                String [] ppa=para.split("&");
                int size=ppa.length;
                if(size==0)size=1;
                for(int fori=0;fori<size;fori++)
                {
                    String dvmo=ppa[fori];

                    // A pair with no value after '=' is skipped: "z_ishidhead=" splits to one
                    // element, so index 1 throws and the loop continues; "a=b=c" yields value "b".
                    String k=dvmo.split("=")[0].trim();
                    String v="";
                    try {
                    v=dvmo.split("=")[1].trim();
                    } catch (ArrayIndexOutOfBoundsException E) {
                        continue;
                    }
                    /**下面是是否隐藏标题栏**/
                    if(k.trim().equals("z_ishidhead"))
                    {
                        FunJavaScriptfunction.hidenOfhead(v);
                        // Stores the header choice under the full trimmed URL so finishallover can
                        // reapply it when that page finishes loading.
                        InitMainApplication.STATICMAP.put(ChangeString.trim(), v);
                    }
                    /**下面是是否隐藏标题栏后退**/
                    if(k.trim().equals("z_isheadback"))
                    {
                        FunJavaScriptfunction.setShowOrhiddBack(v);
                        InitMainApplication.STATICMAP.put(ChangeString.trim() +"_SHOWBACKBUTTON", v);
                    }

                    if(k.trim().equals("z_isorien"))
                    {
                        if(v.trim().equals("1"))
                        {
                        }
                        else
                        {
                        }
                    }

                    if(k.trim().equals("z_pagetitle"))
                    {
                        try {
                            // The title is URL-decoded as UTF-8, e.g. "My%20Page" becomes "My
                            // Page", before it is sent to the title bar.
                            v= URLDecoder.decode(v,"utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        WEVVIEW_TITLE=v;
                        toSetTitle(WEVVIEW_TITLE);
                    }
                    try {
                    // Every processed pair sets zoom, on for z_iscanzoom and off for any other
                    // key, so the last pair in the query decides.
                    if(k.trim().equals("z_iscanzoom"))
                    {
                        wbv.getSettings().setBuiltInZoomControls(true);
                    }
                    else
                    {
                        wbv.getSettings().setBuiltInZoomControls(false);
                    }
                    }catch(Exception ev)
                    {
                    	
                    	ev.printStackTrace();
                    }
                }

            }

     }
    }

    /**
     * Sends the HTML to the static handler tagged with the given page number, using PAGE_URL_NOW
     * without its CACHE=false marker as the base URL.
     */
    public static void put_datas(WebView wvlocal,String numbernotime,String datas)
    {
        System.out.println("组建请求网页数据时间毫秒:"
                +(System.currentTimeMillis() - all_inittime));
    if(PAGE_URL_NOW!=null) {
        String sumurl = PAGE_URL_NOW;
        sumurl = sumurl.replaceAll("&CACHE=false", "").replaceAll("\\?CACHE=false", "");
        Message message_lv = new Message();
        Bundle data_lv = new Bundle();
        data_lv.putString("msg", numbernotime);
        data_lv.putString("msg_data", datas);
        data_lv.putString("msg_weburl", sumurl);
        message_lv.setData(data_lv);
        if (handlersetdata != null)
            handlersetdata.sendMessage(message_lv);
    }
    System.out.println("加载网页总时间毫秒:"
            +(System.currentTimeMillis() - all_inittime));
        // For types 100 and 99, the query options of the current URL are applied as soon as the
        // data is handed over.
        if(PAGE_TYPE==100||PAGE_TYPE==99)
        setHeadandBackfun(wvlocal, PAGE_URL_NOW);
    }
    /**
     * Sends message 88888889 to the shared handler when a cached copy is shown in place of fresh
     * content, or a background refresh fails.
     */
    public static void noticeError()
    {
        Message message_lv = new Message();
        Bundle data_lv = new Bundle();
        data_lv.putString("msg", "88888889");
        message_lv.setData(data_lv);
        Handler mdle = (Handler) InitMainApplication.STATICMAP.get("handlersetS");
        if (mdle != null)
            mdle.sendMessage(message_lv);
    }
}
