/*
 * Converts JSON text into Java maps and lists with org.json. The three map-building paths apply
 * one rule to object members: keys are trimmed, blank keys are skipped, and a value whose trimmed
 * text is "null" in any letter case, JSON null included, becomes the empty string.
 * getListfromJsonStr handles a top-level array, getListfromJsonRows the array under a "rows"
 * member, and getObjfromJson a single object, sending its array members through
 * getListfromJsonStr. A JSONException is printed rather than thrown, except in
 * getObjectfromJsonStr, which returns one raw value.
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

public class JSONUtils {

  
  /**
   * @Description: 将json数组字符串转为map列表
   * @param json
   * @return
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })public static List getListfromJsonStr(String json){
    List list = new ArrayList();
    try {
      
      // The test runs on the untrimmed text: " [1]" returns an empty list, while trailing
      // whitespace is trimmed before parsing. A null argument throws NullPointerException, which
      // is not caught.
      if(json.startsWith("[")){
        JSONArray jsonArray = new JSONArray(json.trim());
        Iterator<String> iterector ;
        String trimkey ;
        // Each object becomes a map; any other element (a string, a number) is added as it is.
        for(int i=0;i<jsonArray.length();i++){
          if (!(jsonArray.get(i) instanceof JSONObject)) {
            list.add(jsonArray.get(i));
            continue;
          }
          Map map = new HashMap();
          JSONObject json2 = jsonArray.getJSONObject(i);
          iterector = json2.keys();
          while(iterector.hasNext()){
            trimkey= iterector.next().trim();
            if (trimkey == null || trimkey.trim().equals("")){//非空检测
            } else {
              // JSONObject.NULL prints as "null", so JSON null and strings such as " NULL " both
              // map to "". For example, {"a":null,"b":" NULL ","c":0} gives a="", b="", c=0.
              if (json2.get(trimkey)==null || json2.get(trimkey).toString().trim().toLowerCase().equals("null")){
                map.put(trimkey.trim(), "");
              } else {
                Object obj = json2.get(trimkey);
                  // Nested objects and arrays are kept as JSONObject and JSONArray.
                  map.put(trimkey.trim(), obj);
              }
            }
          }
          list.add(map);
        }
      }
      
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return list;
  }
  
  /**
   * @Description: 返回到easyui的ui中的列表
   * @param 【json】 easyui返回到ui中的格式{'total':n,'rows':[{},{}]}
   * @return
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })public static List getListfromJsonRows(String json){
    List list = new ArrayList();
    try {
        // A missing "rows" member makes getString throw, giving an empty list. The member is read
        // as text and parsed again, and an empty string skips the loop. Every element must be an
        // object, or getJSONObject throws and only the rows before it are returned.
        JSONObject jsons =new JSONObject(json);
        if(!jsons.getString("rows").equals("")){
          JSONArray jsonArray = new JSONArray(jsons.getString("rows"));
          Iterator<String> iterector ;
          String trimkey ;
          //循环json数组
          for(int i=0;i<jsonArray.length();i++){
            Map map = new HashMap();
            JSONObject json2 = jsonArray.getJSONObject(i);
            iterector = json2.keys();
            while(iterector.hasNext()){
              trimkey= iterector.next().trim();
              if (trimkey == null || trimkey.trim().equals("")){//非空检测
                
              } else {
                if (json2.get(trimkey)==null || json2.get(trimkey).toString().trim().toLowerCase().equals("null")){
                  map.put(trimkey.trim(), "");
                } else {
                  Object obj = json2.get(trimkey);
                    map.put(trimkey.trim(), obj);
                }
              }
              
            }
            list.add(map);
          }
        }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return list;
  }

  /**
   * @Description: 将json对象字符串转为map
   * @param json
   * @return
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })public static Map<String,Object> getObjfromJson(String json){
    // Stays null when the text is not a valid object.
    Map<String,Object> jsonresultmap = null;
    try {
      JSONObject jsonObject =new JSONObject(json);
      jsonresultmap = new HashMap<String,Object>();
      Iterator<String> iterector = jsonObject.keys();
      String trimkey = null;
      while(iterector.hasNext()){
        trimkey= iterector.next().trim();
        if (trimkey == null || trimkey.trim().equals("")){//非空检测
          
        } else {
          if (jsonObject.get(trimkey)==null || jsonObject.get(trimkey).toString().trim().toLowerCase().equals("null")){
            jsonresultmap.put(trimkey.trim(), "");
          } else {
            Object obj = jsonObject.get(trimkey);
            // Arrays go through getListfromJsonStr: objects in them become maps, other items stay
            // as they are. Nested objects stay JSONObject.
            if (obj instanceof JSONArray){//数组转为map列表
              List listfromJsonStr = getListfromJsonStr(jsonObject.get(trimkey).toString());
              jsonresultmap.put(trimkey.trim(), listfromJsonStr);
            }else{
              jsonresultmap.put(trimkey.trim(), obj);
            }
          }
        }
        
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonresultmap;
  }
  
  /**
   * @Description: 获取json字符串中的值
   * @param json
   * @param flag
   * @return
   * @throws JSONException 
   */
  public static Object getObjectfromJsonStr(String json, String flag) throws JSONException{
    // Returns the org.json value as stored: a JSONObject, JSONArray, JSONObject.NULL or a wrapper
    // such as Integer or String. Bad text or a missing key throws JSONException.
    Object rr = "";
    JSONObject jsonObject =new JSONObject(json);
    rr  = jsonObject.get(flag);
    return rr;
  }
  
}
