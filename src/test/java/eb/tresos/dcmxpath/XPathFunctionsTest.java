/*
 * Checks the plug-in's XPath check functions on small Dcm models that are parsed from XML strings
 * in memory. model wraps a DcmDsp fragment in the fixed M/Dcm/DcmConfigSet/Set/DcmDsp path and
 * returns the node at a path below DcmDsp. data builds on model a standard setup: one DID whose
 * info has the given access and whose signal refers to data D, plus the data infos Fixed and
 * Variable. Each test builds a variant of this setup and passes the chosen node both as the
 * current context and as the function's argument. It then asserts the boolean the function
 * returns.
 */
package eb.tresos.dcmxpath;

import static org.junit.Assert.assertEquals;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.xpath.CurrentContext;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

public class XPathFunctionsTest
{
    /**
     * Absolute path of DcmDsp under root M; reference texts name their targets by absolute path,
     * so they are built from this prefix.
     */
    private static final String DSP = "/M/Dcm/DcmConfigSet/Set/DcmDsp/";
    /**
     * The synchronous function-call port, under which the tests expect callouts to be needed.
     */
    private static final String SYNCH = "<DcmDspDataUsePort>USE_DATA_SYNCH_FNC</DcmDspDataUsePort>";
    /**
     * A signal whose data reference points at D, so any DID holding it counts as a user of D.
     */
    private static final String SIGNAL_TO_D
            = "<DcmDspDidSignal><S><DcmDspDidDataRef>" + DSP + "DcmDspData/D</DcmDspDidDataRef></S></DcmDspDidSignal>";

    /* The node at path in a model whose DcmDsp holds dsp. */
    private static DCtxt model(String dsp, String path) throws Exception
    {
        String xml = "<M><Dcm><DcmConfigSet><Set><DcmDsp>" + dsp + "</DcmDsp></Set></DcmConfigSet></Dcm></M>";
        // DSP.substring(3) drops the leading "/M/" because the lookup starts at the root element M
        // itself: for "DcmDspData/D" it asks for "Dcm/DcmConfigSet/Set/DcmDsp/DcmDspData/D".
        return new DCtxt(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                         .parse(new InputSource(new StringReader(xml))).getDocumentElement()).get(DSP.substring(3) + path);
    }

    /* Data D with the given parameters, used by one DID whose info has the given access. */
    private static DCtxt data(String access, String parameters) throws Exception
    {
        // Fixed and Variable differ only in DcmDspDataFixedLength, so a test picks the length kind
        // through D's DcmDspDataInfoRef. The access string is placed as-is inside DcmDspDidAccess,
        // so several access elements and control fragments can be combined.
        return model("<DcmDspDid><Did><DcmDspDidInfoRef>" + DSP + "DcmDspDidInfo/I</DcmDspDidInfoRef>" + SIGNAL_TO_D +
                     "</Did></DcmDspDid><DcmDspDidInfo><I><DcmDspDidAccess>" + access + "</DcmDspDidAccess></I></DcmDspDidInfo>" +
                     "<DcmDspDataInfo><Fixed><DcmDspDataFixedLength>true</DcmDspDataFixedLength></Fixed>" +
                     "<Variable><DcmDspDataFixedLength>false</DcmDspDataFixedLength></Variable></DcmDspDataInfo>" +
                     "<DcmDspData><D>" + parameters + "</D></DcmDspData>", "DcmDspData/D");
    }

    /**
     * Builds one control access element; control("ResetToDefault", "true") gives
     * <DcmDspDidControl><DcmDspDidResetToDefault>true</DcmDspDidResetToDefault></DcmDspDidControl>.
     */
    private static String control(String child, String value)
    {
        return "<DcmDspDidControl><DcmDspDid" + child + ">" + value + "</DcmDspDid" + child + "></DcmDspDidControl>";
    }

    /**
     * The functions take the node twice, as current context and as argument, so each call wraps
     * the same node here.
     */
    private static CurrentContext at(DCtxt node)
    {
        return new CurrentContext(node);
    }

    /**
     * Verify1 is true when D is used by a DID with read or control access and DcmDspDataReadFnc is
     * missing. It is false once that function is set, or when the only access is write.
     */
    @Test
    public void verify1WantsReadCalloutForReadOrControlAccess() throws Exception
    {
        DCtxt d = data("<DcmDspDidRead/>", SYNCH);
        assertEquals(true, XPathFunctions.DcmDspDataVerify1(at(d), d));
        d = data("<DcmDspDidControl/>", SYNCH);
        assertEquals(true, XPathFunctions.DcmDspDataVerify1(at(d), d));
        d = data("<DcmDspDidRead/>", SYNCH + "<DcmDspDataReadFnc>F</DcmDspDataReadFnc>");
        assertEquals(false, XPathFunctions.DcmDspDataVerify1(at(d), d));
        d = data("<DcmDspDidWrite/>", SYNCH);
        assertEquals(false, XPathFunctions.DcmDspDataVerify1(at(d), d));
    }

    /**
     * Only the function-call ports, synchronous or asynchronous, ask for a read callout. A
     * sender-receiver port or no port at all gives false, even with read access.
     */
    @Test
    public void onlyFunctionPortsNeedCallouts() throws Exception
    {
        DCtxt d = data("<DcmDspDidRead/>", "<DcmDspDataUsePort>USE_DATA_ASYNCH_FNC</DcmDspDataUsePort>");
        assertEquals(true, XPathFunctions.DcmDspDataVerify1(at(d), d));
        d = data("<DcmDspDidRead/>", "<DcmDspDataUsePort>USE_DATA_SENDER_RECEIVER</DcmDspDataUsePort>");
        assertEquals(false, XPathFunctions.DcmDspDataVerify1(at(d), d));
        d = data("<DcmDspDidRead/>", "");
        assertEquals(false, XPathFunctions.DcmDspDataVerify1(at(d), d));
    }

    @Test
    public void accessComesFromValidInfoReferencesOfAllDids() throws Exception
    {
        String data = "<DcmDspData><D>" + SYNCH + "</D></DcmDspData>";
        String info = "<DcmDspDidInfo><R><DcmDspDidAccess><DcmDspDidRead/></DcmDspDidAccess></R>" +
                      "<W><DcmDspDidAccess><DcmDspDidWrite/></DcmDspDidAccess></W></DcmDspDidInfo>";
        // No DcmDspDidInfoRef at all: the DID brings no access, so no callout is wanted.
        DCtxt d = model("<DcmDspDid><Did>" + SIGNAL_TO_D + "</Did></DcmDspDid>" + info + data, "DcmDspData/D");
        assertEquals(false, XPathFunctions.DcmDspDataVerify1(at(d), d));
        // A reference to info X, which does not exist, counts the same as no reference.
        d = model("<DcmDspDid><Did><DcmDspDidInfoRef>" + DSP + "DcmDspDidInfo/X</DcmDspDidInfoRef>" + SIGNAL_TO_D +
                  "</Did></DcmDspDid>" + info + data, "DcmDspData/D");
        assertEquals(false, XPathFunctions.DcmDspDataVerify1(at(d), d));
        // DIDs A and B both use D, A with read and B with write access. D is judged on both
        // accesses together, so Verify1 and Verify8 each report true.
        d = model("<DcmDspDid><A><DcmDspDidInfoRef>" + DSP + "DcmDspDidInfo/R</DcmDspDidInfoRef>" + SIGNAL_TO_D + "</A>" +
                  "<B><DcmDspDidInfoRef>" + DSP + "DcmDspDidInfo/W</DcmDspDidInfoRef>" + SIGNAL_TO_D + "</B></DcmDspDid>" +
                  info + data, "DcmDspData/D");
        assertEquals(true, XPathFunctions.DcmDspDataVerify1(at(d), d));
        assertEquals(true, XPathFunctions.DcmDspDataVerify8(at(d), d));
    }

    @Test
    public void verify2WantsConditionCheckCalloutWhenUsed() throws Exception
    {
        DCtxt d = data("<DcmDspDidRead/>", SYNCH + "<DcmDspDataConditionCheckReadFncUsed>true</DcmDspDataConditionCheckReadFncUsed>");
        assertEquals(true, XPathFunctions.DcmDspDataVerify2(at(d), d));
        // With the flag false no condition-check callout is wanted, although the DID still has
        // read access.
        d = data("<DcmDspDidRead/>", SYNCH + "<DcmDspDataConditionCheckReadFncUsed>false</DcmDspDataConditionCheckReadFncUsed>");
        assertEquals(false, XPathFunctions.DcmDspDataVerify2(at(d), d));
    }

    @Test
    public void verify3WantsLengthCalloutForValidVariableLengthInfo() throws Exception
    {
        // Variable has DcmDspDataFixedLength false, so a length callout is expected. Fixed gives
        // false, and so does None, which names no existing info.
        DCtxt d = data("<DcmDspDidRead/>", SYNCH + "<DcmDspDataInfoRef>" + DSP + "DcmDspDataInfo/Variable</DcmDspDataInfoRef>");
        assertEquals(true, XPathFunctions.DcmDspDataVerify3(at(d), d));
        d = data("<DcmDspDidRead/>", SYNCH + "<DcmDspDataInfoRef>" + DSP + "DcmDspDataInfo/Fixed</DcmDspDataInfoRef>");
        assertEquals(false, XPathFunctions.DcmDspDataVerify3(at(d), d));
        d = data("<DcmDspDidRead/>", SYNCH + "<DcmDspDataInfoRef>" + DSP + "DcmDspDataInfo/None</DcmDspDataInfoRef>");
        assertEquals(false, XPathFunctions.DcmDspDataVerify3(at(d), d));
    }

    @Test
    public void verify4WantsFreezeCalloutOnlyWhenFreezeIsTrue() throws Exception
    {
        DCtxt d = data(control("FreezeCurrentState", "true"), SYNCH);
        assertEquals(true, XPathFunctions.DcmDspDataVerify4(at(d), d));
        // The freeze child being present but false does not count as enabled.
        d = data(control("FreezeCurrentState", "false"), SYNCH);
        assertEquals(false, XPathFunctions.DcmDspDataVerify4(at(d), d));
    }

    @Test
    public void verify5WantsResetCallout() throws Exception
    {
        DCtxt d = data(control("ResetToDefault", "true"), SYNCH);
        assertEquals(true, XPathFunctions.DcmDspDataVerify5(at(d), d));
        // ResetToDefault alone enables no freeze, so Verify4 stays false for the same data.
        assertEquals(false, XPathFunctions.DcmDspDataVerify4(at(d), d));
    }

    @Test
    public void verify6WantsReturnControlCalloutForAnyEnabledChild() throws Exception
    {
        // Any enabled control child, here ShortTermAdjustment, asks for a return-control callout.
        // The result is false once DcmDspDataReturnControlToEcuFnc is set, or when the only child
        // is false.
        DCtxt d = data(control("ShortTermAdjustment", "true"), SYNCH);
        assertEquals(true, XPathFunctions.DcmDspDataVerify6(at(d), d));
        d = data(control("ReturnControlToEcu", "true"), SYNCH + "<DcmDspDataReturnControlToEcuFnc>F</DcmDspDataReturnControlToEcuFnc>");
        assertEquals(false, XPathFunctions.DcmDspDataVerify6(at(d), d));
        d = data(control("ReturnControlToEcu", "false"), SYNCH);
        assertEquals(false, XPathFunctions.DcmDspDataVerify6(at(d), d));
    }

    @Test
    public void verify7WantsShortTermAdjustmentCallout() throws Exception
    {
        DCtxt d = data(control("ShortTermAdjustment", "true"), SYNCH);
        assertEquals(true, XPathFunctions.DcmDspDataVerify7(at(d), d));
        // ResetToDefault also enables control but is not short-term adjustment, so Verify7 is
        // false.
        d = data(control("ResetToDefault", "true"), SYNCH);
        assertEquals(false, XPathFunctions.DcmDspDataVerify7(at(d), d));
    }

    @Test
    public void verify8WantsWriteCalloutForWriteAccessOnly() throws Exception
    {
        DCtxt d = data("<DcmDspDidWrite/>", SYNCH);
        assertEquals(true, XPathFunctions.DcmDspDataVerify8(at(d), d));
        // Read plus control access, without write, asks for no write callout.
        d = data("<DcmDspDidRead/>" + control("ResetToDefault", "true"), SYNCH);
        assertEquals(false, XPathFunctions.DcmDspDataVerify8(at(d), d));
    }

    @Test
    public void dataNamesMustBeUnique() throws Exception
    {
        // A occurs twice and B once, and b.get("../A") selects the first A. The check returns
        // false for the duplicated name A and true for B.
        DCtxt b = model("<DcmDspData><A/><B/><A/></DcmDspData>", "DcmDspData/B");
        DCtxt a = b.get("../A");
        assertEquals(false, XPathFunctions.DcmDspDataVerifyUniqueness(at(a), a));
        assertEquals(true, XPathFunctions.DcmDspDataVerifyUniqueness(at(b), b));
    }

    @Test
    public void pidDataNamesMustBeUniqueAcrossPidsAndData() throws Exception
    {
        // P1 and P3 both list X, P3's Z also appears in DcmDspData, and P2 has no DcmDspPidData.
        // Names are compared across every PID's data and the plain DcmDspData entries, so only Y
        // is unique.
        DCtxt pid = model("<DcmDspPid><P1><DcmDspPidData><X/><Y/></DcmDspPidData></P1><P2/>" +
                          "<P3><DcmDspPidData><X/><Z/></DcmDspPidData></P3></DcmDspPid><DcmDspData><Z/></DcmDspData>",
                          "DcmDspPid/P1/DcmDspPidData");
        // From P1/DcmDspPidData, "../.." reaches DcmDspPid, from which P3's Z is found.
        DCtxt x = pid.get("X"), y = pid.get("Y"), z = pid.get("../../P3/DcmDspPidData/Z");
        assertEquals(false, XPathFunctions.DcmDspPidDataVerifyUniqueness(at(x), x));
        assertEquals(true, XPathFunctions.DcmDspPidDataVerifyUniqueness(at(y), y));
        assertEquals(false, XPathFunctions.DcmDspPidDataVerifyUniqueness(at(z), z));
    }
}
