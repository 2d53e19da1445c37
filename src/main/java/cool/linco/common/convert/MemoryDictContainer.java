/*
 * Keeps every dictionary in one in-memory map from name to item map. Each method is synchronized
 * on the instance, so reads and writes from concurrent renders don't interleave.
 */
package cool.linco.common.convert;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * @ClassName MemoryDictContainer
 **/
public class MemoryDictContainer extends AbstractDictContainer {

    private Map<String, Map<String, Object>> dictHolder = new HashMap<>();

    MemoryDictContainer() {}

    @Override
    protected synchronized void addDict(String dict, Map<String, Object> values) {
        dictHolder.put(dict, values);
    }

    @Override
    protected synchronized Object getValueCache(String dict, String key) {
        return Optional.ofNullable(dictHolder.get(dict)).map(item -> {
            return item.get(key);
        }).orElse(null);
    }

    @Override
    protected synchronized boolean contains(String dict) {
        return dictHolder.containsKey(dict);
    }

    @Override
    synchronized void setValue(String dict, String key, Object value) {
        // Expects the dictionary to exist already; the abstract class calls this only after
        // contains returns true.
        dictHolder.get(dict).put(key, value);
    }
}
