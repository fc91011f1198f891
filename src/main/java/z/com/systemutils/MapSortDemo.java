/*
 * Copies a string map into a TreeMap ordered by MapKeyComparator.
 */
package z.com.systemutils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Map按key排序
 */
public class MapSortDemo {

	/**
	 * 使用 MapKeyComparator 按key升序排列，空map返回null
	 */
	public static Map<String, String> sortMapByKey(Map<String, String> map) {
		if (map == null || map.isEmpty()) {
			// Both null and empty input give null, not an empty map.
			return null;
		}
		Map<String, String> sortMap = new TreeMap<String, String>(new MapKeyComparator());
		sortMap.putAll(map);
		return sortMap;
	}
}
