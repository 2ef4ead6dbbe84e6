/*
 * Builds the XPath module's status objects and a factory for them, which looks up each code's
 * severity in the registry and marks every status as non-user. Message text comes from a resource
 * bundle registered under a fixed key when the class loads.
 */
package eb.tresos.dcmxpath.generated.operationstatus;

import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.util.IOperationStatusFactory;
import dreisoft.tresos.lib2.util.ResourceHandler;
import dreisoft.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.util.Date;

public class XPathOperationStatus extends APIOperationStatus
{
	static {
		// Runs once at class load, so the bundle is registered before any status of this type
		// exists, and it is resolved through this class's loader.
		ResourceHandler.registerResourceBundle( "XPathOperationStatus",
			"eb.tresos.dcmxpath.generated.resources.XPathOperationStatus",
			XPathOperationStatus.class.getClassLoader() );
	};
	
	// prefix of the status codes
	public static final String CODEPREFIX = "DCMXPATH";

	protected XPathOperationStatus( String code, int severity,
		Object[] parameters, boolean userStatus )
	{
		super( code,severity,parameters,userStatus );
	}

	public XPathOperationStatus( String code, int severity,
		Object[] parameters, boolean userStatus, Date timestamp )
	{
		super( code,severity,parameters,userStatus,timestamp );
	}

	public String getResourceBundleName() {
		// Same key as the one registered in the static block.
		return "XPathOperationStatus";
	}
	
	public static class XPathOperationStatusFactory implements IOperationStatusFactory<XPathOperationStatus>
	{
		public XPathOperationStatus newStatus(String code, Object[] args)
		{
		    // Callers pass no severity; it is looked up by this class and the code.
		    return new XPathOperationStatus(code,
		    	OperationStatusRegistry.getSeverity(XPathOperationStatus.class,code),
		    	args,
		    	false);
		}

		public XPathOperationStatus newStatus(String code, Object[] args, Date timestamp)
		{
		    return new XPathOperationStatus(code,
		    	OperationStatusRegistry.getSeverity(XPathOperationStatus.class,code),
		    	args,
		    	false,
		    	timestamp);
		}

		public Class<XPathOperationStatus> getOperationStatusClass() {
		    return XPathOperationStatus.class;
		}
    }
}
