/*
 * Reports whether external storage is mounted and, if so, returns its root path, giving an empty
 * string otherwise.
 */
package z.com.basic;

import android.os.Environment;

public class StoreHelper {

    /** 判断设置中是否有SD卡*/
    public static boolean isSDCard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    /** 获取SD卡目录信息*/
    public static String getSDDir() {
        if (isSDCard()) {
            return Environment.getExternalStorageDirectory().getPath();
        } else
            return "";
    }

}
