/*
 * Orders strings ascending with String.compareTo, comparing UTF-16 code units lexicographically;
 * null arguments throw.
 */
package z.com.systemutils;

import java.util.Comparator;

public class MapKeyComparator implements Comparator<String>{
    
    @Override
    public int compare(String str1, String str2) {
        return str1.compareTo(str2);//我的asicc是按从少到多,如果你想最大值在前，str2.compareTo(str1)
    }
}
