package z.com.systemutils;

import android.view.View;

import java.util.HashMap;

/**
 * 页面公共方法：控件数据初始化、控件功能(返回、打开页面、拨号、导航)
 */
public interface Publicfuninterface {

	/**
	 * 初始化控件的数据
	 */
	void setinitdatacpublic(View view, HashMap<String, Object> data, int formType, String funcs);

	/**
	 * 控件的功能 functype: 100拨号 101导航 102返回 103打开页面
	 */
	void setinitfuncpublic(View view, HashMap<String, Object> data, int functype, String params);
}
