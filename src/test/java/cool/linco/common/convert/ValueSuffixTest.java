/*
 * Checks that the no-argument getInstance returns a renderer with the "Label" suffix and the
 * dictionaries added through getInstance("Label"), giving "statusLabel".
 */
package cool.linco.common.convert;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

public class ValueSuffixTest {

    @Test
    public void firstInstanceFixesTheSuffix() {
        ObjectRender render = ObjectRender.getInstance("Label");
        render.addDict("status", Collections.singletonMap("1", "Active"));
        assertEquals("Active", ObjectRender.getInstance().render(Collections.singletonMap("status", 1)).get("statusLabel"));
    }
}
