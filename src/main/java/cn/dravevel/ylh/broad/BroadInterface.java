package cn.dravevel.ylh.broad;

/**
 * 收到 DravevelBroad 广播的页面
 */
public interface BroadInterface {

	/**
	 * 关闭页面 (com.dravevel.android.closepage)
	 */
	void closePage();

	/**
	 * 搜索 (com.dravevel.android.doSearch, 参数 key)
	 */
	void doSearch(String query);
}
