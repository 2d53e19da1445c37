/*
 * Drives the shared ObjectRender through each way of adding a dictionary: a plain map, a
 * collection of items, a lazy whole-dictionary loader, and a per-key lookup. Each test then checks
 * the maps that render returns. A field whose value, as a string, is found in the dictionary of
 * the same name gains a "<field>Value" entry. Rules can instead pick the dictionary and the target
 * key. A missing key or a null value adds no entry.
 */
package cool.linco.common.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Each test uses its own dictionary names: the renderer is one per JVM.
 */
public class ObjectRenderTest {

    private final ObjectRender render = ObjectRender.getInstance();

    /**
     * The inherited status field and the static TYPE field show that superclass fields are
     * rendered and static ones are left out.
     */
    static class Base {
        Object status;
    }

    static class Order extends Base {
        static String TYPE = "order";
        String name;

        Order(String name, Object status) {
            this.name = name;
            this.status = status;
        }
    }

    static class Record {
        Integer code;
        String label;

        Record(Integer code, String label) {
            this.code = code;
            this.label = label;
        }
    }

    /**
     * Takes alternating keys and values, so an odd count fails on the last key. HashMap allows the
     * null values some tests need.
     */
    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    @Test
    public void rendersOneObject() {
        render.addDict("status", map("1", "Active"));
        // Value 1 is looked up as "1" and gives "Active".
        assertEquals(map("name", "a", "status", 1, "statusValue", "Active"), render.render(new Order("a", 1)));
        assertEquals(map("name", "b", "status", 2), render.render(new Order("b", 2)));
        assertEquals(map("name", "c", "status", null), render.render(new Order("c", null)));
    }

    @Test
    public void rendersAList() {
        render.addDict("level", map("1", "Low", "2", "High"));
        // The output list keeps the input order.
        List<Map<String, Object>> result = render.render(Arrays.asList(map("level", 2), map("level", 1)));
        assertEquals(Arrays.asList(map("level", 2, "levelValue", "High"), map("level", 1, "levelValue", "Low")), result);
    }

    @Test
    public void rendersWithRules() {
        render.addDict("city", map("7", "Paris"));
        render.addDict("kind", map("x", "Kind X"));
        Map<String, RenderRule> rules = new HashMap<>();
        rules.put("cityId", new RenderRule("city", "cityName"));
        // A null rule falls back to the field's own name for both the dictionary and the
        // "kindValue" key.
        rules.put("kind", null);
        rules.put("empty", new RenderRule("city", "emptyName"));
        rules.put("absent", new RenderRule("city", "absentName"));
        Map<String, Object> object = map("cityId", 7, "kind", "x", "empty", null);
        // Neither "emptyName" (null value) nor "absentName" (missing field) appears, and "absent"
        // itself is not added.
        Map<String, Object> expected = map("cityId", 7, "kind", "x", "empty", null, "cityName", "Paris", "kindValue", "Kind X");
        assertEquals(expected, render.render(object, rules));
        assertEquals(Collections.singletonList(expected), render.render(Collections.singletonList(object), rules));
    }

    @Test
    public void dictFromCollectionOfRecords() {
        // Integer code 1 becomes key "1", and a Record and a map can feed the same dictionary.
        render.addDict("gender", "code", "label", Arrays.asList(new Record(1, "Male"), map("code", 2, "label", "Female")));
        assertEquals("Male", render.render(map("gender", 1)).get("genderValue"));
        assertEquals("Female", render.render(map("gender", 2)).get("genderValue"));
    }

    @Test
    public void lazySourceLoadsOnceOnFirstLookup() {
        int[] calls = {0};
        render.addDictSource("dept", "id", "name", nullType -> {
            calls[0]++;
            return Collections.singletonList(map("id", 5, "name", "Sales"));
        });
        assertEquals(0, calls[0]);
        assertEquals("Sales", render.render(map("dept", 5)).get("deptValue"));
        // Key 6 misses, yet the loader is not called again, so calls stays at 1.
        assertFalse(render.render(map("dept", 6)).containsKey("deptValue"));
        assertEquals(1, calls[0]);
    }

    @Test
    public void itemSourceCachesFoundValuesOnly() {
        List<String> asked = new ArrayList<>();
        render.addDictItemFromSource("user", key -> {
            asked.add(key);
            return "7".equals(key) ? "Ann" : null;
        });
        assertEquals("Ann", render.render(map("user", 7)).get("userValue"));
        assertEquals("Ann", render.render(map("user", 7)).get("userValue"));
        assertFalse(render.render(map("user", 8)).containsKey("userValue"));
        assertFalse(render.render(map("user", 8)).containsKey("userValue"));
        // "7" is asked once because a found value is cached; "8" returned null, so it is asked on
        // every render.
        assertEquals(Arrays.asList("7", "8", "8"), asked);
    }

    @Test
    public void cachedDictSendsMissingKeyToItemSource() {
        render.addDict("role", map("a", "Admin"));
        // "a" is found in the map, and only the missing "b" reaches the item source.
        render.addDictItemFromSource("role", key -> "Role " + key);
        assertEquals("Admin", render.render(map("role", "a")).get("roleValue"));
        assertEquals("Role b", render.render(map("role", "b")).get("roleValue"));
    }
}
