/*
 * Builds three lookup tables from the first Dcm module configuration: which DID access kinds reach
 * each DcmDspData through the DIDs' signals, how often each DcmDspData short name occurs, and how
 * often each PID data short name occurs across all PIDs. Each table's builder is handed to a Cache
 * constructor as a method reference taking a DCtxt. XPathFunctions reads a table by passing the
 * current context to that Cache's get. The builders share no state; each starts from an empty
 * HashMap and walks the configuration through an XPath query rooted at the module's first config
 * set.
 */
package eb.tresos.dcmxpath;

import dreisoft.tresos.datamodel2.api.model.Cache;
import dreisoft.tresos.datamodel2.api.model.DCtxt;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class DcmCache
{
    /**
     * Keyed by the name of each referenced DcmDspData; the value set holds only the strings added
     * in buildRefDcmDspData, which the DcmDspDataVerify checks test with contains.
     */
    public static final Cache<HashMap<String, HashSet<String>>> REF_DCM_DSP_DATA
            = new Cache<>(DcmCache::buildRefDcmDspData);
    public static final Cache<HashMap<String, Integer>> UNQ_DCM_DSP_DATA
            = new Cache<>(DcmCache::buildUniqueDcmDspData);
    public static final Cache<HashMap<String, Integer>> UNQ_DCM_DSP_PID_DATA
            = new Cache<>(DcmCache::buildUniqueDcmDspPidData);

    /*
     * The returned hashmap contains a set for each DcmDspData refered by one of the DcmDspDids
     * The set contains the access kinds (and enabled control children) of the DcmDspDidInfoRef of the referring DcmDspDids
     */
    private static HashMap<String, HashSet<String>> buildRefDcmDspData(DCtxt ctxt)
    {
        // The DCtxt here is the DcmDspDid list container; its entries are the individual DIDs.
        DCtxt node = ctxt.xpath.get("as:modconf(\"Dcm\")[1]/DcmConfigSet/*[1]/DcmDsp/DcmDspDid");
        HashMap<String, HashSet<String>> refDcmDspData = new HashMap<String, HashSet<String>>();
        List<DCtxt> dcmDspDidList = node.any.getEntries();
        for(DCtxt listItr : dcmDspDidList)
        {
            // A DID without an info reference is skipped entirely, so its signals add no keys to
            // the map even when they reference data.
            if(!listItr.isExisting("DcmDspDidInfoRef"))
            {
                continue;
            }
            // Stays null when the reference is invalid or the referenced info has no access
            // container; the DID's signals then still create empty entries further down.
            HashSet<String> infoRefSet = null;
            DCtxt infoRef = listItr.get("DcmDspDidInfoRef");
            if(infoRef.ref.isValidRef())
            {
                infoRef = infoRef.ref.getRef();
                if(infoRef.isExisting("DcmDspDidAccess"))
                {
                    infoRef = infoRef.get("DcmDspDidAccess");
                    infoRefSet = new HashSet<String>();
                    if(infoRef.isExisting("DcmDspDidRead"))
                    {
                        infoRefSet.add("DcmDspDidRead");
                    }
                    if(infoRef.isExisting("DcmDspDidWrite"))
                    {
                        infoRefSet.add("DcmDspDidWrite");
                    }
                    if(infoRef.isExisting("DcmDspDidControl"))
                    {
                        infoRefSet.add("DcmDspDidControl");
                        // Control sub-kinds count only when the child exists and its boolean is
                        // true; an existing but false child is left out, so checks such as
                        // DcmDspDataVerify4 treat it as disabled.
                        if(infoRef.isExisting("DcmDspDidControl/DcmDspDidFreezeCurrentState") &&
                           infoRef.get("DcmDspDidControl/DcmDspDidFreezeCurrentState").var.getBool())
                        {
                            infoRefSet.add("DcmDspDidControl/DcmDspDidFreezeCurrentState");
                        }
                        if(infoRef.isExisting("DcmDspDidControl/DcmDspDidResetToDefault") &&
                           infoRef.get("DcmDspDidControl/DcmDspDidResetToDefault").var.getBool())
                        {
                            infoRefSet.add("DcmDspDidControl/DcmDspDidResetToDefault");
                        }
                        if(infoRef.isExisting("DcmDspDidControl/DcmDspDidReturnControlToEcu") &&
                           infoRef.get("DcmDspDidControl/DcmDspDidReturnControlToEcu").var.getBool())
                        {
                            infoRefSet.add("DcmDspDidControl/DcmDspDidReturnControlToEcu");
                        }
                        if(infoRef.isExisting("DcmDspDidControl/DcmDspDidShortTermAdjustment") &&
                           infoRef.get("DcmDspDidControl/DcmDspDidShortTermAdjustment").var.getBool())
                        {
                            infoRefSet.add("DcmDspDidControl/DcmDspDidShortTermAdjustment");
                        }
                    }
                }
            }
            if(!listItr.isExisting("DcmDspDidSignal"))
            {
                continue;
            }
            DCtxt dcmDspDidSignalTable = listItr.get("DcmDspDidSignal");
            List<DCtxt> dcmDspDidSignalList = dcmDspDidSignalTable.any.getEntries();
            for(DCtxt sigListItr : dcmDspDidSignalList)
            {
                if(!sigListItr.isExisting("DcmDspDidDataRef"))
                {
                    continue;
                }
                DCtxt dataRef = sigListItr.get("DcmDspDidDataRef");
                if(!dataRef.ref.isValidRef())
                {
                    continue;
                }
                String dspDataName = dataRef.ref.getRef().getName();
                // Sets from several DIDs pointing at the same data are merged: DID A with read
                // access and DID B with control plus FreezeCurrentState, both referencing data X,
                // leave X mapped to {DcmDspDidRead, DcmDspDidControl,
                // DcmDspDidControl/DcmDspDidFreezeCurrentState}.
                HashSet<String> oldInfoRefSet = refDcmDspData.get(dspDataName);
                if(oldInfoRefSet == null)
                {
                    oldInfoRefSet = new HashSet<String>();
                    refDcmDspData.put(dspDataName, oldInfoRefSet);
                }
                // Putting the empty set before this check records that the data is referenced even
                // when no access kinds were found.
                if(infoRefSet != null)
                {
                    oldInfoRefSet.addAll(infoRefSet);
                }
            }
        }
        return refDcmDspData;
    }

    /*
     * The returned hashmap maps each short name to its number of occurrences
     */
    private static HashMap<String, Integer> buildUniqueDcmDspData(DCtxt ctxt)
    {
        DCtxt node = ctxt.xpath.get("as:modconf(\"Dcm\")[1]/DcmConfigSet/*[1]/DcmDsp/DcmDspData");
        HashMap<String, Integer> unqDcmDspData = new HashMap<String, Integer>();
        List<DCtxt> dcmDspDataList = node.any.getEntries();
        for(DCtxt listItr : dcmDspDataList)
        {
            // Counting by short name means duplicates show as counts above one: two DcmDspData
            // both named Speed give Speed mapped to 2.
            String name = listItr.getShortName();
            Integer occ = unqDcmDspData.get(name);
            if(occ == null)
            {
                occ = 0;
            }
            occ++;
            unqDcmDspData.put(name, occ);
        }
        return unqDcmDspData;
    }

    /*
     * The returned hashmap maps each short name to its number of occurrences
     */
    private static HashMap<String, Integer> buildUniqueDcmDspPidData(DCtxt ctxt)
    {
        // Unlike the DcmDspData count, this one descends into every PID's DcmDspPidData list, so a
        // name repeated under two different PIDs also counts 2.
        DCtxt node = ctxt.xpath.get("as:modconf(\"Dcm\")[1]/DcmConfigSet/*[1]/DcmDsp/DcmDspPid");
        HashMap<String, Integer> unqDcmDspPidData = new HashMap<String, Integer>();
        List<DCtxt> dcmDspPidList = node.any.getEntries();
        for(DCtxt pidListItr : dcmDspPidList)
        {
            // PIDs without a data list contribute nothing.
            if(!pidListItr.isExisting("DcmDspPidData"))
            {
                continue;
            }
            List<DCtxt> dcmDspPidDataList = pidListItr.get("DcmDspPidData").any.getEntries();
            for(DCtxt pidDataListItr : dcmDspPidDataList)
            {
                String name = pidDataListItr.getShortName();
                Integer occ = unqDcmDspPidData.get(name);
                if(occ == null)
                {
                    occ = 0;
                }
                occ++;
                unqDcmDspPidData.put(name, occ);
            }
        }
        return unqDcmDspPidData;
    }
}
