package com.zenrano.xcommon.utils;

import com.zenrano.xcommon.CSnmpResultBinding;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class CSqlUtils
{
	public final static short INVALID_SQL_ID = 0x0001;

	public final static String SQL_LOOP_START = "#LOOP_START#";
	public final static String SQL_LOOP_STOP = "#LOOP_STOP#";

	/**
	 * Compute a SQL Statement by replacing some keywords by eventual values
	 * keywords odd are replace by the values even.
	 *
	 * @param iSQLStatement original statement
	 * @param iKeyValueArray array of key/value
	 * @return the modified statement
	 */
	public static String computeStatement(String iSQLStatement, String[ ][ ] iKeyValueArray)
	{
		String resultStatement = iSQLStatement;
		for (int i = 0; i < iKeyValueArray.length; i ++)
		{
			String valToReplace = CTextUtils.escapeStringforRegex(iKeyValueArray[i][1]);
			resultStatement = resultStatement.replaceAll(iKeyValueArray[i][0], valToReplace);
		}
		return resultStatement;
	}

	public static String computeMultipleStatement(String iSQLStatement, String iKeyLabel, Vector iValues, String iSeparator)
	{
		String subStatement = CTextUtils.searchFirstInString(iSQLStatement, SQL_LOOP_START, SQL_LOOP_STOP);
		int idxLoopStart = iSQLStatement.indexOf(SQL_LOOP_START);
		int idxLoopStop = iSQLStatement.indexOf(SQL_LOOP_STOP);
		StringBuffer results = new StringBuffer();
		for (Enumeration en = iValues.elements(); en.hasMoreElements();)
		{
			results.append(subStatement.replaceFirst(iKeyLabel, "" + en.nextElement()));
			if (en.hasMoreElements()) results.append(iSeparator);
		}
		return iSQLStatement.substring(0, idxLoopStart) + results.toString() + iSQLStatement.substring(idxLoopStop + SQL_LOOP_STOP.length(), iSQLStatement.length());
	}

	public static String computeMultipleStatement(String iSQLStatement, String iKeyLabel, String iStaticLabel, String iKeyLabel2, Vector iValues, String iSeparator)
	{
		String subStatement = CTextUtils.searchFirstInString(iSQLStatement, SQL_LOOP_START, SQL_LOOP_STOP);
		int idxLoopStart = iSQLStatement.indexOf(SQL_LOOP_START);
		int idxLoopStop = iSQLStatement.indexOf(SQL_LOOP_STOP);
		StringBuffer results = new StringBuffer();
		for (Enumeration en = iValues.elements(); en.hasMoreElements();)
		{
			results.append(subStatement.replaceFirst(iKeyLabel, CTextUtils.escapeStringforRegex(iStaticLabel)).replaceFirst(iKeyLabel2, "" + en.nextElement()));
			if (en.hasMoreElements()) results.append(iSeparator);
		}
		return iSQLStatement.substring(0, idxLoopStart) + results.toString() + iSQLStatement.substring(idxLoopStop + SQL_LOOP_STOP.length(), iSQLStatement.length());
	}

	/**
	 * statement is now a list of multiple query separated by a given string
	 * @param iSQLStatement original sql statement like insert into tab (c1) values ('&CLASS');
	 * @param iKeyLabel1 label the key needed to be substitued from the statement (i.e. &CLASS)
	 * @param iClasses classes contained in the specified subclass
	 * @param iKeyLabel2 label the second key needed to be substitued from the statement (i.e. &CLASS)
	 * @param iSubclasses subclasses contained in the specified class
	 * @param iSeparator delimiter between any insertion
	 * @return string of query separated by a string
	 */
	public static String computeMultipleStatement(String iSQLStatement, String iKeyLabel1, Vector iClasses, String iKeyLabel2, Vector iSubclasses, String iSeparator)
	{
		String subStatement = CTextUtils.searchFirstInString(iSQLStatement, SQL_LOOP_START, SQL_LOOP_STOP);
		int idxLoopStart = iSQLStatement.indexOf(SQL_LOOP_START);
		int idxLoopStop = iSQLStatement.indexOf(SQL_LOOP_STOP);
		StringBuffer results = new StringBuffer();
		for (Enumeration en1 = iClasses.elements(); en1.hasMoreElements();)
		{
			int iCurrentClass = (Integer) en1.nextElement();
			for (Enumeration en2 = iSubclasses.elements(); en2.hasMoreElements();)
			{
				int iCurrentSubclass = (Integer) en2.nextElement();
				results.append(subStatement.replaceFirst(iKeyLabel1, "" + iCurrentClass).replaceFirst(iKeyLabel2, "" + iCurrentSubclass));
				if ((en1.hasMoreElements()) || (en2.hasMoreElements())) results.append(iSeparator);
			}
		}
		return iSQLStatement.substring(0, idxLoopStart) + results.toString() + iSQLStatement.substring(idxLoopStop + SQL_LOOP_STOP.length(), iSQLStatement.length());
	}

	/**
	 * statement is now a list of multiple query separated by a given string
	 * @param iSQLStatement original sql statement like insert into tab (c1) values ('&CLASS');
	 * @param iKeyLabel1 label the key needed to be substitued from the statement (i.e. &CLASS)
	 * @param iStaticLabel static label that have to be substituted in the query
	 * @param iKeyLabel2 label the second key needed to be substitued from the statement (i.e. &SUBCLASS)
	 * @param iKeyLabel3 label the third key needed to be substitued from the statement (i.e. &ATTRIBUTE)
	 * @param iClassSubclasses subclasses contained in the specified class
	 * @param iSeparator delimiter between any insertion
	 * @return string of query separated by a string
	 */
	public static String computeMultipleStatement(String iSQLStatement, String iKeyLabel1, String iStaticLabel, String iKeyLabel2, String iKeyLabel3, Hashtable iClassSubclasses, String iSeparator)
	{
		String subStatement = CTextUtils.searchFirstInString(iSQLStatement, SQL_LOOP_START, SQL_LOOP_STOP);
		int idxLoopStart = iSQLStatement.indexOf(SQL_LOOP_START);
		int idxLoopStop = iSQLStatement.indexOf(SQL_LOOP_STOP);
		StringBuffer results = new StringBuffer();
		for (Enumeration en1 = iClassSubclasses.keys(); en1.hasMoreElements();)
		{
			String replacedStaticLabel = CTextUtils.escapeStringforRegex(iStaticLabel);
			int iCurrentClass = (Integer) en1.nextElement();
			int iCurrentSubclass = (Integer) iClassSubclasses.get(iCurrentClass);
			results.append(subStatement.replaceFirst(iKeyLabel1, replacedStaticLabel).replaceFirst(iKeyLabel2, "" + iCurrentClass).replaceFirst(iKeyLabel3, "" + iCurrentSubclass));
			if ((en1.hasMoreElements())) results.append(iSeparator);
		}
		return iSQLStatement.substring(0, idxLoopStart) + results.toString() + iSQLStatement.substring(idxLoopStop + SQL_LOOP_STOP.length(), iSQLStatement.length());
	}

	/**
	 * statement is now a list of multiple query separated by a given string
	 * @param iSQLStatement original sql statement like insert into tab (c1) values ('&CLASS');
	 * @param iClassSubclasses subclasses contained in the specified class
	 * @param iSeparator delimiter between any insertion
	 * @return string of query separated by a string
	 */
	public static String computeMultipleStatementMonitoring(String iSQLStatement, List<CSnmpResultBinding> iClassSubclasses, String iSeparator)
	{
		String subStatement = CTextUtils.searchFirstInString(iSQLStatement, SQL_LOOP_START, SQL_LOOP_STOP);
		int idxLoopStart = iSQLStatement.indexOf(SQL_LOOP_START);
		int idxLoopStop = iSQLStatement.indexOf(SQL_LOOP_STOP);
		StringBuffer results = new StringBuffer();
		for (Iterator<CSnmpResultBinding> lIterator = iClassSubclasses.iterator(); lIterator.hasNext();)
		{
			CSnmpResultBinding lSnmpResultBinding = lIterator.next();
			String lClassName = CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(lSnmpResultBinding.getClassName()));
			String lSubclassName = CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(lSnmpResultBinding.getSubclassName()));
			results.append(subStatement.replaceFirst("#class#", "'" + lClassName + "'").//
					replaceFirst("#subclass#", "'" + lSubclassName + "'").//
					replaceFirst("#value#", "" + lSnmpResultBinding.getValue()));
			if (lIterator.hasNext()) results.append(iSeparator);
		}
		return iSQLStatement.substring(0, idxLoopStart) + results.toString() + iSQLStatement.substring(idxLoopStop + SQL_LOOP_STOP.length(), iSQLStatement.length());
	}

	/**
	 * construct the list of query that allows the replacement of the number
	 * of installed we want to.
	 * The statement pattern looks like the following :
	 *  update descr_agents
     *	   set startup = @FILL_VALUE@
     *	   where id_compagnie = @ID_COMPAGNIE@
     *         and filler = 'XTESTACTIVATOR'
     *         and URI like (select substr(URI,0,instr(URI,'|CON=')+5)||'ALL' from descr_agents where id_agent = @ID_AGENT_INST_@)
	 * @param iSQLStatement the statement model you want to replace from
	 * @param iLabel1 the string to substitute with with the value iValue1
	 * @param iValue1 the string to substitute with with iLabel1
	 * @param iLabel2 the string key to substitute with the key of iAffectedAgents
	 * @param iLabel3 the string key to substitute with the agent instance index
	 * @param iAffectedAgents number of agent instance contained for a Hashtable of class for a specifed line
	 * @param iKey2 the string key to substitute with the value of iAffectedValue1
	 * @param iAffectedValue1 value to set on the field (iKey2), for a specified line
	 * @param iSeparator separator that should be used intercalled the statement
	 * @return the computed statements separated by iSeparator
	 */
	public static String computeMultipleStatementToAffectSessionAgents(String iSQLStatement, String iLabel1, String iValue1, String iLabel2, String iLabel3, Hashtable iAffectedAgents, String iKey2, Hashtable iAffectedValue1, String iSeparator)
	{
		String subStatement = CTextUtils.searchFirstInString(iSQLStatement, SQL_LOOP_START, SQL_LOOP_STOP);
		int idxLoopStart = iSQLStatement.indexOf(SQL_LOOP_START);
		int idxLoopStop = iSQLStatement.indexOf(SQL_LOOP_STOP);
		StringBuffer results = new StringBuffer();
		for (Enumeration lEnu = iAffectedAgents.keys(); lEnu.hasMoreElements();)
		{
			int lDp = (Integer) lEnu.nextElement();
			int lLastAgent = (Integer) iAffectedAgents.get(lDp);
			short lValue1 = (iAffectedValue1.get(lDp) != null ? (Short) iAffectedValue1.get(lDp) : (short) 0);
			String lValue1String = iValue1;
			for (int i = 0; i < lLastAgent; i++)
			{
				results.append(subStatement.replaceFirst(iLabel1, lValue1String).//
						replaceFirst(iLabel2, "" + lDp).//
						replaceFirst(iLabel3, "" + i).//
						replaceFirst(iKey2, "" + lValue1));
				if (i < lLastAgent - 1) results.append(iSeparator);
			}
			if (lEnu.hasMoreElements()) results.append(iSeparator);
		}
		return iSQLStatement.substring(0, idxLoopStart) + results.toString() + iSQLStatement.substring(idxLoopStop + SQL_LOOP_STOP.length(), iSQLStatement.length());
	}

	/**
	 * construct the list of query that allows the replacement of the number
	 * of installed we want to.
	 * The statement pattern looks like the following :
	 *  update descr_agents
     *	   set startup = @FILL_VALUE@
     *	   where id_compagnie = @ID_COMPAGNIE@
     *         and filler = 'XTESTACTIVATOR'
     *         and URI like (select substr(URI,0,instr(URI,'|CON=')+5)||'ALL' from descr_agents where id_agent = @ID_AGENT_INST_@)
	 * @param iSQLStatement the statement model you want to replace from
	 * @param iLabel1 the string to substitute with with the value iValue1
	 * @param iValue1 the string to substitute with with iLabel1
	 * @param iLabel2 the string key to substitute with the key of iAffectedAgents
	 * @param iLabel3 the string key to substitute with the value of iAffectedAgents
	 * @param iAffectedAgents number of agent instance contained for a Hashtable of class for a specifed line
	 * @param iKey2 the string key to substitute with the value of iAffectedValue1
	 * @param iAffectedValue1 value to set on the field (iKey2), for a specified line
	 * @param iSeparator separator that should be used intercalled the statement
	 * @return the computed statements separated by iSeparator
	 */
	public static String computeMultipleStatementToAffectScheduleAgents(String iSQLStatement, String iLabel1, String iValue1, String iLabel2, String iLabel3, Hashtable iAffectedAgents, String iKey2, Hashtable iAffectedValue1, String iSeparator)
	{
		String subStatement = CTextUtils.searchFirstInString(iSQLStatement, SQL_LOOP_START, SQL_LOOP_STOP);
		int idxLoopStart = iSQLStatement.indexOf(SQL_LOOP_START);
		int idxLoopStop = iSQLStatement.indexOf(SQL_LOOP_STOP);
		StringBuffer results = new StringBuffer();
		for (Enumeration lEnu = iAffectedAgents.keys(); lEnu.hasMoreElements();)
		{
			int lDp = (Integer) lEnu.nextElement();
			String lLastAgent = iValue1;
			int i = (Integer) iAffectedAgents.get(lDp);
			short lValue1 = (iAffectedValue1.get(lDp) != null ? (Short) iAffectedValue1.get(lDp) : (short) 0);
			results.append(subStatement.replaceFirst(iLabel1, lLastAgent).replaceFirst(iLabel2, "" + lDp).replaceFirst(iLabel3, "" + i).replaceFirst(iKey2, "" + lValue1));
			if (lEnu.hasMoreElements()) results.append(iSeparator);
		}
		return iSQLStatement.substring(0, idxLoopStart) + results.toString() + iSQLStatement.substring(idxLoopStop + SQL_LOOP_STOP.length(), iSQLStatement.length());
	}

	public static String computeMultipleStatementWithHashtableIntegerString(String iSQLStatement, String iKeyLabel, String iStaticLabel, String iKeyLabel2, String iValueKey, Hashtable iValues2, String iSeparator)
	{
		String subStatement = CTextUtils.searchFirstInString(iSQLStatement, SQL_LOOP_START, SQL_LOOP_STOP);
		int idxLoopStart = iSQLStatement.indexOf(SQL_LOOP_START);
		int idxLoopStop = iSQLStatement.indexOf(SQL_LOOP_STOP);
		StringBuffer results = new StringBuffer();

		for (Enumeration en2 = iValues2.keys(); en2.hasMoreElements();)
		{
			Integer currentNum = (Integer) en2.nextElement();
			String i2 = (String) iValues2.get(currentNum);
			String replacedStaticLabel = CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(iStaticLabel));
			String replacedStaticLabel2 = CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(i2));
			results.append(subStatement.replaceFirst(iKeyLabel, replacedStaticLabel).//
					replaceFirst(iKeyLabel2, "" + currentNum.intValue()).//
					replaceFirst(iValueKey, replacedStaticLabel2));
			if ((en2.hasMoreElements())) results.append(iSeparator);
		}
		return iSQLStatement.substring(0, idxLoopStart) + results.toString() + iSQLStatement.substring(idxLoopStop + SQL_LOOP_STOP.length(), iSQLStatement.length());
	}

	public static String computeMultipleStatementWithHashtableIntegerInteger(String iSQLStatement, String iKeyLabel, String iStaticLabel, String iKeyLabel2, String iValueKey, Hashtable iValues2, String iSeparator)
	{
		String subStatement = CTextUtils.searchFirstInString(iSQLStatement, SQL_LOOP_START, SQL_LOOP_STOP);
		int idxLoopStart = iSQLStatement.indexOf(SQL_LOOP_START);
		int idxLoopStop = iSQLStatement.indexOf(SQL_LOOP_STOP);
		StringBuffer results = new StringBuffer();

		for (Enumeration en2 = iValues2.keys(); en2.hasMoreElements();)
		{
			Integer currentNum = (Integer) en2.nextElement();
			Integer i2 = (Integer) iValues2.get(currentNum);
			String replacedStaticLabel = CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(iStaticLabel));
			results.append(subStatement.replaceFirst(iKeyLabel, replacedStaticLabel).//
					replaceFirst(iKeyLabel2, "" + currentNum.intValue()).//
					replaceFirst(iValueKey, (i2.intValue() >= 0 ? "" + i2 : "NULL")));
			if ((en2.hasMoreElements())) results.append(iSeparator);
		}
		return iSQLStatement.substring(0, idxLoopStart) + results.toString() + iSQLStatement.substring(idxLoopStop + SQL_LOOP_STOP.length(), iSQLStatement.length());
	}

	public static String computeMultipleStatementWithTwoHashtableIntegerInteger(String iSQLStatement, String iKeyLabel, String iStaticLabel, String iKeyLabel2, String iValueKey, Hashtable iValues2, String iValueKey2, Hashtable iValues2_2, String iSeparator)
	{
		String subStatement = CTextUtils.searchFirstInString(iSQLStatement, SQL_LOOP_START, SQL_LOOP_STOP);
		int idxLoopStart = iSQLStatement.indexOf(SQL_LOOP_START);
		int idxLoopStop = iSQLStatement.indexOf(SQL_LOOP_STOP);
		StringBuffer results = new StringBuffer();

		for (Enumeration en2 = iValues2.keys(); en2.hasMoreElements();)
		{
			Integer currentNum = (Integer) en2.nextElement();
			Integer i2 = (Integer) iValues2.get(currentNum);
			Integer i3 = (Integer) iValues2_2.get(currentNum);
			String replacedStaticLabel = CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(iStaticLabel));
			results.append(subStatement.replaceFirst(iKeyLabel, replacedStaticLabel).//
					replaceFirst(iKeyLabel2, "" + currentNum.intValue()).//
					replaceFirst(iValueKey, (i2.intValue() >= 0 ? "" + i2 : "NULL")).//
					replaceFirst(iValueKey2, (i3.intValue() >= 0 ? "" + i3 : "NULL")));
			if ((en2.hasMoreElements())) results.append(iSeparator);
		}
		return iSQLStatement.substring(0, idxLoopStart) + results.toString() + iSQLStatement.substring(idxLoopStop + SQL_LOOP_STOP.length(), iSQLStatement.length());
	}

	public static String computeMultipleStatementWithHashtableIntegerIntegerString(String iSQLStatement, String iKeyLabel, String iStaticLabel, String iKeyLabel2, String iValueKey, String iValueKey2, Hashtable iValues2, String iSeparator)
	{
		String subStatement = CTextUtils.searchFirstInString(iSQLStatement, SQL_LOOP_START, SQL_LOOP_STOP);
		int idxLoopStart = iSQLStatement.indexOf(SQL_LOOP_START);
		int idxLoopStop = iSQLStatement.indexOf(SQL_LOOP_STOP);
		StringBuffer results = new StringBuffer();

		for (Enumeration<Integer> en2 = iValues2.keys(); en2.hasMoreElements();)
		{
			Integer currentNum = (Integer) en2.nextElement();
			Hashtable QS_LINE_CLASSES = (Hashtable) iValues2.get(currentNum);

			for (Enumeration<Integer> en3 = QS_LINE_CLASSES.keys(); en3.hasMoreElements();)
			{
				Integer i2 = (Integer) en3.nextElement();
				String i3 = (String) QS_LINE_CLASSES.get(i2);
				String replacedStaticLabel = CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(iStaticLabel));
				String replacedStaticLabel2 = CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(i3));
				results.append(subStatement.replaceFirst(iKeyLabel, replacedStaticLabel).//
						replaceFirst(iKeyLabel2, "" + currentNum.intValue()).//
						replaceFirst(iValueKey, "" + i2).//
						replaceFirst(iValueKey2, replacedStaticLabel2));
				if ((en3.hasMoreElements())) results.append(iSeparator);
			}
			if ((en2.hasMoreElements())) results.append(iSeparator);
		}
		return iSQLStatement.substring(0, idxLoopStart) + results.toString() + iSQLStatement.substring(idxLoopStop + SQL_LOOP_STOP.length(), iSQLStatement.length());
	}

	/**
	 * Method which handle the date/time depending on the database type
	 * (types 1 and 3 take a quoted literal, type 2 uses Oracle's TO_DATE)
	 * @param iDate date to be converted
	 * @param iTypeDB database type
	 * @return date formated according to the database
	 */
	public static String dateTime(final String iDate, short iTypeDB)
	{
		if ((iTypeDB == 1) || (iTypeDB == 3))
		{
			return "'" + iDate + "'";
		}
		else if (iTypeDB == 2)
		{
			return "TO_DATE('" + iDate + "', 'yyyy-mm-dd hh24:mi:ss')";
		}
		return iDate;
	}

	/**
	 * Method which handle the forms to convert into date depending on the database type
	 * (types 1 and 3 take a quoted literal, type 2 uses Oracle's TO_DATE)
	 * @param iDate date to be converted
	 * @param iTypeDB database type
	 * @return formatted date according to the database
	 */
	public static String date(final String iDate, short iTypeDB)
	{
		if ((iTypeDB == 1) || (iTypeDB == 3))
		{
			return "'" + iDate + "'";
		}
		else if (iTypeDB == 2)
		{
			return "TO_DATE('" + iDate + "', 'yyyy-mm-dd')";
		}
		return iDate;
	}
}
