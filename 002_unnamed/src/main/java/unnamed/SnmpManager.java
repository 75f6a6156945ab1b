/*
 * Polls one SNMPv1 agent over UDP and turns its answers into a list of CSnmpResultBinding metrics:
 * processor load per matching device, memory of selected processes plus a total over all
 * processes, and used space of the C: and D: partitions in MB. The constructor builds the
 * community target and starts listening; collectMetrics then combines walk (repeated GETNEXT over
 * a subtree) with getBinding (single GET) to read table rows; release closes the transport. The
 * shared available flag records constructor failures and an empty first walk.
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

/**
 * SNMP manager.
 * 
 */
public class SnmpManager implements LogConstants3
{
	/**
	 * Starts true and is set false when the address cannot be built, the transport cannot start,
	 * or the first walk in collectMetrics returns nothing; no code sets it back to true.
	 */
	private boolean available;
	private final String name;
	private final String host;
	private final int port;

	/**
	 * SNMPv1, community "public", 2 retries and a 10000 ms timeout, so one unanswered request can
	 * block for about three 10-second attempts.
	 */
	private final CommunityTarget target;
	private Snmp snmp;

	
	public SnmpManager(String name, String host, int port)
	{
		CTraceUtils.trace((short) 3, true, "[snmp manager  ]  ", "Creating SNMP Manager...");
		this.name = name;
		this.host = host;
		this.port = port;
		this.available = true;
		
		UdpAddress targetAddress = null;
		try
		{
			targetAddress = new UdpAddress(host + "/" + port);
		}
		catch(Exception e)
		{
			CTraceUtils.trace((short) 1, true, "[snmp manager  ]  ", "Hostname couldn't be resolved!");
			available = false;
		}

		CTraceUtils.trace((short) 3, true, "[snmp manager  ]  ", "Instanciating SNMP Manager...");
		target = new CommunityTarget();
		target.setCommunity(new OctetString("public"));
		target.setAddress(targetAddress);
		target.setRetries(2);
		target.setTimeout(10000L);
		target.setVersion(SnmpConstants.version1);
		
		try
		{
			snmp = new Snmp(new DefaultUdpTransportMapping());
			// listen starts the UDP transport so that replies to later sends can be received.
			snmp.listen();
		}
		catch(IOException e)
		{
			CTraceUtils.trace((short) 1, true, "[snmp manager  ]  ", "Couldn't connect!");
			available = false;
		}
	}
	
	


	public String getName()
	{
		return this.name;
	}

	
	public boolean isAvailable()
	{
		return this.available;
	}

	
	/*
	 * Método principal do manager SNMP. Coleta as métricas que interessam.
	 */
	public List collectMetrics()
	{
		final List list = new ArrayList();
		
		// CPU usage
		final List hrDeviceType = walk( new OID("1.3.6.1.2.1.25.3.2.1.2") );

		// An empty walk here marks the manager unavailable, but the remaining metrics are still
		// collected.
		if(hrDeviceType.size() <= 0) available = false;
		
		int cpu = 1;
		for(Iterator iterator = hrDeviceType.iterator() ; iterator.hasNext() ; )
		{
			final VariableBinding next = (VariableBinding)iterator.next();
			final String oid = next.getOid().toString();
			
			String deviceType = next.getVariable().toString();
			if(deviceType.equals("1.3.6.1.2.1.25.3.1.3"))
			{
				// The regex \x2e matches a literal dot, so the last OID component is the row
				// index, e.g. "1.3.6.1.2.1.25.3.2.1.2.768" gives "768", which is appended to the
				// load column.
				final String[] oidSeq = oid.split("\\x2e");
				String pos = oidSeq[oidSeq.length-1];
				VariableBinding binding = getBinding(new OID("1.3.6.1.2.1.25.3.3.1.2." + pos));
				// Labels run cpu1, cpu2 and so on, in walk order over matching rows only.
				list.add(new CSnmpResultBinding("hrProcessorLoad", "cpu"+cpu, binding.getVariable().toInt()));
				cpu++;
			}			
		}

		// Memory Usage of Processes (explorer.exe and services.exe individually, plus the total)
		int totalMem = 0;
		final List hrSWRunIndex = walk( new OID("1.3.6.1.2.1.25.4.2.1.1") );
		for(Iterator iterator = hrSWRunIndex.iterator() ; iterator.hasNext() ; )
		{
			VariableBinding next = (VariableBinding)iterator.next();
			// Each walked value is itself the process row index, reused as the suffix for the name
			// and memory columns.
			final int proc = next.getVariable().toInt();
			final VariableBinding hrSWRun = getBinding(new OID("1.3.6.1.2.1.25.4.2.1.2."+proc));
			final VariableBinding hrSWRunPerf = getBinding(new OID("1.3.6.1.2.1.25.5.1.1.2."+proc));
			// Every process adds to the total, while only services.exe and explorer.exe
			// (case-insensitive) are also reported individually, labelled as name[index].
			totalMem += hrSWRunPerf.getVariable().toInt();

			if( hrSWRun.getVariable().toString().equalsIgnoreCase("services.exe") || hrSWRun.getVariable().toString().equalsIgnoreCase("explorer.exe") )
			{
				list.add(new CSnmpResultBinding("hrSWRunPerfMem", hrSWRun.getVariable().toString() + "[" + proc + "]", hrSWRunPerf.getVariable().toInt()));
			}
		}
		list.add(new CSnmpResultBinding("sum(hrSWRunPerfMem)", totalMem));
		
		// Used space of Partitions, in MB
		final List hrStorage = walk( new OID("1.3.6.1.2.1.25.2.3.1.1") );
		for(Iterator iterator = hrStorage.iterator() ; iterator.hasNext() ; )
		{
			final VariableBinding next = (VariableBinding)iterator.next();
			final int type = next.getVariable().toInt();
			final VariableBinding descr = getBinding(new OID("1.3.6.1.2.1.25.2.3.1.3."+type));
			
			if( (descr.getVariable().toString().startsWith("C:")) || (descr.getVariable().toString().startsWith("D:")) )
			{
				final int allocUnits = getBinding( new OID("1.3.6.1.2.1.25.2.3.1.4."+type) ).getVariable().toInt();
				// Used units times unit size gives bytes, divided by 1048576 for MB, computed in
				// long: 262144 units of 4096 bytes give 1024 MB.
				final long used = getBinding( new OID("1.3.6.1.2.1.25.2.3.1.6."+type) ).getVariable().toLong() * allocUnits / (1024 * 1024);				
				// The label is the first two characters of the description, such as "C:".
				list.add(new CSnmpResultBinding("hrStorageUsed", descr.getVariable().toString().substring(0,2), (int)used));
			}
		}

		return list;
	}
	
	
	
	/**
	 * sendGet returns an empty list after a timeout, an error status or an IOException, and
	 * list.get(0) then throws IndexOutOfBoundsException.
	 */
	private VariableBinding getBinding(OID oid)
	{
		final List list = sendGet( oid );
		return (VariableBinding)list.get(0);
	}
	

	
	private List sendGet(OID oid)
	{
		final PDU pdu = new PDU();
		pdu.add(new VariableBinding( oid ));
		pdu.setType(PDU.GET);
		
		final List binding = new ArrayList();
		
		try
		{
			ResponseEvent response = null;
			PDU pduResponse = null;

			// send waits for the reply; a timeout gives an event without a response PDU, leaving
			// the list empty.
			response = snmp.send(pdu, target);
			if(response != null)
			{
				pduResponse = response.getResponse();
				if(pduResponse != null)
				{
					if(pduResponse.getErrorStatus() == PDU.noError)
					{
						for(int i=0 ; i<response.getResponse().size() ; i++)
						{
							final VariableBinding next = pduResponse.get(i);
							binding.add(next);
						}
					}
					else
					{
						CTraceUtils.trace((short) 1, true, "[snmp manager  ]  ", "Error status=" + pduResponse.getErrorStatus() + " " + pduResponse.getErrorStatusText());
					}
				}
			}
		}
		catch(IOException e)
		{
			CTraceUtils.trace((short) 1, true, "[snmp manager  ]  ", "Couldn't send GET request: " + e.getMessage());
		}
		
		return binding;
	}

	
	
	/**
	 * Sends GETNEXT repeatedly, each request starting from the OID just returned, and collects the
	 * bindings in order while they stay inside the subtree under oid.
	 */
	public List walk(OID oid)
	{
		final PDU pdu = new PDU();
		pdu.add(new VariableBinding(oid));
		pdu.setType(PDU.GETNEXT);
		
		final List binding = new ArrayList();
		try
		{
			boolean finished = false;
			
			while(!finished)
			{
				ResponseEvent response = null;
				PDU pduResponse = null;
				VariableBinding v = null;
				
				response = snmp.send(pdu, target);
				if(response != null)
				{
					pduResponse = response.getResponse();
					if(pduResponse != null)
					{
						v = pduResponse.get(0);
					}
				}

				// continue while the returned OID is still inside the requested subtree
				if(pduResponse != null && pduResponse.getErrorStatus() == PDU.noError && v.getOid() != null && v.getOid().size() >= oid.size() && v.getOid().compareTo(oid) > 0 && oid.leftMostCompare(oid.size(), v.getOid()) == 0 && !Null.isExceptionSyntax(v.getVariable().getSyntax()))
				{
					binding.add(v);
					// Resetting the request ID and replacing the binding lets the same PDU ask for
					// the successor of the OID just received.
					pdu.setRequestID(new Integer32(0));
					pdu.set(0, v);
				}
				else
				{
					// The walk also ends on a timeout, an error status, or an exception value such
					// as endOfMibView.
					finished = true;
					if(pduResponse != null && pduResponse.getErrorStatus() != PDU.noError)
					{
						CTraceUtils.trace((short) 1, true, "[snmp manager  ]  ", "Error status=" + pduResponse.getErrorStatus() + " " + pduResponse.getErrorStatusText());
					}
				}
			}
		} 
		catch(IOException e)
		{
			// An IOException ends the walk, and the bindings gathered so far are still returned.
			e.printStackTrace();
		}
		
		return binding;
	}
	
	

	
	public void release()
	{
		CTraceUtils.trace((short) 3, true, "[snmp manager  ]  ", "releasing SNMP Manager resources");
		try
		{
			// Closing releases the UDP transport, so no further sends can succeed on this manager.
			snmp.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
