/*
 * Turns objects into maps and adds dictionary-translated values beside their fields, through one
 * shared instance. Each render converts the object with ObjectMapUtils. It then checks each field,
 * or each rule's dictionary, against the container via containsOrConfig and getValue. Only
 * non-null results are written. Dictionaries and sources added here are forwarded to the container
 * and affect later renders.
 */
package cool.linco.common.convert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Function;

import javax.lang.model.type.NullType;

/**
 * 数据渲染器
 **/
public class ObjectRender {

    private volatile static ObjectRender objectRender;

    private String valueSuffix = "Value";

    private AbstractDictContainer dictContainer;

    private ObjectRender(AbstractDictContainer dictContainer) {
        this.dictContainer = dictContainer;
    }

    /**
     * This is a double-checked lazy singleton: the volatile field and the lock ensure a single
     * instance. Only the first call's suffix and container are used. Later calls return that
     * instance and ignore their arguments, including the new MemoryDictContainer built by the
     * overloads without a container.
     */
    public static ObjectRender getInstance(String valueSuffix, AbstractDictContainer dictContainer) {
        if(objectRender == null) {
            synchronized (ObjectRender.class) {
                if(objectRender == null) {
                    ObjectRender instance = new ObjectRender(dictContainer);
                    // A null suffix keeps the default "Value".
                    if(valueSuffix != null) instance.valueSuffix = valueSuffix;
                    objectRender = instance;
                }
            }
        }
        return objectRender;
    }

    public static ObjectRender getInstance() {
        return getInstance(null, new MemoryDictContainer());
    }

    public static ObjectRender getInstance(String valueSuffix) {
        return getInstance(valueSuffix, new MemoryDictContainer());
    }

    public static ObjectRender getInstance(AbstractDictContainer dictContainer) {
        return getInstance(null, dictContainer);
    }

    public void addDict(String dict, Map<String, Object> values) {
        dictContainer.addDict(dict, values);
    }

    public void addDict(String dict, String key, String value, Collection source) {
        dictContainer.addDict(dict, key, value, source);
    }

    public List<Map<String, Object>> render(List<?> objectList) {
        List<Map<String, Object>> resultList = new ArrayList<>(objectList.size());
        for (Object object : objectList) {
            resultList.add(render(object));
        }
        return resultList;
    }

    public List<Map<String, Object>> render(List<?> objectList, Map<String, RenderRule> renderRuleMap) {
        List<Map<String, Object>> resultList = new ArrayList<>(objectList.size());
        for (Object object : objectList) {
            resultList.add(render(object, renderRuleMap));
        }
        return resultList;
    }

    /**
     * 将输入的对象的字段根据已经设置好的字典进行渲染，<code>字段名 + 输入的valueSuffix<code>为新的渲染后的字段
     * @Param [object]
     * @Return java.util.Map<java.lang.String,java.lang.Object>
     **/
    public Map<String, Object> render(Object object) {
        Map<String, Object> resultMap = ObjectMapUtils.objectToMap(object);
        // Results go to a separate map and are merged after the loop, because adding keys to
        // resultMap while iterating its entry set would fail. Example: field status=1 and
        // dictionary "status" holding "1"->"Active" give statusValue="Active" in the result.
        Map<String, Object> tempMap = new TreeMap<>();
        for (Map.Entry<String, Object> entry : resultMap.entrySet()) {
            // Field values are stringified because dictionary keys are strings; a null field value
            // is looked up as a null key.
            simpleRenderItem(tempMap, entry.getKey(), Optional.ofNullable(entry.getValue()).map(Object::toString).orElse(null));
        }
        resultMap.putAll(tempMap);
        return resultMap;
    }

    private void simpleRenderItem(Map<String, Object> resultMap, String dict, String item) {
        if(dictContainer.containsOrConfig(dict)) {
            Object value = dictContainer.getValue(dict, item);
            if(value != null) resultMap.put(dict + valueSuffix, value);
        }
    }

    /**
     * 按渲染规则渲染输入对象的字段：规则非空时结果写入规则的renderKey，规则为空时写入<code>字段名 + 输入的valueSuffix<code>
     * @Param [object, renderRuleMap]
     * @Return java.util.Map<java.lang.String,java.lang.Object>
     **/
    public Map<String, Object> render(Object object, Map<String, RenderRule> renderRuleMap) {
        Map<String, Object> resultMap = ObjectMapUtils.objectToMap(object);
        for (Map.Entry<String, RenderRule> ruleEntry : renderRuleMap.entrySet()) {
            RenderRule renderRule = ruleEntry.getValue();
            // Absent or null fields are skipped, and a null rule falls back to the
            // field-name-plus-suffix output. Writing into resultMap here works because the loop
            // iterates the rule map, not resultMap.
            if(resultMap.get(ruleEntry.getKey()) != null) {
                if(renderRule != null) ruleRenderItem(resultMap, renderRule, resultMap.get(ruleEntry.getKey()).toString());
                else simpleRenderItem(resultMap, ruleEntry.getKey(), resultMap.get(ruleEntry.getKey()).toString());
            }
        }
        return resultMap;
    }

    private void ruleRenderItem(Map<String, Object> resultMap, RenderRule renderRule, String item) {
        // The rule's dictKey picks the dictionary while the field value is the item key, so one
        // dictionary can serve fields with other names. Example: rule ("status", "stateText") on
        // field state=2 writes stateText from item "2".
        if(dictContainer.containsOrConfig(renderRule.getDictKey())) {
            Object value = dictContainer.getValue(renderRule.getDictKey(), item);
            if(value != null) resultMap.put(renderRule.getRenderKey(), value);
        }
    }

    public void addDictSource(String dict, String keyField, String valueField, Function<NullType, Collection> getDictFunction) {
        dictContainer.addDictSource(dict, keyField, valueField, getDictFunction);
    }

    public void addDictItemFromSource(String dict, Function<String, Object> getItemFunction) {
        dictContainer.addDictItemFromSource(dict, getItemFunction);
    }

}
