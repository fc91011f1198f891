/*
 * Declares one no-argument notification method, so the implementer reads any details itself.
 */
package z.com.help3utils;

/**
 * 查看大图时删除了一张的回调，删除的位置在 InitMainApplication.getTmpMap("LOOK_PICS_DELETE_OF_POSITION")
 */
public interface LookMulPicsdeleteListener {
	void lookdeleteMulpicsuccess();
}
