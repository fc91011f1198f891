/*
 * Shows either an image or a bundled page in a new WebViewOntouch, which replaces every existing
 * child each time a loader runs. setSrc first loads the error page, then wraps the URL in
 * generated HTML holding an img tag with the caller's corner radii, an onerror fallback image and
 * optional extra container style. It does this only when the view's tag equals the given integer.
 * loadassets_page builds the same WebView but leaves all page loading to JsMain with the given
 * name.
 */
package z.ui.extend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.jsfun.JsMain;
import z.com.systemutils.HelpAnimationUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

public class WebviewImage extends LinearLayout {

	public WebviewImage(Context context) {
		super(context);
	}

	public WebviewImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.z_webviewimage, this);

	}
    /**
     * url 图片路径  indefTopRadius 上圆角  indefBottomRadius 下圆角
     * inttag 标识，和控件的标签相同时才加载图片
     * */
	public void setSrc(String url, String indefTopRadius, String indefBottomRadius,
			int inttag) {

		// Delegates with a fade-in time of 0, so no alpha animation runs.
		this.setSrc(url, indefTopRadius, indefBottomRadius, inttag, 0);
	}
    
	public void loadassets_page(String assets_pagename) {
		removeAllViews();
		WebViewOntouch webView = null;
		// The WebView is built with the application context, not this view's context.
		webView = new WebViewOntouch(InitMainApplication.getContext());

		LayoutParams layoutParams_ = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		layoutParams_.setMargins(0, 0, 0, 0);

		webView.setLayoutParams(layoutParams_);

		webView.setBackgroundColor(Color.TRANSPARENT); // webview上面的 背景颜色
		webView.setPadding(0, 0, 0, 0);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); 

		webView.setVerticalScrollBarEnabled(true);
		//允许上下滚动条
		addView(webView);

		JsMain.loadPageWebviewImage(webView, assets_pagename);// 加载前缀路径+页面字符串名称
		
	}
    @SuppressLint("NewApi")
	public void setSrc(String url, String indefTopRadius, String indefBottomRadius,
			int inttag, int inttransovertime) {
		removeAllViews();
		WebViewOntouch webView = null;
		// The WebView is built with the application context, not this view's context.
		webView = new WebViewOntouch(InitMainApplication.getContext());

		LayoutParams layoutParams_ = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		layoutParams_.setMargins(0, 0, 0, 0);

		webView.setLayoutParams(layoutParams_);

		webView.setBackgroundColor(Color.TRANSPARENT); // webview上面的 背景颜色
		webView.setPadding(0, 0, 0, 0);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); 

		webView.setVerticalScrollBarEnabled(true);
		//允许上下滚动条
		addView(webView);

		// This error page stays visible whenever the image branch below does not reach loadData:
		// tag mismatch, empty URL, URL without http: or file:, or URL equal to serverpath.
		JsMain.loadPageWebviewImage(webView, "zerrors/z_webviewImage.html");// 加载前缀路径+页面字符串名称
		
		boolean yesrun = false;

		// The tag must hold an Integer for this cast; a null tag skips loading, and a tag of any
		// other type makes the cast throw ClassCastException.
		if (getTag() != null && (Integer) getTag() == inttag) {
			yesrun = true;// 标签和传入的标识相同时才加载
		}

		if (yesrun == true) {
			// Example: indefTopRadius "8px" and indefBottomRadius "0" give
			// border-top-left-radius:8px;border-top-right-radius:8px;border-bottom-right-radius:0;border-bottom-left-radius:0;
			// appended to the base img style.
			String value1 = "border-top-left-radius:" + indefTopRadius + ";";
			String value1_1 = "border-top-right-radius:" + indefTopRadius + ";";
			String value2 = "border-bottom-right-radius:" + indefBottomRadius + ";";
			String value3 = "border-bottom-left-radius:" + indefBottomRadius + ";";
			// Concatenating with "" turns a null map value into the text "null"; only a value that
			// passes isnotNull is used as extra style on the wrapping div.
			String tmp_style = "" + InitMainApplication
					.getTmpMap("Z_TEMP_OTHER_STYLE");
			String dstrid_style = "width:100%;height:100%;margin:0px;padding:0px; display:block; vertical-align:top; "
					+ value1 + value1_1 + value2 + value3;
			String other_style = "";
			if (HelpUtils.isnotNull(tmp_style)) {
				other_style = tmp_style;
			}
			// Fallback image set by the img onerror handler; a non-empty errorpicurl setting
			// replaces the bundled asset path.
			String filesrc = "file:///android_asset/error.png";
			if(HelpUtils.isnotNull( InitMainApplication.getValbyKey("errorpicurl")))
			{
				filesrc = InitMainApplication.getValbyKey("errorpicurl");
			}
			
			System.out.println("\u56fe\u7247\u5730\u5740\uff1a" + url); 
			if (HelpUtils.isnotNull(url)) {

				// Only URLs containing http: or file: anywhere in the string are rendered.
				if (url.contains("http:") || url.contains("file:")) {
					// Returning here keeps the error page and skips the fade-in.
					if(InitMainApplication.getValbyKey("serverpath").equals(url))// 如果和本地默认路径 一样不加载
					{
						return ;
					}
					// The URL is HTML-escaped before going into the src attribute, while
					// other_style, dstrid_style and filesrc are inserted unescaped.
					String temp_tag = "<!DOCTYPE HTML><html><head><style>html, body{height:100%; margin:0; padding:0;}  img { max-width: 100%; display:block; vertical-align:top; height: auto; margin:0; padding:0;}   </style></head><body><div style=' width:100%;height:100%; "
							+ other_style
							+ " '><img style=\""
							+ "  "
							+ dstrid_style
							+ " \" onerror=\"this.src='"+filesrc+"'\" "
							+ " alt=\"\" src=\""
							+ TextUtils.htmlEncode(url)
							+ "\"></div></body></html>";
					HelpUtils.p(dstrid_style);
					HelpUtils.p(temp_tag);
					// Network image loading is switched on explicitly so a remote src can be
					// fetched.
					webView.getSettings().setBlockNetworkImage(false);
					webView.setHorizontalScrollBarEnabled(false);
					webView.setVerticalScrollBarEnabled(false);
					// Loading into the same WebView replaces the error page loaded above.
					webView.loadData(temp_tag, "text/html", "utf-8");
					// 加载html图片标签
					
					if (inttransovertime > 0) {
						long transover = inttransovertime;
						try {
							HelpAnimationUtils.doanimationOne(this,
									HelpAnimationUtils.getAlphaAnimation(0,
											1f, transover, 4));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

			}
		}
		
	}
}
