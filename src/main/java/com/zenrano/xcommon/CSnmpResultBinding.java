package com.zenrano.xcommon;

/** One value read from an SNMP agent while monitoring: its class, subclass and value. */
public class CSnmpResultBinding
{
	private final String className;
	private final String subclassName;
	private final int value;

	public CSnmpResultBinding(String className, String subclassName, int value)
	{
		this.className = className;
		this.subclassName = subclassName;
		this.value = value;
	}

	public CSnmpResultBinding(String className, int value)
	{
		this(className, "", value);
	}

	public String getClassName() {return className;}
	public String getSubclassName() {return subclassName;}
	public int getValue() {return value;}
}
