/*
 * Stores and reads single values in a named, app-private SharedPreferences file. put picks the
 * typed setter from the value's runtime type and commits asynchronously with apply. get returns
 * the raw stored object, so it comes back typed as it was written.
 */
package cn.bmob.game.combine;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类，按名称存取键值
 */
public class SharePreferencesUtils {

    /**
     * 保存数据，按值的类型写入
     */
    public static void put(Context context, String name, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type, such as Double or null, is stored as String.valueOf text; a null
            // value, for example, becomes the string "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * 读取数据，不存在时返回默认值
     */
    public static Object get(Context context, String name, String key, Object defaultValue) {
        Object value = context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().get(key);
        return value == null ? defaultValue : value;
    }
}
