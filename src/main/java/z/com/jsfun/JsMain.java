/*
 * Sets up WebViews to show the app's pages, either from assets/web or from remote hosts, and sends
 * any other link to the system. loadPage applies settings, registers the "js" and "phone" script
 * objects and attaches a WebViewClient. That client records the current URL, reads z_ query
 * parameters to switch the header, back button, title and zoom, and opens or closes the loading
 * overlay. For page types 99 and 100 it also attaches an MWebChromeClient whose 100% progress
 * calls finishallover. The callbacks share static state: IS_FIRSTDO, PAGE_TYPE, WEVVIEW_TITLE,
 * CAN_SET_TITLE and InitMainApplication.STATICMAP. Titles reach the UI as Messages to the handlers
 * stored under "handlersetS" and "handlersetO", and clearWebViewCache removes WebView databases
 * and cache folders.
 */
package z.com.jsfun;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import z.com.basic.Log;
import z.com.systemutils.HelpLoadingUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

public class JsMain {
	/**
	 * webview缓存目录名
	 */
	private static final String APP_CACHE_DIRNAME = "/webcache";
	/**
	 * Each loadPage sets this to true. The first onPageStarted for types 99/100 clears it, and so
	 * does any in-app navigation in shouldOverrideUrlLoading, so the overlay is reset only once
	 * for the initial load.
	 */
	static boolean IS_FIRSTDO=true;
	
	/**
	 * 本应用的页面：assets/web 中的页面，或 sets.properties 中 serverpath、versionserver 所在主机上的页面。
	 * 只有这些页面在带 js、phone 对象的 webview 中打开
	 */
	public static boolean isAppPage(String url) {
		// A null URL is not an app page, so shouldOverrideUrlLoading would hand it to openOutside.
		if (url == null) {
			return false;
		}
		// Every bundled asset counts, not only those under web/.
		if (url.startsWith("file:///android_asset/")) {
			return true;
		}
		String host = Uri.parse(url).getHost();
		// Schemes such as tel: or mailto: give no host or fail the http/https test, so they fall
		// through to openOutside.
		if (host == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
			return false;
		}
		// Only the host names are compared, ignoring case, so port, path and query never affect
		// the match against either configured server.
		for (String server : new String[] { InitMainApplication.getValbyKey("serverpath"), InitMainApplication.getValbyKey("versionserver") }) {
			if (host.equalsIgnoreCase(Uri.parse(server).getHost())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 其它链接（外部网站、电话、邮件）交给系统打开
	 */
	public static void openOutside(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// A non-Activity context has no task to launch into, so FLAG_ACTIVITY_NEW_TASK is required
		// for startActivity to succeed.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public static void addToJsfun(WebView wv) {
		// A null WebView is ignored. Page scripts reach the two objects as window.js and
		// window.phone.
		if (wv != null) {
			wv.addJavascriptInterface(new FunJavaScript(), "js");
			wv.addJavascriptInterface(new FunJavaScriptfunction(), "phone");
		}
	}
	
	/**
	 * Holds the z_pagetitle value. Once it is non-empty, toSetTitle() prefers it over the page
	 * title, and nothing in this class clears it.
	 */
	private static String WEVVIEW_TITLE="";
	/**
	 * 0 is a plain page and 1 adds a wide viewport. 99 and 100 add caching, the loading overlay
	 * and a chrome client, and 100 also parses header parameters. The field is static, so the
	 * WebViewClient of every WebView reads the type from the latest loadPage call.
	 */
	static int PAGE_TYPE = 0;
	/**
	 * Cleared by toSetTitle(String), which stops later toSetTitle() calls from sending a title;
	 * nothing here sets it back to true.
	 */
	static boolean CAN_SET_TITLE = true;
	
	@JavascriptInterface
	public static void loadPagePhone(final WebView wv, String url) {
		// The phone variant defaults to type 100, the WAP mode with header parsing and title
		// forwarding.
		loadPage(wv, url, 100);
	}

	@JavascriptInterface
	public static void loadPagePhone(final WebView wv, String url, int pagetype) {
		loadPage(wv, url, pagetype);
	}

	@JavascriptInterface
	public static void loadPage(final WebView wv, String url) {
		PAGE_TYPE=0;
		loadPage(wv, url, 0);
	}

	@JavascriptInterface
	// 加载页面
	public static void loadPage(final WebView wv, String url, int pagetype) {
		// Re-arms the first-start branch in onPageStarted so the new load gets a fresh loading
		// overlay.
		IS_FIRSTDO=true;
		PAGE_TYPE = pagetype;
		if (pagetype == 100 || pagetype==99) {
			System.out.println("打开缓存");
			//----------------------开启webview缓存-------------实现缓存
			if(InitMainApplication.gethaveNet()){
				wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			}else{
				wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			  
            wv.getSettings().setDomStorageEnabled(true);  
            wv.getSettings().setDatabaseEnabled(true);
            // 1024 * 1024 * 80 = 83,886,080 bytes, an 80 MB ceiling for the application cache.
            wv.getSettings().setAppCacheMaxSize(1024 * 1024 * 80);  
      
            String appCachePath = InitMainApplication.getContext().getCacheDir().getAbsolutePath();  
            System.out.println(appCachePath); 
            wv.getSettings().setDatabasePath("/data/data/" + wv.getContext().getPackageName() + "/databases/");  
          
            wv.getSettings().setAppCachePath(appCachePath);  
            wv.getSettings().setAllowFileAccess(true);  
            wv.getSettings().setAppCacheEnabled(true);  
			//----------------------开启webview缓存--------------
		} 
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		wv.requestFocus();
		settings.setUserAgentString("User-Agent");
		// Before KitKat, images are held back during loading; finishallover switches them on once
		// progress reaches 100.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			wv.getSettings().setLoadsImagesAutomatically(true);
		} else {
			wv.getSettings().setLoadsImagesAutomatically(false);
		}
		if (pagetype == 1) {
			wv.getSettings().setUseWideViewPort(true);//这个合连起来使网页自适应也占全屏的作用
			wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//这句代码可满足图片超大时候出现的滚动条初见端倪
		}
		wv.getSettings().setUserAgentString("ANDROID_S");
		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie(true);
		//去除长按
	  wv.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	  //按下或抬起时让webview获取焦点
	  wv.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}					
					break;
				default:
					break;
				}
				return false;
			}
		});
	  
		if (url.contains("http:") || url.contains("https:")) {
			wv.loadUrl(url.trim());
		} else {
			wv.loadUrl("file:///android_asset/web/" + url.trim());
		}
		 wv.setWebViewClient(new WebViewClient() {  
	            @Override  
	            public void onReceivedError(WebView view, int errorCode,  
	                    String description, String failingUrl) {
	                HelpUtils.p("页面异常,跳转到本地404.html");  
 
	                // On a load error, the message code is sent to the "handlersetS" handler when
	                // one is registered, and both loading dialogs are closed.
	                Message msg = new Message();  
	                Bundle b = new Bundle();// 存放数据  
	                b.putString("msg", "999917");  
	                msg.setData(b);  
	                Handler handler =(Handler) InitMainApplication.STATICMAP.get("handlersetS");
	                if(handler!=null)handler.sendMessage(msg);//发送通知
	                HelpLoadingUtils.closeLoading();
	    			if(InitMainApplication.STATICMAP.get("Z_LOADING_BEFOR_SHOW")!=null){
	    				((Dialog)InitMainApplication.STATICMAP.get("Z_LOADING_BEFOR_SHOW")).dismiss();
	    			}
	                super.onReceivedError(view, errorCode, description, failingUrl);  
	            }  
	  
	            @Override  
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	            	// Returning true cancels the load here, so external sites never run with the
	            	// js and phone objects attached.
	            	if (!isAppPage(url)) {//其它网站不在带 js、phone 对象的 webview 中打开
	            		openOutside(view.getContext(), url);
	            		return true;
	            	}
	            	IS_FIRSTDO=false;//不是首次进入加载了，因为已经开始进入了加载其他页面的操作
	    			HelpUtils.p("将要加载的页面地址："+url);	
	    			
	    			/***<z_tip>START:缓存当前的页面*/
	    			InitMainApplication.STATICMAP.put("Z_ISRUNNING_HTMLPAGE_NOW_URL", url);			
	    			/***<z_tip>END:缓存当前的页面*/
	    			if(PAGE_TYPE==100){
	    				setHeadandBackfun(url);
	    			}
	    			if(PAGE_TYPE==99 || PAGE_TYPE==100){//当前加载的页面为立即打开的新的webview
	    				InitMainApplication.setTmpMap("Z_TEMP_LODING_TEXT_MSG", "加载中...");
	    				HelpLoadingUtils.openLoading(0,1);
	    			}
	            	
	                // The superclass returns false, so the WebView loads the in-app URL itself.
	                return super.shouldOverrideUrlLoading(view, url);  
	            }  
	            /**设置表头和后退展示问题*/
	          public void setHeadandBackfun(String urlhref){
	        	  // indexOf greater than 0 requires a "?" that is not the first character. The
	        	  // query is split on "&" and each pair on "=".
	        	  if(urlhref.indexOf("?")>0){//如果有传过来的值						
						String par=urlhref.substring(urlhref.indexOf("?")+1);
						if(!par.equals("")){//有数据传值
							String[] arraypar= par.split("&");
							int len=arraypar.length;
							if(len==0){len=1;}
							for (int k = 0; k < len; k++) {							
								String onepar=arraypar[k];//每一项参数
								// Pairs without "=" are skipped, and only the part after the first
								// "=" is used, so "z_pagetitle=a=b" yields "a".
								String key=onepar.split("=")[0].trim();
								if(onepar.split("=").length>1){
									String val=""+onepar.split("=")[1].trim();
									// The header change runs 600 ms later through a Handler on the
									// calling thread. The value is also stored under the full URL
									// so finishallover can apply it again after the page
									// completes.
									if(key.trim().equals("z_ishidhead")){//隐藏或者显示头部
										final String valueshoworhide=val;
										new Handler().postDelayed(new Runnable() {
											 
									        public void run() {										   
										        FunJavaScriptfunction.hidenOfhead(valueshoworhide);
									        }
									 
									    }, 600);
										InitMainApplication.STATICMAP.put(""+urlhref.trim(), ""+val);
									}
									// Stored under URL + "_SHOWBACKBUTTON" for finishallover to
									// apply again.
									if(key.trim().equals("z_isheadback")){//设置是否显示后退按钮
										FunJavaScriptfunction.setShowOrhiddBack(val);
										InitMainApplication.STATICMAP.put(""+urlhref.trim()+"_SHOWBACKBUTTON", ""+val);
										
									}
									if(key.trim().equals("z_pagetitle")){//自定义标题										
										try {
											// Decodes percent-encoded titles. UTF-8 is always
											// supported, so the catch block never runs in
											// practice.
											val=URLDecoder.decode(val, "utf-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										// The title is sent at once through toSetTitle(String),
										// which also clears CAN_SET_TITLE and blocks later
										// automatic title updates.
										WEVVIEW_TITLE=val;
										toSetTitle(WEVVIEW_TITLE);
									}
									// Every pair with a value resets zoom, so the last such pair
									// decides. "?z_iscanzoom=1&z_pagetitle=x" ends with zoom off.
									if(key.trim().equals("z_iscanzoom")){//是否可以缩放														
										wv.getSettings().setBuiltInZoomControls(true);
									}else{
										wv.getSettings().setBuiltInZoomControls(false);
									}
								}						
							}							
						}						
					}	  
	          }
	  
	            @Override  
	            public void onPageFinished(WebView view, String url) {  
	            	 super.onPageFinished(view, url);  
	            }  
	  
	            @Override  
	            public void onPageStarted(WebView view, String url, Bitmap favicon) {  
	            	HelpUtils.p("开始运行页面："+url);	            	
	                super.onPageStarted(view, url, favicon);
	                // Only the first start after loadPage resets the overlay; later starts from
	                // redirects or navigation leave it alone.
	                if(PAGE_TYPE==99 || PAGE_TYPE==100){  
	                	if(IS_FIRSTDO){	                		
	                		IS_FIRSTDO=false;
	                		try {
								HelpLoadingUtils.closeLoading();
								HelpLoadingUtils.openLoading(0,1);
							} catch (Exception e) {
								e.printStackTrace();
							}
	                	}
	                	// Parameters are parsed here as well because shouldOverrideUrlLoading is
	                	// not called for the URL passed to loadUrl.
	                	if(PAGE_TYPE==100){
		    				setHeadandBackfun(url);
		    			}
	                }
	                String titlecontents=view.getTitle();
	                if(titlecontents!=null){//如果页面标题存在，则找能自定义的页面标题
	                	// Either of the two error-page titles is replaced with the configured
	                	// project name.
	                	if(titlecontents.equals("找不到网页")){
	                		titlecontents=""+InitMainApplication.getValbyKey("projectnamec");	                		
	                		
	                	}
	                	if(titlecontents.equals("运行时错误")){
	                		titlecontents=""+InitMainApplication.getValbyKey("projectnamec");	                	
	                		
	                	}
	                	InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE",titlecontents);
	                }else{
	                	// A null title is stored as well, replacing the previous title.
	                	InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE",titlecontents);
	                	
	                }
	            }  
	  
	            @Override  
	            public void onScaleChanged(WebView view, float oldContentWidth,  
	                    float newContentWidth) {  
	                super.onScaleChanged(view, oldContentWidth, newContentWidth);  
	            }  
	           
	        });  
		addToJsfun(wv);

		// The previous current WebView is kept in UPWebView before the new one takes its place.
		if (InitMainApplication.NOWWebView!=null) {
			InitMainApplication.UPWebView=InitMainApplication.NOWWebView;			
		}
		
		InitMainApplication.NOWWebView=wv;//保存当前页面的wv
		if (pagetype == 100) {//wap版本
			InitMainApplication.WAPWEBView = wv;
			// In type 100, titles are forwarded to the UI and 100% progress triggers
			// finishallover.
			wv.setWebChromeClient(new MWebChromeClient() {
			public void onReceivedTitle(WebView view, String title) {
	            super.onReceivedTitle(view, title);
	            HelpUtils.p("标题"+title);
	                //在标题栏显示我们页面的标题
	            if(title.equals("找不到网页")){
	            	
	            		title=""+InitMainApplication.getValbyKey("projectnamec");	                		
	            		InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE",title);
	            		
	            	
	            }else if(title.equals("运行时错误")){
	            	
	            		title=""+InitMainApplication.getValbyKey("projectnamec");	                		
	            		InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE",title);
	            	
	            }
	            // Stores the title, then toSetTitle() sends it unless a z_pagetitle override
	            // exists or title updates were disabled.
	            InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE",title);
	            toSetTitle();
	        }
			            //这里进度为100的时候模拟加载圆形进度条消失的操作
			            @Override
			            public void onProgressChanged(WebView view, int newProgress) {
			               
			                super.onProgressChanged(view, newProgress);
			                HelpUtils.p("页面加载中，请稍候..." + newProgress	+ "%");
			                
			               
			                if (newProgress == 100) {
			                		HelpUtils.p("页面加载完成！100");
			                		// Passes the outer wv, whose settings are changed, together
			                		// with the reporting view and its current URL.
			                		finishallover(wv,view,view.getUrl());			                		
			                	}
			            }
			        });
		}else if(pagetype==99){
			// Type 99 triggers the same completion handling but does not forward titles.
			wv.setWebChromeClient(new MWebChromeClient() {
				public void onReceivedTitle(WebView view, String title) {
		            super.onReceivedTitle(view, title);
		           }
			       //这里进度为100的时候模拟加载圆形进度条消失的操作
			         
			            @Override
			            public void onProgressChanged(WebView view, int newProgress) {
			               
			                HelpUtils.p("页面加载中，请稍候..." + newProgress	+ "%");
			                if (newProgress == 100) {
			                		HelpUtils.p("页面加载完成！99");
			                		finishallover(wv,view,view.getUrl());			                			
			                	}
			            }
			        });
		}
		
	}
	
	/**
	 * Turns on deferred image loading and applies again the header and back states stored for the
	 * finished URL. It closes the overlay for external or listed pages, then routes the title by
	 * the current activity name.
	 */
	public static void finishallover(WebView wv,WebView view,String url){
		if(!wv.getSettings().getLoadsImagesAutomatically()){
        	wv.getSettings().setLoadsImagesAutomatically(true);
        }
		 if(HelpUtils.isnotNull(url)){//加载完成后的页面
    		 if(HelpUtils.isnotNull(InitMainApplication.STATICMAP.get(url.trim()))){//涉及到表头的隐藏和后退按钮的现状
    			 FunJavaScriptfunction.hidenOfhead((""+InitMainApplication.STATICMAP.get(url.trim())).trim()); 
        	 }
        	 if(HelpUtils.isnotNull(InitMainApplication.STATICMAP.get(url.trim()+"_SHOWBACKBUTTON"))){
        		 FunJavaScriptfunction.setShowOrhiddBack((""+InitMainApplication.STATICMAP.get(url.trim()+"_SHOWBACKBUTTON")).trim());
        	 }
    		
    	 }
        /**<z_tip>START：页面开始加载完成处理判断**/
		 HelpUtils.p("加载的完成的页面地址："+url);
		 // Called with "false" before the per-page checks, whatever the stored states are.
		 FunJavaScriptfunction.isShoworHidrbBack("false");//选择表头显示情况	       
	       InitMainApplication.STATICMAP.put("Z_ISRUNNING_HTMLPAGE_NOW_URL", url);
	       // Any http page whose URL does not contain the serverpath string closes the overlay
	       // immediately.
	       if(url.contains("http") && !url.contains(InitMainApplication.getValbyKey("serverpath")) )FunJavaScript.closeofAndroidofLoading();//关闭加载      
	       /**<z_tip>END：页面开始加载完成处理判断**/
	        if(HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_THIS_PAGE_NOTNEED_LOADING"))){
	        	// 逗号分隔的页面文件名或域名，匹配当前页面时自动关闭进度条
		        String headcommon=""+InitMainApplication.STATICMAP.get("Z_THIS_PAGE_NOTNEED_LOADING");
		    	System.out.println(url);
		    	// Finds the page file name. For ".../app/list.html?id=3" the last "/" precedes
		    	// "list.html", giving "list.html". If a "/" comes after the "?", the name is taken
		    	// from the part before the "?", which still gives "list.html".
		    	int xiegangindex=url.lastIndexOf("/");
		    	System.out.println(xiegangindex);
		    	String NOWAPGENAME="";
		    	if(url.indexOf("?")>0){
		    		if(xiegangindex+1<url.indexOf("?")){
		    			NOWAPGENAME=url.substring(xiegangindex+1,url.indexOf("?"));
		    		}else{
		    			NOWAPGENAME=url.substring(url.substring(0,url.indexOf("?")).lastIndexOf("/")+1, url.indexOf("?"));
		    		} 
		    		
		    		
		    	}else{
		    		NOWAPGENAME=url.substring(xiegangindex+1);
		    	}
		    	System.out.println("需要关闭的页面："+headcommon);
		    	System.out.println("该页自动关闭进度条："+NOWAPGENAME);
		    	// Adding commas on both sides turns the list into whole-item matches.
		    	// ",list.html,detail.html," contains ",list.html," but not ",ist.html,".
		    	if((","+headcommon.trim()+",").indexOf(","+NOWAPGENAME.trim()+",")>-1){//自动关闭
		    		System.out.println("执行关闭进度条操作");
		    		FunJavaScript.closeofAndroidofLoading();			    		
		    	}
		    	// The host is the text between "//" and the next "/". It matches if it appears
		    	// anywhere in the list string.
		    	String locationhost=url.substring(url.indexOf("//")+2);
		    	locationhost=locationhost.substring(0,locationhost.indexOf("/"));
		    	if(headcommon.indexOf(locationhost)>-1){
		    		System.out.println("根据域名执行关闭进度条操作");
		    		FunJavaScript.closeofAndroidofLoading();
		    	}
		    }
		
		   Log.e(url);
	        String titlecontents=view.getTitle();
	        InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE",titlecontents);
	        // With an empty title there is nothing to show, so the method stops here.
	        if(!HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_TOP_HEAD_MIDDLE_TITLE"))){
	        	
        		return;//标题不存在，设置不了标题
        	} 
	        // The activity names are matched by substring. For the main activity and for "Cunyb"
	        // activities the title is set directly; for any other activity, code "10000001" and
	        // the current WebView's title go to the "handlersetO" handler.
	        if(InitMainApplication.nowactivity.indexOf("MainActivity")>0){//主页
	                 toSetTitle();
	        }else if(InitMainApplication.nowactivity.indexOf("Cunyb")>0){//通用页面强制设置页面标题
	                 toSetTitle();
			}else{
				HelpUtils.p("MainActivity是主页，这是其它子页面");
				Message msg = new Message();  
                Bundle b = new Bundle();// 存放数据  
                b.putString("msg", "10000001");//msg 
                b.putString("contents", ""+InitMainApplication.NOWWebView.getTitle());
                msg.setData(b);  
				Handler handler =(Handler) InitMainApplication.STATICMAP.get("handlersetO");
				if(handler!=null)handler.sendMessage(msg);//发送通知
			}
	}
	
	/**
	 * Sends the given title unconditionally and turns off later toSetTitle() updates.
	 */
	public static void toSetTitle(String titles){
		CAN_SET_TITLE=false;
		HelpUtils.p("去设置标题："+titles);
		Message msg = new Message();  
        Bundle b = new Bundle();// 存放数据  
        b.putString("msg", "999991");//msg 
        b.putString("contents", titles);
        msg.setData(b);  
        Handler handler =(Handler) InitMainApplication.STATICMAP.get("handlersetS");
		if(handler!=null)handler.sendMessage(msg);//发送通知
	}
	public static void toSetTitle(){
		// If the key is missing, the string concatenation produces the text "null", not an empty
		// value.
		String titles=(""+InitMainApplication.STATICMAP.get("Z_TOP_HEAD_MIDDLE_TITLE")).trim();
				if(titles.equals("找不到网页")){//
					titles=""+InitMainApplication.getValbyKey("projectnamec");		           	
					InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE",titles);
				}else if(titles.equals("运行时错误")){//
					titles=""+InitMainApplication.getValbyKey("projectnamec");		           	
					InitMainApplication.STATICMAP.put("Z_TOP_HEAD_MIDDLE_TITLE",titles);
				}
				// A z_pagetitle override always replaces the stored title.
				if(HelpUtils.isnotNull(WEVVIEW_TITLE)){
					titles=WEVVIEW_TITLE;
				}
				
		        
			if(CAN_SET_TITLE){
				HelpUtils.p("去设置标题："+titles);
				Message msg = new Message();  
                Bundle b = new Bundle();// 存放数据  
                b.putString("msg", "999991");//msg 
                b.putString("contents", titles);
                msg.setData(b);  
                Handler handler =(Handler) InitMainApplication.STATICMAP.get("handlersetS");
        		if(handler!=null)handler.sendMessage(msg);//发送通知
			}	     		 	
	}
	@JavascriptInterface
	public static void loadPageWebviewImage(final WebView wv, String url) {
		WebSettings settings = wv.getSettings();
		
		settings.setJavaScriptEnabled(true); 
        // 开启DOM storage API功能 
        settings.setDomStorageEnabled(true); 
 
        // 开启application Cache功能 
        settings.setAppCacheMaxSize(8 * 1024 * 1024); 
 
 
        String cacheDirPath = InitMainApplication.getContext().getCacheDir().getAbsolutePath(); 
        settings.setAppCachePath(cacheDirPath); 
        settings.setAllowFileAccess(true); 
        settings.setAppCacheEnabled(true); 
        settings.setUserAgentString("User-Agent");
		wv.setHorizontalScrollBarEnabled(false);//是否显示  
		wv.setVerticalScrollBarEnabled(false); //  
		// Keeps network images unblocked so remote pictures load.
		settings.setBlockNetworkImage(false);
 
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads the URL itself and always returns true, so every navigation goes through
				// this check.
				if (isAppPage(url)) {
					view.loadUrl(url);
				} else {//其它网站不在带 js、phone 对象的 webview 中打开
					openOutside(view.getContext(), url);
				}
				return true;
 
			}
			
					@Override
			            public void onPageFinished(WebView view, String url) {
			            	 super.onPageFinished(view, url);  
			            }  
			  
			            @Override  
			            public void onPageStarted(WebView view, String url, Bitmap favicon) {  
			                super.onPageStarted(view, url, favicon);  
			            }  
			});
		addToJsfun(wv);

		if (url.contains("http:") || url.contains("https:")) {
			wv.loadUrl(url.trim());
		} else {
			wv.loadUrl("file:///android_asset/web/" + url.trim());
		}

	}
	
	
	public static void clearWebViewCache(){
		//清理webview缓存数据库
		try {
			// A failure here is only logged, and the folder removal below still runs.
			InitMainApplication.getContext().deleteDatabase("webview.db");
			InitMainApplication.getContext().deleteDatabase("webviewCache.db");
		}catch (Exception e) {
			e.printStackTrace();
		}
		                
		                // Removes the folder filesDir + "/webcache" and the folder cacheDir +
		                // "/webviewCache" when they exist.
		                File appCacheDir = new File(InitMainApplication.getContext().getFilesDir().getAbsolutePath()+APP_CACHE_DIRNAME);
		                Log.e("appCacheDir path="+appCacheDir.getAbsolutePath());

		                File webviewCacheDir = new File(InitMainApplication.getContext().getCacheDir().getAbsolutePath()+"/webviewCache");
		                Log.e("appCacheDir path="+webviewCacheDir.getAbsolutePath());
		                
		                //删除webview 缓存目录
		                if(webviewCacheDir.exists()){
		                	deleteFile(webviewCacheDir);
		                }
		                //删除webview 缓存 缓存目录
		                if(appCacheDir.exists()){
		                	deleteFile(appCacheDir);
		                }
	}
	
	/**
	 * Deletes depth-first. Children go first, so each directory is empty when file.delete() runs
	 * on it at the end.
	 */
	public static void deleteFile(File file) {
		Log.e("delete file path=" + file.getAbsolutePath());

		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		} else {
			// A missing path is only logged and nothing is deleted.
			Log.e("delete file no exists " + file.getAbsolutePath());
		}
	}
}
