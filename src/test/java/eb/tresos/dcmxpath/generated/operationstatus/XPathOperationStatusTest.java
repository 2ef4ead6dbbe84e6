/*
 * Checks that a status made by the factory reports its code, arguments and date back, takes its
 * severity from OperationStatusRegistry, is not a user status and names a registered resource
 * bundle.
 */
package eb.tresos.dcmxpath.generated.operationstatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import dreisoft.tresos.lib2.util.ResourceHandler;
import dreisoft.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.util.Date;

import org.junit.Test;

public class XPathOperationStatusTest
{
    @Test
    public void factoryMakesStatusesWhoseBundleIsRegistered()
    {
        XPathOperationStatus.XPathOperationStatusFactory factory = new XPathOperationStatus.XPathOperationStatusFactory();
        Object[] args = {"D"};
        Date when = new Date(0);
        XPathOperationStatus status = factory.newStatus("DCMXPATH_1", args, when);
        assertEquals("DCMXPATH_1", status.getCode());
        assertArrayEquals(args, status.getParameters());
        // assertSame requires the very Date object passed in, not just an equal one.
        assertSame(when, status.getTimestamp());
        assertEquals(OperationStatusRegistry.getSeverity(XPathOperationStatus.class, "DCMXPATH_1"), status.getSeverity());
        assertFalse(status.isUserStatus());
        // The form without a date must stamp a time on the status itself.
        assertNotNull(factory.newStatus("DCMXPATH_1", args).getTimestamp());
        // ResourceHandler gives back only bundles registered under a key, so this needs the key
        // returned by getResourceBundleName to be registered with this base name.
        assertEquals("eb.tresos.dcmxpath.generated.resources.XPathOperationStatus",
                     ResourceHandler.getResourceBundle(status.getResourceBundleName()).getBaseBundleName());
    }
}
