/*
 * Declares one no-argument notification method, so the implementer reads the chosen paths itself.
 */
package z.com.help3utils;

/**
 * 多图选择完成的回调，选中的路径在 InitMainApplication.getTmpMap("Z_SELECTMUL_PICS")
 */
public interface SelectMulPicsListener {
	void selectMulpicsuccess();
}
