/*
 * Stand-in for the host tool's API: a value built once per model by its builder.
 */
package dreisoft.tresos.datamodel2.api.model;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import org.w3c.dom.Document;

public class Cache<T>
{
    private final Function<DCtxt, T> builder;
    private final Map<Document, T> values = new WeakHashMap<Document, T>();

    public Cache(Function<DCtxt, T> builder)
    {
        this.builder = builder;
    }

    /* Built from the first node asked for, then the same value for every node of its model. */
    public T get(DCtxt ctxt)
    {
        return values.computeIfAbsent(ctxt.element.getOwnerDocument(), model -> builder.apply(ctxt));
    }
}
