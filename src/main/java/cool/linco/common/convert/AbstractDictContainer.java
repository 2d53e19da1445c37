/*
 * Caches dictionaries, each a map from item key to value under a dictionary name, and fills misses
 * lazily from registered sources. getValue reads the subclass cache first and falls back to
 * freshDictItemFromSource. That method loads either a whole dictionary or a single item and stores
 * the result through the abstract storage methods.
 */
package cool.linco.common.convert;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.lang.model.type.NullType;

/**
 * 字典容器抽象类，提供使用规范
 * @ClassName AbstractDictContainer
 **/
public abstract class AbstractDictContainer {

    private Map<String, Function<NullType, Map<String, Object>>> dictFunctionMap = new HashMap<>(16);

    private Map<String, Function<String, Object>>  dictItemFunctionMap = new HashMap<>(16);

    void addDict(String dict, String key, String value, Collection source) {
        addDict(dict, ObjectMapUtils.makeKeyValueFromCollection(key, value, source));
    }

    /**
     * The supplied function is not called here, only on the first miss for this dictionary.
     * Registering again under the same name replaces the earlier source.
     */
    protected void addDictSource(String dict, String keyField, String valueField, Function<NullType, Collection> getDictFunction) {
        dictFunctionMap.put(dict, (nullType) -> ObjectMapUtils.makeKeyValueFromCollection(keyField, valueField, getDictFunction.apply(null)));
    }

    Object freshDictItemFromSource(String dict, String key) {
        // A whole-dictionary source is used only while that dictionary is uncached. After it is
        // loaded, misses fall through to the per-item branch. With no item loader registered, they
        // return null without reloading.
        if(!contains(dict) && dictFunctionMap.containsKey(dict)) {
            addDict(dict, dictFunctionMap.get(dict).apply(null));
            return getValueCache(dict, key);
        } else {
            if(!dictItemFunctionMap.containsKey(dict)) {
                return null;
            } else {
                // A null result is returned but not stored, so a later lookup of the same key
                // calls the item loader again.
                Object value = dictItemFunctionMap.get(dict).apply(key);
                if(value != null) {
                    if(contains(dict))
                        setValue(dict, key, value);
                    else {
                        // The first item for an uncached dictionary starts a new mutable map, so
                        // later setValue calls can add to it.
                        Map<String, Object> values = new HashMap<>(8);
                        values.put(key, value);
                        addDict(dict, values);
                    }
                }
                return value;
            }
        }
    }

    protected void addDictItemFromSource(String dict, Function<String, Object> getItemFunction) {
        dictItemFunctionMap.put(dict, getItemFunction);
    }

    protected Object getValue(String dict, String key) {
        Object value = getValueCache(dict, key);
        if(value == null) value = freshDictItemFromSource(dict, key);
        return value;
    }

    protected abstract void addDict(String dict, Map<String, Object> values);

    abstract Object getValueCache(String dict, String key);

    abstract void setValue(String dict, String key, Object value);

    protected  abstract boolean contains(String dict);

    protected boolean containsOrConfig(String dict) {
        return dictFunctionMap.containsKey(dict) || dictItemFunctionMap.containsKey(dict) || contains(dict);
    }
}
