/*
 * Single callback taking the clicked image's index.
 */
package z.com.systemutils;

/**
 * 轮播图片点击监听，返回被点击图片的索引
 */
public interface ViewpageLookfunClickinterface {
	void returnclick(int position);
}
