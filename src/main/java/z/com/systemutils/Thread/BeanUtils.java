/*
 * Sets a named field on an object by reflection. It searches the object's class, then each
 * superclass up to but excluding Object, and forces access when the field or its class is not
 * public.
 */
package z.com.systemutils.Thread;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class BeanUtils {
    private BeanUtils() {
    }

    /**
     * Throws IllegalArgumentException when no class in the chain declares fieldName. A value of
     * the wrong type makes field.set throw an uncaught IllegalArgumentException.
     */
    public static void setFieldValue(Object obj, String fieldName, Object fieldValue) {
        Field field = getDeclaredField(obj, fieldName);
        if (field == null)
            throw new IllegalArgumentException("Could not find field [" + fieldName + "] on target [" + obj + "]");

        makeAccessible(field);
        try {
            field.set(obj, fieldValue);
        } catch (IllegalAccessException e) {
            //Will not happen
        }
    }

    /**
     * 循环向上转型, 获取对象的DeclaredField.
     * <p/>
     * 如向上转型到Object仍无法找到, 返回null.
     */
    protected static Field getDeclaredField(Object object, String fieldName) {
        return getDeclaredField(object.getClass(), fieldName);
    }

    /**
     * 循环向上转型, 获取类的DeclaredField.
     * <p/>
     * 如向上转型到Object仍无法找到, 返回null.
     */
    protected static Field getDeclaredField(Class clazz, String fieldName) {

        // The most derived declaration wins, so a subclass field hides a superclass field with the
        // same name.
        for (Class superClass = clazz; superClass != Object.class; superClass = superClass.getSuperclass()) {
            try {
                return superClass.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                //Field不在当前类定义,继续向上转型
            }
        }
        return null;
    }

    /**
     * 强制转换fileld可访问.
     */
    protected static void makeAccessible(Field field) {
        if (!Modifier.isPublic(field.getModifiers()) ||
                !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
            field.setAccessible(true);
        }
    }
}
