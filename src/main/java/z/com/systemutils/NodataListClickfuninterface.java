/*
 * Declares one no-argument method; the implementer decides what to reload.
 */
package z.com.systemutils;

/**
 * 无数据提示被点击时的回调（一般用来重新请求数据）
 */
public interface NodataListClickfuninterface {
	void returnclick();
}
