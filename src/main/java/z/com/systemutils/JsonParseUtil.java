/*
 * Turns a JSON object string into nested Java collections at any depth: each JSONObject becomes a
 * HashMap and each JSONArray an ArrayList. Other values (strings, numbers, booleans,
 * JSONObject.NULL) stay as org.json returns them. json2Map parses the text and hands the root
 * object to populate; populate and populateArray call each other for nested containers.
 * Unparseable text makes json2Map throw a RuntimeException carrying the parser's message.
 */
package z.com.systemutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json deal with Json
 * 使用方法：json2Map("{\"b\":\"c\"}");
 * */
public class JsonParseUtil {
	/**
	 * 将Json字符串转为HashMap
	 * 
	 * @param jsonString
	 *            Json键值对字符串. eg:{"bool":true,"name":"example","age":26,"sex":"男"}.
	 * @return 返回一个map实例.
	 */
	public static Map<String, Object> json2Map(String jsonString) {
		try {

			JSONObject jsonObject = new JSONObject(jsonString);
			Map<String, Object> content = new HashMap<String, Object>();
			content = populate(jsonObject, content);
			return content;

		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}

	private static Map<String, Object> populate(JSONObject jsonObject, Map<String, Object> content) {
		// 遍历jsonObject数据，添加到Map对象
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			try {
				String key = keys.next();
				if (jsonObject.get(key).getClass().equals(JSONObject.class)) {
					Map<String, Object> map = new HashMap<String, Object>();
					content.put(key, populate(jsonObject.getJSONObject(key), map));
				} else if (jsonObject.get(key).getClass().equals(JSONArray.class)) {
					List<Object> sslist = new ArrayList<Object>();
					// The list is put into the map first and filled afterwards through the same
					// reference, so the map ends up with the finished contents.
					content.put(key, sslist);
					populateArray(jsonObject.getJSONArray(key), sslist);
				} else {
					content.put(key, jsonObject.get(key));
				}
			} catch (JSONException e) {
				// A failing member is skipped, and the loop goes on with the next key.
				e.printStackTrace();
			}
		}
		return content;
	}

	private static void populateArray(JSONArray jsonArray, List<Object> vlist) {
		try {
			// A JSONException ends the loop, leaving only the elements already added to this list.
			for (int i = 0; i < jsonArray.length(); i++) {
				if (jsonArray.get(i).getClass().equals(JSONArray.class)) {

					List<Object> sslist = new ArrayList<Object>();
					vlist.add(sslist);
					populateArray(jsonArray.getJSONArray(i), sslist);
				} else if (jsonArray.get(i).getClass().equals(JSONObject.class)) {
					Map<String, Object> map = new HashMap<String, Object>();
					vlist.add(map);
					populate(jsonArray.getJSONObject(i), map);
				} else {
					vlist.add(jsonArray.get(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
