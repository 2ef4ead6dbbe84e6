/*
 * Stand-in for the host tool's API: a node of a configuration model held as XML. The root element
 * holds the module configurations, each named after its module; containers, lists and parameters
 * are elements named after their definition, list entries are elements named by their short name,
 * a parameter's value is its text and a reference's text is the absolute path of its target.
 */
package dreisoft.tresos.datamodel2.api.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DCtxt
{
    private static final XPath XPATH = XPathFactory.newInstance().newXPath();

    final Element element;

    public final XPathAccess xpath = new XPathAccess();
    public final AnyAccess any = new AnyAccess();
    public final RefAccess ref = new RefAccess();
    public final VarAccess var = new VarAccess();

    public DCtxt(Element element)
    {
        this.element = element;
    }

    public boolean isExisting(String path)
    {
        return get(path) != null;
    }

    public DCtxt get(String path)
    {
        return xpath.get(path);
    }

    public String getName()
    {
        return element.getNodeName();
    }

    public String getShortName()
    {
        return getName();
    }

    private static DCtxt select(String expr, Node context)
    {
        try
        {
            Node node = (Node)XPATH.evaluate(expr, context, XPathConstants.NODE);
            return node instanceof Element ? new DCtxt((Element)node) : null;
        }
        catch(XPathExpressionException e)
        {
            throw new IllegalArgumentException(expr, e);
        }
    }

    public class XPathAccess
    {
        /* The first node that expr selects from this node, or null. as:modconf("M") is the host's
         * function for the module configurations named M, so it is given to the JDK as the path
         * of the elements named M under the root element. */
        public DCtxt get(String expr)
        {
            return select(expr.replaceAll("as:modconf\\(\"([^\"]*)\"\\)", "(/*/$1)"), element);
        }
    }

    public class AnyAccess
    {
        public List<DCtxt> getEntries()
        {
            List<DCtxt> entries = new ArrayList<DCtxt>();
            for(Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
            {
                if(child instanceof Element)
                {
                    entries.add(new DCtxt((Element)child));
                }
            }
            return entries;
        }
    }

    public class RefAccess
    {
        public boolean isValidRef()
        {
            return getRef() != null;
        }

        public DCtxt getRef()
        {
            try
            {
                return select(var.getString(), element.getOwnerDocument());
            }
            catch(IllegalArgumentException e)
            {
                return null;
            }
        }
    }

    public class VarAccess
    {
        public String getString()
        {
            return element.getTextContent().trim();
        }

        public boolean getBool()
        {
            return "true".equals(getString());
        }
    }
}
