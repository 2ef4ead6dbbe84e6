/*
 * Stand-in for the host tool's API: the base of a plug-in's XPath functions.
 */
package dreisoft.tresos.datamodel2.api.model.xpath;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.lib2.api.log.APIInvalidOperationException;

public abstract class AbstractXPathFunctions
{
    public static DCtxt toDCtxt(Object obj) throws APIInvalidOperationException
    {
        if(obj instanceof DCtxt)
        {
            return (DCtxt)obj;
        }
        throw new APIInvalidOperationException("Not a model node: " + obj);
    }
}
