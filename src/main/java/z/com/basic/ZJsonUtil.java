/*
 * Reads a whole text file from the app's assets into one string.
 */
package z.com.basic;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * json获取工具类 只适用与 asset 目录下文件获取
 */
public class ZJsonUtil {

    /**
     * 获取json字符串
     *
     * @param context Activity或Service
     * @param file    文件名 ex: 9h_map.json
     */
    public static String getJson(Context context, String file) {
        StringBuilder bu = new StringBuilder();
        try {
            AssetManager manager = context.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(manager.open(file)));
            String line = null;
            // readLine drops line endings and none are added back, so lines are joined with no
            // separator: "a" and "b" on two lines give "ab".
            while ((line = reader.readLine()) != null) {
                bu.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After an IOException, such as a missing asset, whatever was read before it is returned.
        return bu.toString();
    }
}
