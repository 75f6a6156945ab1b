/*
 * Polls one host over SNMP version 1 with the community "public" and turns host resource tables
 * into CSnmpResultBinding metrics. The constructor opens a UDP transport and builds the target
 * that every request uses. collectMetrics calls walkSubtree to list table indexes, then calls
 * getBinding, through getBindings, to fetch single cells for each index. The connected flag is
 * shared state: construction failures and an empty processor walk clear it, and no code sets it
 * back. close releases the transport when polling is done.
 */
package unnamed;

import com.zenrano.xcommon.CSnmpResultBinding;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpManager implements LogConstants
{
    private boolean connected;
    private Snmp snmp;
    private final String host;
    private final String hostname;
    private final int port;
    private final CommunityTarget target;


    /**
     * The address text is "hostname/port" as UdpAddress parses it; if parsing fails the address
     * stays null, the target is still built with it, and only connected reports the problem.
     */
    public SnmpManager(String host, String hostname, int port)
    {
        CTraceUtils.trace((short) 3, true, "[snmp manager  ]  ", "Creating SNMP Manager...");
        this.host= host;
        this.hostname= hostname;
        this.port= port;

        connected= true;

        UdpAddress address= null;
        try
        {
            address= new UdpAddress(hostname + "/" + port);
        }
        catch(Exception e)
        {
            CTraceUtils.trace((short) 1, true, "[snmp manager  ]  ", "Hostname couldn't be resolved!");
            connected= false;
        }

        CTraceUtils.trace((short) 3, true, "[snmp manager  ]  ", "Instanciating SNMP Manager...");

        target= new CommunityTarget();
        target.setCommunity(new OctetString("public"));
        target.setAddress(address);
        // Each try waits 10000 ms and is retried twice, so an unanswered GET can take about 30
        // seconds.
        target.setRetries(2);
        target.setTimeout(10000);
        target.setVersion(SnmpConstants.version1);

        try
        {
            snmp= new Snmp(new DefaultUdpTransportMapping());
            // listen starts the transport's receiving side, which the synchronous sends below need
            // to get their responses.
            snmp.listen();
        }
        catch(IOException ioe)
        {
            CTraceUtils.trace((short) 1, true, "[snmp manager  ]  ", "Couldn't connect!");
            connected= false;
        };
    }


    public String getHost()
    {
        return host;
    }


    public boolean isConnected()
    {
        return connected;
    }


    /**
     * Returns CSnmpResultBinding entries in this order: processor loads, selected process memory,
     * the memory sum, then drive usage. Each table costs one GETNEXT per row plus one or more GETs
     * per row, so run time grows with the row count.
     */
    public List collectMetrics()
    {
        List binds= new ArrayList();

        // CPU Load
        List bindings= walkSubtree(new OID("1.3.6.1.2.1.25.3.2.1.2"));
        // An empty device walk is taken as a lost host and clears connected, but the remaining
        // tables are still queried.
        if(bindings.size() <= 0) connected= false;
        int cpuCount= 1;
        for(Iterator iter= bindings.iterator(); iter.hasNext();)
        {
            VariableBinding bind= (VariableBinding)iter.next();
            String oid= bind.getOid().toString();

            // Only device rows whose type value is this OID count as processors; the last arc of
            // the row's OID is its index, so a row ending in .3 leads to a GET of the load at
            // index 3.
            if(bind.getVariable().toString().equals("1.3.6.1.2.1.25.3.1.3"))
            {
                String[] subs= oid.split("\\x2e");
                String num= subs[subs.length-1];

                // getBinding returns null when the GET yields no binding, such as after a send
                // error, a timeout or an error status; that load is then not reported.
                VariableBinding bind2= getBinding(new OID("1.3.6.1.2.1.25.3.3.1.2." + num));
                if(bind2 != null)
                    binds.add(new CSnmpResultBinding("hrProcessorLoad", "cpu"+cpuCount, bind2.getVariable().toInt()));
                // Incremented for every processor row even when its load is missing, so a gap does
                // not shift later labels: if the second load fails, the next one is still reported
                // as cpu3.
                cpuCount++;
            }
        }

        // RAM Usage:
        int memSum= 0;
        bindings= walkSubtree(new OID("1.3.6.1.2.1.25.4.2.1.1"));
        for(Iterator iter= bindings.iterator(); iter.hasNext();)
        {
            VariableBinding bind= (VariableBinding)iter.next();

            // The walked values are run-table indexes, used as the pid suffix for the name and
            // memory cells.
            int pid= bind.getVariable().toInt();

            VariableBinding bind2= getBinding(new OID("1.3.6.1.2.1.25.4.2.1.2." + pid));
            VariableBinding bind3= getBinding(new OID("1.3.6.1.2.1.25.5.1.1.2." + pid));
            // A process whose name or memory cannot be read is left out of both the sum and the
            // named entries.
            if(bind2 == null || bind3 == null) continue;

            memSum+= bind3.getVariable().toInt();

            // Every readable process adds to memSum, but only these two names, compared ignoring
            // case, get their own entry, labelled name[pid].
            if((bind2.getVariable().toString().equalsIgnoreCase("services.exe")) ||
               (bind2.getVariable().toString().equalsIgnoreCase("explorer.exe")))
            {
                CSnmpResultBinding bindable= new CSnmpResultBinding("hrSWRunPerfMem", bind2.getVariable().toString() + "[" + pid + "]", bind3.getVariable().toInt());
                binds.add(bindable);
            }
        }

        // Added even when no process was read, in which case the sum is 0.
        CSnmpResultBinding bindable= new CSnmpResultBinding("sum(hrSWRunPerfMem)", memSum);
        binds.add(bindable);


        // HD Usage:
        bindings= walkSubtree(new OID("1.3.6.1.2.1.25.2.3.1.1"));
        for(Iterator iter= bindings.iterator(); iter.hasNext();)
        {
            VariableBinding bind= (VariableBinding)iter.next();
            int mid= bind.getVariable().toInt();

            VariableBinding desc= getBinding(new OID("1.3.6.1.2.1.25.2.3.1.3." + mid));
            if(desc == null) continue;
            // Only storage rows whose description begins with C: or D: are reported, and each is
            // labelled with those first two characters.
            if((desc.getVariable().toString().startsWith("C:")) ||
               (desc.getVariable().toString().startsWith("D:")))
            {
                VariableBinding au= getBinding(new OID("1.3.6.1.2.1.25.2.3.1.4." + mid));
                VariableBinding us= getBinding(new OID("1.3.6.1.2.1.25.2.3.1.6." + mid));
                if(au == null || us == null) continue;

                long aui= au.getVariable().toInt();
                long usi= us.getVariable().toLong();

                // Multiplying as long avoids int overflow before the division. For example, an
                // allocation unit of 4096 times 262144 used units is 1073741824, and dividing by
                // 1048576 gives 1024.
                long oids= (aui * usi) / (1024 * 1024);

                bindable= new CSnmpResultBinding("hrStorageUsed", desc.getVariable().toString().substring(0, 2), (int)oids);
                binds.add(bindable);
            }
        }

        return binds;
    }


    /**
     * Returns the first binding of a single GET, or null when getBindings returns none.
     */
    private VariableBinding getBinding(OID oid)
    {
        List bindings= getBindings(oid);

        // null when the GET yields no binding.
        if(bindings.isEmpty()) return null;
        return (VariableBinding)bindings.get(0);
    }


    /**
     * Sends one synchronous GET for oid and returns every binding in the reply. The list is empty
     * when no response arrives, when the agent reports an error status (logged), or when sending
     * throws IOException (logged).
     */
    private List getBindings(OID oid)
    {
        PDU pdu= new PDU();

        VariableBinding catalogPart= new VariableBinding(oid);

        pdu.add(catalogPart);
        pdu.setType(PDU.GET);

        ResponseEvent responseEvent;
        List result= new ArrayList();

        try
        {
            Integer32 reqId= null;
            PDU response= null;
            responseEvent= snmp.send(pdu, target);
            if(responseEvent != null)
            {
                response= responseEvent.getResponse();
                if(response != null)
                {
                    if(response.getErrorStatus() == PDU.noError)
                    {
                        for(int i=0; i < responseEvent.getResponse().size(); i++)
                        {
                            VariableBinding vb= response.get(i);
                            result.add(vb);
                        }
                    }
                    else
                        CTraceUtils.trace((short) 1, true, "[snmp manager  ]  ", "Error status=" + response.getErrorStatus() + " " + response.getErrorStatusText());
                }
            }
        }
        catch(IOException ioe)
        {
            CTraceUtils.trace((short) 1, true, "[snmp manager  ]  ", "Couldn't send request for " + oid + ": " + ioe.getMessage());
        };

        return result;
    }


    /**
     * Walks the subtree with repeated GETNEXT requests, sending each returned binding back as the
     * next request, and returns the bindings found under the subtree in agent order. The walk ends
     * silently at the first stop condition, except that an error status is logged and an
     * IOException prints a stack trace; in each case the rows gathered so far are returned.
     */
    public List walkSubtree(OID subtree)
    {
        PDU pdu= new PDU();

        VariableBinding catalogPart= new VariableBinding(subtree);

        pdu.add(catalogPart);
        pdu.setType(PDU.GETNEXT);

        ResponseEvent responseEvent;
        List result= new ArrayList();
        boolean finished= false;
        try
        {
            while(!finished)
            {
                Integer32 reqId= null;
                PDU response= null;
                responseEvent= snmp.send(pdu, target);
                VariableBinding vb= null;
                if(responseEvent != null)
                {
                    response= responseEvent.getResponse();
                    if(response != null)
                        vb= response.get(0);
                }

                // vb is read only when response is non-null, so the order of these short-circuit
                // tests matters.
                if((response == null) || (response.getErrorStatus() != PDU.noError) || (vb.getOid() == null))
                {
                    if((response != null) && (response.getErrorStatus() != PDU.noError))
                        CTraceUtils.trace((short) 1, true, "[snmp manager  ]  ", "Error status=" + response.getErrorStatus() + " " + response.getErrorStatusText());
                    finished= true;
                }
                else
                {
                    if(vb.getOid().size() < subtree.size())
                        finished= true;
                    else if(vb.getOid().compareTo(subtree) <= 0)
                        finished= true;
                    else
                    {
                        // Checks that the first subtree.size() arcs match. For example, walking
                        // ...25.4.2.1.1 and getting back ...25.4.2.1.2.1 means the column is
                        // finished.
                        int result2= subtree.leftMostCompare(subtree.size(), vb.getOid());
                        if(result2 != 0)
                            finished= true;
                        else if(Null.isExceptionSyntax(vb.getVariable().getSyntax()))
                            finished= true;
                        else
                        {
                            result.add(vb);

                            // Resetting the request ID to 0 lets the next send assign a new one,
                            // and the returned binding replaces the request's so the next GETNEXT
                            // continues after it.
                            pdu.setRequestID(new Integer32(0));
                            pdu.set(0, vb);
                        }
                    }
                }
            }
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
        }

        return result;
    }


    public void close()
    {
        CTraceUtils.trace((short) 3, true, "[snmp manager  ]  ", "releasing SNMP Manager resources");
        try
        {
            snmp.close();
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
        }
    }
}
