/*
 * Turns an object's fields into an ordered name-to-value map by reflection, and builds a key/value
 * dictionary from a collection by converting each item in the same way. Because
 * makeKeyValueFromCollection goes through objectToMap, its items may be maps and plain objects
 * mixed together.
 */
package cool.linco.common.convert;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 对象与Map转换工具
 * @ClassName ObjectMapUtils
 **/
public class ObjectMapUtils {

    private ObjectMapUtils() {}

    /**
     * 将对象的字段转换为可修改的Map，字段名为key，字段值为value（值为null的字段保留）
     * @Param [object]
     * @Return java.util.Map<java.lang.String,java.lang.Object>
     **/
    @SuppressWarnings("unchecked")
    public static Map<String, Object> objectToMap(Object object) {
        // A map input is copied instead of being read by reflection, so its entries become the
        // result in their original order. The cast does not check that the keys are strings.
        if(object instanceof Map) return new LinkedHashMap<>((Map<String, Object>) object);
        Map<String, Object> resultMap = new LinkedHashMap<>();
        // Walks up from the object's class, so a subclass field hides a superclass field of the same name.
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                // Static fields and synthetic fields, such as an inner class's hidden outer
                // reference, are not entries; the containsKey test is what lets the subclass value
                // win.
                if(Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || resultMap.containsKey(field.getName())) continue;
                // Needed to read private and package-private fields from outside their class.
                field.setAccessible(true);
                try {
                    resultMap.put(field.getName(), field.get(object));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return resultMap;
    }

    /**
     * 由集合生成字典：keyField字段值的toString为key，valueField字段值为value
     * @Param [keyField, valueField, source]
     * @Return java.util.Map<java.lang.String,java.lang.Object>
     **/
    public static Map<String, Object> makeKeyValueFromCollection(String keyField, String valueField, Collection source) {
        // A HashMap keeps no item order, and it accepts the null key produced below.
        Map<String, Object> values = new HashMap<>(16);
        for (Object item : source) {
            Map<String, Object> itemMap = objectToMap(item);
            // A missing or null key field gives the null key. A later item with the same key
            // string overwrites an earlier one. For example, code 1 with label "Male" is stored as
            // "1" mapped to "Male".
            values.put(Optional.ofNullable(itemMap.get(keyField)).map(Object::toString).orElse(null), itemMap.get(valueField));
        }
        return values;
    }
}
