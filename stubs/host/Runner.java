/*
 * Does the host tool's part: reads the model file named on the command line and calls the
 * plug-in's XPath functions on it as the host does, at each checked node with that node as the
 * argument, printing one line a node with each function's result.
 */
package host;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.xpath.CurrentContext;
import eb.tresos.dcmxpath.XPathFunctions;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

public class Runner
{
    private static final String DSP = "as:modconf(\"Dcm\")[1]/DcmConfigSet/*[1]/DcmDsp/";

    public static void main(String[] args) throws Exception
    {
        DCtxt root = new DCtxt(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                                     .parse(new File(args[0])).getDocumentElement());
        String[] dataFunctions = {"DcmDspDataVerify1", "DcmDspDataVerify2", "DcmDspDataVerify3",
                                  "DcmDspDataVerify4", "DcmDspDataVerify5", "DcmDspDataVerify6",
                                  "DcmDspDataVerify7", "DcmDspDataVerify8", "DcmDspDataVerifyUniqueness"};
        for(DCtxt data : root.xpath.get(DSP + "DcmDspData").any.getEntries())
        {
            System.out.println(data.getShortName() + call(data, dataFunctions));
        }
        for(DCtxt pid : root.xpath.get(DSP + "DcmDspPid").any.getEntries())
        {
            if(!pid.isExisting("DcmDspPidData"))
            {
                continue;
            }
            for(DCtxt pidData : pid.get("DcmDspPidData").any.getEntries())
            {
                System.out.println(pidData.getShortName() + call(pidData, "DcmDspPidDataVerifyUniqueness"));
            }
        }
    }

    private static String call(DCtxt node, String... functions) throws Exception
    {
        StringBuilder line = new StringBuilder();
        for(String function : functions)
        {
            Object result = XPathFunctions.class.getMethod(function, CurrentContext.class, Object.class)
                                                .invoke(null, new CurrentContext(node), node);
            line.append(' ').append(function).append('=').append(result);
        }
        return line.toString();
    }
}
