/*
 * Reads the list of image addresses from the application's static map inside a Loader, so the
 * result reaches the loader callbacks.
 */
package z.com.help3utils2;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

import z.com.systemutils.InitMainApplication;

/**
 * 读取要查看的大图地址列表（PhoneUtils.openOfLookMulpicsNew 存入 LOOK_OF_PICS_LISTSTRING_SAVEOFLIST）
 */
public class PictureLoader extends AsyncTaskLoader<List<String>> {

	public PictureLoader(Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		// Nothing is cached here, so every start forces a new load.
		forceLoad();
	}

	@Override
	public List<String> loadInBackground() {
		// Unchecked cast; returns null when the key is absent.
		return (List<String>) InitMainApplication.STATICMAP.get("LOOK_OF_PICS_LISTSTRING_SAVEOFLIST");
	}
}
