/*
 * Boolean checks called with a DcmDspData or PID data node that decide whether that node lacks a
 * needed callback or has a clashing short name. Verify1 to Verify8 share one shape: a specific
 * function parameter must be absent, DcmDspDataUsePort must be USE_DATA_SYNCH_FNC or
 * USE_DATA_ASYNCH_FNC, and the access kinds that referencing DIDs contribute through
 * DcmCache.REF_DCM_DSP_DATA must include the kind needing that function; only then do they return
 * true. The two uniqueness checks instead read the short-name counts from DcmCache and return
 * false on a clash. Every check fetches its table with context.getDCtxt(), so results follow the
 * configuration reachable from that context.
 */
package eb.tresos.dcmxpath;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.xpath.AbstractXPathFunctions;
import dreisoft.tresos.datamodel2.api.model.xpath.CurrentContext;
import dreisoft.tresos.lib2.api.log.APIInvalidOperationException;

import java.util.HashSet;

public class XPathFunctions extends AbstractXPathFunctions
{
    /**
     * Returns true for data with no read function while a DID reads or controls it through a
     * synchronous or asynchronous port.
     */
    public static Object DcmDspDataVerify1(CurrentContext context, Object obj)
            throws APIInvalidOperationException
    {
        DCtxt node = toDCtxt(obj);
        boolean result = false;
        // isExisting is checked before get on the port parameter, so a node without
        // DcmDspDataUsePort yields false instead of reading a missing value.
        if(!node.isExisting("DcmDspDataReadFnc") &&
           node.isExisting("DcmDspDataUsePort"))
        {
            String fnc = node.get("DcmDspDataUsePort").var.getString();
            if(fnc.equals("USE_DATA_SYNCH_FNC") || fnc.equals("USE_DATA_ASYNCH_FNC"))
            {
                // The lookup uses getName, matching the keys built from the referenced nodes; data
                // referenced by no DID, or only by DIDs without an info reference, gives null and
                // thus false.
                HashSet<String> infoRefSet = DcmCache.REF_DCM_DSP_DATA.get(context.getDCtxt()).
                                             get(node.getName());
                if(infoRefSet != null && (infoRefSet.contains("DcmDspDidControl") ||
                                          infoRefSet.contains("DcmDspDidRead")))
                {
                    result = true;
                }
            }
        }
        return result;
    }

    public static Object DcmDspDataVerify2(CurrentContext context, Object obj)
            throws APIInvalidOperationException
    {
        DCtxt node = toDCtxt(obj);
        boolean result = false;
        // Same as Verify1 but also requires DcmDspDataConditionCheckReadFncUsed to exist and be
        // true; the && chain stops before get when that parameter is missing.
        if(!node.isExisting("DcmDspDataConditionCheckReadFnc") &&
           node.isExisting("DcmDspDataConditionCheckReadFncUsed") &&
           node.get("DcmDspDataConditionCheckReadFncUsed").var.getBool() &&
           node.isExisting("DcmDspDataUsePort"))
        {
            String fnc = node.get("DcmDspDataUsePort").var.getString();
            if(fnc.equals("USE_DATA_SYNCH_FNC") || fnc.equals("USE_DATA_ASYNCH_FNC"))
            {
                HashSet<String> infoRefSet = DcmCache.REF_DCM_DSP_DATA.get(context.getDCtxt()).
                                             get(node.getName());
                if(infoRefSet != null && (infoRefSet.contains("DcmDspDidControl") ||
                                          infoRefSet.contains("DcmDspDidRead")))
                {
                    result = true;
                }
            }
        }
        return result;
    }

    public static Object DcmDspDataVerify3(CurrentContext context, Object obj)
            throws APIInvalidOperationException
    {
        DCtxt node = toDCtxt(obj);
        boolean result = false;
        // Requires a valid DcmDspDataInfoRef whose target has DcmDspDataFixedLength false, i.e.
        // variable-length data, before asking whether a read-data-length function is missing.
        if(!node.isExisting("DcmDspDataReadDataLengthFnc") &&
           node.isExisting("DcmDspDataInfoRef") &&
           node.get("DcmDspDataInfoRef").ref.isValidRef() &&
           !node.get("DcmDspDataInfoRef").ref.getRef().get("DcmDspDataFixedLength").var.getBool() &&
           node.isExisting("DcmDspDataUsePort"))
        {
            String fnc = node.get("DcmDspDataUsePort").var.getString();
            if(fnc.equals("USE_DATA_SYNCH_FNC") || fnc.equals("USE_DATA_ASYNCH_FNC"))
            {
                HashSet<String> infoRefSet = DcmCache.REF_DCM_DSP_DATA.get(context.getDCtxt()).
                                             get(node.getName());
                if(infoRefSet != null && (infoRefSet.contains("DcmDspDidControl") ||
                                          infoRefSet.contains("DcmDspDidRead")))
                {
                    result = true;
                }
            }
        }
        return result;
    }

    public static Object DcmDspDataVerify4(CurrentContext context, Object obj)
            throws APIInvalidOperationException
    {
        DCtxt node = toDCtxt(obj);
        boolean result = false;
        if(!node.isExisting("DcmDspDataFreezeCurrentStateFnc") &&
           node.isExisting("DcmDspDataUsePort"))
        {
            String fnc = node.get("DcmDspDataUsePort").var.getString();
            if(fnc.equals("USE_DATA_SYNCH_FNC") || fnc.equals("USE_DATA_ASYNCH_FNC"))
            {
                HashSet<String> infoRefSet = DcmCache.REF_DCM_DSP_DATA.get(context.getDCtxt()).
                                             get(node.getName());
                // Plain DcmDspDidControl is not enough here; the FreezeCurrentState child must
                // also have been recorded, which buildRefDcmDspData does only when that flag is
                // true.
                if(infoRefSet != null && infoRefSet.contains("DcmDspDidControl") &&
                   infoRefSet.contains("DcmDspDidControl/DcmDspDidFreezeCurrentState"))
                {
                    result = true;
                }
            }
        }
        return result;
    }

    public static Object DcmDspDataVerify5(CurrentContext context, Object obj)
            throws APIInvalidOperationException
    {
        DCtxt node = toDCtxt(obj);
        boolean result = false;
        // Mirrors Verify4 for reset-to-default: true only when the reset function is missing and
        // some referencing DID enables DcmDspDidResetToDefault under control.
        if(!node.isExisting("DcmDspDataResetToDefaultFnc") &&
           node.isExisting("DcmDspDataUsePort"))
        {
            String fnc = node.get("DcmDspDataUsePort").var.getString();
            if(fnc.equals("USE_DATA_SYNCH_FNC") || fnc.equals("USE_DATA_ASYNCH_FNC"))
            {
                HashSet<String> infoRefSet = DcmCache.REF_DCM_DSP_DATA.get(context.getDCtxt()).
                                             get(node.getName());
                if(infoRefSet != null && infoRefSet.contains("DcmDspDidControl") &&
                   infoRefSet.contains("DcmDspDidControl/DcmDspDidResetToDefault"))
                {
                    result = true;
                }
            }
        }
        return result;
    }

    public static Object DcmDspDataVerify6(CurrentContext context, Object obj)
            throws APIInvalidOperationException
    {
        DCtxt node = toDCtxt(obj);
        boolean result = false;
        if(!node.isExisting("DcmDspDataReturnControlToEcuFnc") &&
           node.isExisting("DcmDspDataUsePort"))
        {
            String fnc = node.get("DcmDspDataUsePort").var.getString();
            if(fnc.equals("USE_DATA_SYNCH_FNC") || fnc.equals("USE_DATA_ASYNCH_FNC"))
            {
                HashSet<String> infoRefSet = DcmCache.REF_DCM_DSP_DATA.get(context.getDCtxt()).
                                             get(node.getName());
                // Return-control is needed once any control sub-kind is enabled: a set holding
                // DcmDspDidControl and DcmDspDidControl/DcmDspDidShortTermAdjustment yields true
                // even without DcmDspDidReturnControlToEcu.
                if(infoRefSet != null && infoRefSet.contains("DcmDspDidControl") &&
                   (infoRefSet.contains("DcmDspDidControl/DcmDspDidReturnControlToEcu") ||
                    infoRefSet.contains("DcmDspDidControl/DcmDspDidFreezeCurrentState") ||
                    infoRefSet.contains("DcmDspDidControl/DcmDspDidResetToDefault") ||
                    infoRefSet.contains("DcmDspDidControl/DcmDspDidShortTermAdjustment")))
                {
                    result = true;
                }
            }
        }
        return result;
    }

    public static Object DcmDspDataVerify7(CurrentContext context, Object obj)
            throws APIInvalidOperationException
    {
        DCtxt node = toDCtxt(obj);
        boolean result = false;
        // Mirrors Verify4 for short-term adjustment, keyed on the DcmDspDidShortTermAdjustment
        // child.
        if(!node.isExisting("DcmDspDataShortTermAdjustmentFnc") &&
           node.isExisting("DcmDspDataUsePort"))
        {
            String fnc = node.get("DcmDspDataUsePort").var.getString();
            if(fnc.equals("USE_DATA_SYNCH_FNC") || fnc.equals("USE_DATA_ASYNCH_FNC"))
            {
                HashSet<String> infoRefSet = DcmCache.REF_DCM_DSP_DATA.get(context.getDCtxt()).
                                             get(node.getName());
                if(infoRefSet != null && infoRefSet.contains("DcmDspDidControl") &&
                   infoRefSet.contains("DcmDspDidControl/DcmDspDidShortTermAdjustment"))
                {
                    result = true;
                }
            }
        }
        return result;
    }

    public static Object DcmDspDataVerify8(CurrentContext context, Object obj)
            throws APIInvalidOperationException
    {
        DCtxt node = toDCtxt(obj);
        boolean result = false;
        if(!node.isExisting("DcmDspDataWriteFnc") &&
           node.isExisting("DcmDspDataUsePort"))
        {
            String fnc = node.get("DcmDspDataUsePort").var.getString();
            if(fnc.equals("USE_DATA_SYNCH_FNC") || fnc.equals("USE_DATA_ASYNCH_FNC"))
            {
                HashSet<String> infoRefSet = DcmCache.REF_DCM_DSP_DATA.get(context.getDCtxt()).
                                             get(node.getName());
                // Only write access matters here; control or read access alone leaves the result
                // false.
                if(infoRefSet != null && infoRefSet.contains("DcmDspDidWrite"))
                {
                    result = true;
                }
            }
        }
        return result;
    }

    public static Object DcmDspDataVerifyUniqueness(CurrentContext context, Object obj)
            throws APIInvalidOperationException
    {
        DCtxt node = toDCtxt(obj);
        // Defaults to true, so a short name absent from the count table also passes.
        boolean result = true;
        Integer occ = DcmCache.UNQ_DCM_DSP_DATA.get(context.getDCtxt()).
                      get(node.getShortName());
        if(occ != null)
        {
            // A count of 1 is the node itself; 2 or more means another DcmDspData shares its short
            // name.
            if(occ > 1)
            {
              result = false;
            }
        }
        return result;
    }

    public static Object DcmDspPidDataVerifyUniqueness(CurrentContext context, Object obj)
            throws APIInvalidOperationException
    {
        DCtxt node = toDCtxt(obj);
        // Two conditions can fail this check: a repeated name among all PIDs' data, and any
        // DcmDspData with the same short name.
        Boolean result = true;
        Integer occ = DcmCache.UNQ_DCM_DSP_PID_DATA.get(context.getDCtxt()).
                      get(node.getShortName());
        if(occ != null)
        {
            if(occ > 1)
            {
              result = false;
            }
        }
        // Here a single occurrence already fails, since the node is PID data and any hit is a
        // DcmDspData: PID data named Rpm fails if one DcmDspData is named Rpm, even when Rpm
        // appears once among PID data.
        occ = DcmCache.UNQ_DCM_DSP_DATA.get(context.getDCtxt()).
                      get(node.getShortName());
        if(occ != null)
        {
            result = false;
        }
        return result;
    }
}
