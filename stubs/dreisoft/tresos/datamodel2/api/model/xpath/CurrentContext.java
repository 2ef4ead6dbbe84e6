/*
 * Stand-in for the host tool's API: the node at which the host evaluates an XPath function.
 */
package dreisoft.tresos.datamodel2.api.model.xpath;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

public class CurrentContext
{
    private final DCtxt ctxt;

    public CurrentContext(DCtxt ctxt)
    {
        this.ctxt = ctxt;
    }

    public DCtxt getDCtxt()
    {
        return ctxt;
    }
}
