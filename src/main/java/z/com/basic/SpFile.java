/*
 * Static helpers over one shared SharedPreferences instance, sp, used either key by key or by
 * mirroring an object's declared fields. The typed getters return a fixed fallback when sp is null
 * or the key is absent, and each put opens its own editor and commits at once. save sends every
 * field through saveField, keyed by the bare field name. getObjectFromSp reverses this: it reads
 * each field back as text with getFieldFromSp and parses it in setValueToFiled. saveHistory and
 * dropTextView keep a comma-terminated list under one key to feed an AutoCompleteTextView.
 */
package z.com.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.InitMainApplication;

/**
 * 操作SharedPreferences 工具类
 */
public class SpFile {
    /**
     * Read once when the class is initialised. If the application has not set its preferences by
     * then, sp stays null: the getters return their fallbacks and the put methods do nothing.
     */
    protected static SharedPreferences sp = InitMainApplication.SHAREPreferences;

    /**
     * 清除所有SP数据
     */
    public static void clearData() {
        if (sp != null && sp.edit() != null) {
            sp.edit().clear().commit();
        }
    }

    public static String getString(String key) {
        if (sp != null) {
            return sp.getString(key, "");
        }
        return "";
    }

    public static int getInt(String key) {
        if (sp != null) {
            return sp.getInt(key, 0);
        }
        return 0;
    }

    public static float getFloat(String key) {
        if (sp != null) {
            return sp.getFloat(key, 0);
        }
        return 0;
    }

    public static long getLong(String key) {
        if (sp != null) {
            return sp.getLong(key, 0);
        }
        return 0;
    }

    public static long getLong(String key, int def) {
        if (sp != null) {
            return sp.getLong(key, def);
        }
        return def;
    }

    public static boolean getBoolean(String key) {
        if (sp != null) {
            return sp.getBoolean(key, false);
        }
        return false;
    }

    public static boolean getTBoolean(String key) {
        if (sp != null) {
            return sp.getBoolean(key, true);
        }
        return false;
    }

    public static void putString(String key, String value) {
        if (sp != null && sp.edit() != null) {
            sp.edit().putString(key, value).commit();
        }
    }

    public static void putInt(String key, int value) {
        if (sp != null && sp.edit() != null) {
            sp.edit().putInt(key, value).commit();
        }
    }

    public static void putFloat(String key, float value) {
        if (sp != null && sp.edit() != null) {
            sp.edit().putFloat(key, value).commit();
        }
    }

    public static void putLong(String key, long value) {
        if (sp != null && sp.edit() != null) {
            sp.edit().putLong(key, value).commit();
        }
    }

    public static void putBoolean(String key, boolean value) {
        if (sp != null && sp.edit() != null) {
            sp.edit().putBoolean(key, value).commit();
        }
    }

    /**
     * 保存对象
     *
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    public static void save(Object obj) throws IllegalArgumentException,
            IllegalAccessException {
        // getDeclaredFields covers every field declared by the object's own class, whatever its
        // visibility, but none inherited from a superclass. Keys are bare field names, so two
        // classes with a field of the same name share one entry.
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            saveField(field, sp, obj);
        }
    }

    /**
     * 从SP 中取出类
     *
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    public static Object getObjectFromSp(Class<?> cls)
            throws InstantiationException, IllegalAccessException {
        // newInstance needs an accessible no-argument constructor. Without one it throws
        // InstantiationException or IllegalAccessException to the caller before any field is read.
        Object obj = cls.newInstance();
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                // NumberFormatException is a subclass of IllegalArgumentException. A value that
                // fails to parse for one field is printed, the loop moves on, and that field keeps
                // the value the constructor gave it.
                setValueToFiled(field, obj, getFieldFromSp(field, sp));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * 添加对象
     *
     * @param field
     * @param preferences
     * @param obj
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    private static void saveField(Field field, SharedPreferences preferences,
                                  Object obj) throws IllegalArgumentException,
            IllegalAccessException {
        field.setAccessible(true);
        // Only String, char, Character, int, boolean, long and float fields, boxed or primitive,
        // are written. A double, short or Date field, for example, falls through every branch and
        // is not stored.
        Class<?> type = field.getType();
        // String and char fields are both stored as text, so a char 'x' becomes the string "x".
        // String.valueOf turns a null String into the text "null".
        if (String.class == type || Character.class == type || char.class == type) {
            preferences.edit()
                    .putString(field.getName(),
                            String.valueOf(field.get(obj))).commit();
        } else if (field.get(obj) == null) {
            // A null Integer, Boolean, Long or Float has no value to store and is skipped.
        } else if (int.class == type || Integer.class == type) {
            preferences.edit()
                    .putInt(field.getName(), (Integer) field.get(obj)).commit();
        } else if (boolean.class == type || Boolean.class == type) {
            preferences
                    .edit()
                    .putBoolean(field.getName(),
                            (Boolean) field.get(obj)).commit();
        } else if (long.class == type || Long.class == type) {
            preferences
                    .edit()
                    .putLong(field.getName(),
                            (Long) field.get(obj)).commit();
        } else if (float.class == type || Float.class == type) {
            preferences
                    .edit()
                    .putFloat(field.getName(),
                            (Float) field.get(obj)).commit();
        }

    }


    /**
     * 字符转换成对象的属性
     *
     * @param field
     * @param obj
     * @param string
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public static void setValueToFiled(Field field, Object obj, String string)
            throws IllegalArgumentException, IllegalAccessException {
        // 设置可访问
        field.setAccessible(true);
        Class<?> type = field.getType();
        // The input comes from getFieldFromSp as text, and each branch parses it for the field's
        // declared type: "42" sets an int field to 42, and "true" sets a boolean to true.
        if (int.class == type || Integer.class == type) {
            field.set(obj, Integer.parseInt(string));
        } else if (String.class == type) {
            field.set(obj, string);
        } else if (long.class == type || Long.class == type) {
            field.set(obj, Long.parseLong(string));
        } else if (float.class == type || Float.class == type) {
            field.set(obj, Float.parseFloat(string));
        } else if (short.class == type || Short.class == type) {
            field.set(obj, Short.parseShort(string));
        } else if (double.class == type || Double.class == type) {
            field.set(obj, Double.parseDouble(string));
        } else if (char.class == type && string.length() > 0) {
            field.set(obj, string.charAt(0));
        } else if (Date.class == type) {
            // The text must match this pattern from its start; a failure is caught and printed and
            // leaves the field as it was. getFieldFromSp yields "" for Date fields, so inside
            // getObjectFromSp this branch never sets a value.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                field.set(obj, sdf.parse(string));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (boolean.class == type || Boolean.class == type) {
            field.set(obj,
                    Boolean.parseBoolean(String.valueOf(string)));
        }
    }

    private static String getFieldFromSp(Field field, SharedPreferences preferences) {
        field.setAccessible(true);
        Class<?> type = field.getType();
        if (String.class == type || Character.class == type || char.class == type) {
            // The fallbacks mirror the typed getters: absent keys read as "", 0 or false. After
            // getObjectFromSp, a missing int field therefore reads 0 rather than failing.
            return preferences.getString(field.getName(), "");
        } else if (int.class == type || Integer.class == type) {
            return String.valueOf(preferences.getInt(field.getName(), 0));
        } else if (boolean.class == type || Boolean.class == type) {
            return String.valueOf(preferences.getBoolean(field.getName(), false));
        } else if (long.class == type || Long.class == type) {
            return String.valueOf(preferences.getLong(field.getName(), 0));
        } else if (float.class == type || Float.class == type) {
            return String.valueOf(preferences.getFloat(field.getName(), 0));
        }

        return "";
    }


    /**
     * 下拉框
     *
     * @param value           数据key 保存的数据最后一位要 , 例如 xxxx,xxxx,xxxx,xxxx,
     * @param dropTextViewStr 过滤文字
     */
    public static void dropTextView(Context context, AutoCompleteTextView autotvAccountName, String value, String dropTextViewStr) {
        //AutoTextView设置Adapter
        String stored = getString(value);

        // Despite its name, value is the preference key. split drops trailing empty strings, so a
        // stored "ab,ac,bd," gives three items.
        String[] items = stored.split(",");
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(
                context, R.layout.droptext, items);

        int n = items.length;
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < n; i++) {
            // contains is a plain substring test: with filter "a", "ab" and "ac" match and "bd"
            // does not.
            if (items[i].contains(dropTextViewStr)) {
                strBuf.append(items[i]);
                strBuf.append(",");
            }
        }

        // When nothing matches, the adapter built over the full list is kept. Otherwise the
        // matches are joined with commas and split again, so filter "a" yields ["ab", "ac"].
        if (strBuf.length() != 0) {//如果数据存在
            String matched = strBuf.toString();
            String[] filtered = matched.split(",");
            adapter1 = new ArrayAdapter<>(
                    context, R.layout.droptext, filtered);
        }

        autotvAccountName.setAdapter(adapter1);

        autotvAccountName
                .setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //自动提示从1个字符开始
        autotvAccountName.setThreshold(1);

        // 获得焦点就显示列表
        autotvAccountName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AutoCompleteTextView view = (AutoCompleteTextView) v;
                if (hasFocus) {
                    view.showDropDown();
                }
            }
        });
    }

    /**
     * 下拉框 后面数据
     *
     * @param value           要保存的数据
     * @param dropTextViewStr key
     */
    public static void saveHistory(String value, String dropTextViewStr) {

        // Here dropTextViewStr is the key and value is the entry. The newest entry goes first and
        // is followed by a comma, the format dropTextView splits.
        String stored = getString(dropTextViewStr);
        // The duplicate test is a substring check on value plus a comma. Saving "ab" into "ac,bd,"
        // gives "ab,ac,bd,", while saving "c" changes nothing because "ac," already contains "c,".
        if (!stored.contains(value + ",")) {
            StringBuilder sb = new StringBuilder(stored);
            sb.insert(0, value + ",");
            putString(dropTextViewStr, sb.toString());
        }

    }

    public static void putObject(String key, Object value) {

    }
}
