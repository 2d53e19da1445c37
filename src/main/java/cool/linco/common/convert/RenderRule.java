/*
 * Pairs the dictionary used for a lookup with the output key that receives the translated value.
 */
package cool.linco.common.convert;

public class RenderRule {

    private String dictKey;

    private String renderKey;

    public RenderRule(String dictKey, String renderKey) {
        this.dictKey = dictKey;
        this.renderKey = renderKey;
    }

    public String getDictKey() {
        return dictKey;
    }

    public String getRenderKey() {
        return renderKey;
    }
}
