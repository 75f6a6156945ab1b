/*
 * Holds one test-tree node with result counters, an attribute map, an index and retest flags. A
 * single test's status lives in the counters themselves: setStatus sets one counter to 1 and
 * getStatus reads them back in a fixed order, so the two must change together. Every constructor
 * funnels into the eleven-argument one, and the copy constructor backs clone. toString labels the
 * node for tree display depending on a preference.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.HashMap;

public class TestNodeData2 extends TestNode implements IConstantsResults{
	
	private HashMap attributes;
	private int index;
	
	public int nbTests;
	public int nbTestcases;
	public int nbSuccess;
	public int nbFailure;
	public int nbUnknown;
	public int nbDefects;
	public boolean toBeRetested;
	public int  weight;
	public int nbNotExecuted;
	public int nbRelative;
	
	//	execution info per node:
	public boolean retained;
	public boolean fixed;

	
	/**
	 * Copies type, id, name, select state, index, test case count, flags and defect count, with a
	 * shallow clone of the attribute map. nbTests, the result counters, weight and toBeRetested
	 * restart from the constructor's defaults, and the status survives only through getStatus and
	 * only when the type is 7.
	 */
	public TestNodeData2(TestNodeData2 s2) {
		this( s2.getType(),
				s2.getId(),
				s2.getName(),
				s2.getStatus(),
				s2.getSelectState(),
				(HashMap)s2.getAttributes().clone(),
				s2.getIndex(),
				s2.getNbTestcases(),
				s2.isRetained(),
				s2.isFixed(),
				s2.getNbDefects() );	
	}
	
	public TestNodeData2() {
		this((short)1,-1,"");	
	}
	
	public TestNodeData2(short t, int nid, String n){
		// Defaults are status -1, select state 1, an empty attribute map, index -1, and zero test
		// cases and defects.
		this(t,nid,n,(short)-1,(short)1,new HashMap(),-1,0,false,false, 0);	
	}
	
	public TestNodeData2(short t, int nid, String n, short s, int index) {
		this(t,nid,n,s,(short)1,new HashMap(),index, 0, false, false, 0);
	}
	
	public TestNodeData2(short t, int nid, String n, int index, boolean retained, boolean fixed) {
		this(t,nid,n,(short)-1,(short)1,new HashMap(), index, 0, retained, fixed, 0);
	}
	
	public TestNodeData2(short t, int i, String n, short s, HashMap atts, int trquant) {
		this(t,i,n,s,(short)1,atts,-1,trquant, false, false, 0);
	}

	public TestNodeData2(short t, int i, String n, short s, short sel, HashMap atts, int ind, int tqnt, boolean retain, boolean fixd, int defects) {
		super(t,i,n,sel);
		attributes = atts;
		index = ind;
		nbTestcases = tqnt;
		nbDefects = defects;
		filterState = 1;
		//for tests, the result counters store only the test's own status
		nbTests = 0;
		nbSuccess = 0;
		nbFailure = 0;
		nbUnknown = 0;
		nbNotExecuted = 0;
		nbRelative = 0;
		// The status argument is applied only for type 7. For any other type it is ignored, and
		// getStatus returns -1 until some counter is set to 1.
		if ( t == 7 ) {
			setStatus( s );
		}
		retained = retain;
		fixed = fixd;
		toBeRetested = false;
		weight = 0;
	}
	
	@Override
	public String getUniqueId() {
		CTraceUtils.trace((short)4, true, "[test node data]  ", "getting unique Id...");
		return typeName(type)+nodeId;
	}
	
	public HashMap getAttributes(){
		CTraceUtils.trace((short)4, true, "[test node data]  ", "getting attribute hashmap..." );
		return attributes;
	}
	public int getIndex(){
		CTraceUtils.trace((short)4, true, "[test node data]  ", "getting index..." );
		return index;
	}
	public int getNbTests(){
		CTraceUtils.trace((short)4, true, "[test node data]  ", "getting nbTests..." );
		return nbTests;
	}
	
	public int getNbTestcases(){
		CTraceUtils.trace((short)4, true, "[test node data]  ", "getting nbTestcases..." );
		return nbTestcases;
	}
	
	public int getNbSuccess(){
		CTraceUtils.trace((short)4, true, "[test node data]  ", "getting nbSuccess..." );
		return nbSuccess;
	}
	
	public int getNbFailure(){
		CTraceUtils.trace((short)4, true, "[test node data]  ", "getting nbFailure..." );
		return nbFailure;
	}
	
	public int getNbUnknown(){
		CTraceUtils.trace((short)4, true, "[test node data]  ", "getting nbUnknown..." );
		return nbUnknown;
	}
	
	public int getNbNotExecuted(){
		CTraceUtils.trace((short)4, true, "[test node data]  ", "getting nbNotExecuted..." );
		return nbNotExecuted;
	}
	
	public int getNbRelative(){
		CTraceUtils.trace((short)4, true, "[test node data]  ", "getting nbRelative..." );
		return nbRelative;
	}
	
	public int getNbDefects(){
		CTraceUtils.trace((short)4, true, "[test node data]  ", "getting nbDefects..." );
		return nbDefects;
	}
	
	public boolean isToBeRetested(){
		CTraceUtils.trace((short)4, true, "[test node data]  ", "getting toBeRetested..." );
		return toBeRetested;
	}
	
	public int getWeight(){
		CTraceUtils.trace((short)4, true, "[test node data]  ", "getting weight..." );
		return weight;
	}
	
	public short getStatus(){
		// Returns the first counter exactly equal to 1, in the order success, failure, unknown,
		// not executed, relative. A counter of 2 or more does not count, so setNbSuccess(3) alone
		// yields -1.
		if ( nbSuccess == 1 )
			return 1;
		else  if ( nbFailure == 1 )
			return 2;
		else  if ( nbUnknown == 1 )
			return 6;
		else  if ( nbNotExecuted == 1 )
			return 0;
		else  if ( nbRelative == 1 )
			return 3;
		else
			return -1;
	}
	
	public void setStatus( short s ) {
		CTraceUtils.trace((short)4, true, "[test node data]  ", "setting status..." );
		// Only sets a counter and never clears the others, so setStatus(2) then setStatus(1) reads
		// back as 1, and setStatus(1) then setStatus(2) also reads back as 1 because success is
		// checked first. Codes outside the listed cases change nothing.
		switch( s ) {
			case -1: break;
			case 0: nbNotExecuted = 1; break;
			case 1: nbSuccess = 1; break;
			case 2: nbFailure = 1; break;
			case 3: nbRelative = 1; break;
			case 6: nbUnknown = 1; break;
		}
	}
	
	public void setNbTests(int nb){
		CTraceUtils.trace((short)4, true, "[test node data]  ", "setting nbTests..." );
		nbTests = nb;
	}
	
	public void setNbTestcases(int nb){
		CTraceUtils.trace((short)4, true, "[test node data]  ", "setting nbTestcases..." );
		nbTestcases =nb;
	}
	
	public void setNbSuccess(int nb){
		CTraceUtils.trace((short)4, true, "[test node data]  ", "setting nbSuccess..." );
		nbSuccess = nb;
	}
	
	public void setNbFailure(int nb){
		CTraceUtils.trace((short)4, true, "[test node data]  ", "setting nbFailure..." );
		nbFailure = nb;
	}
	public void setNbUnknown(int nb){
		CTraceUtils.trace((short)4, true, "[test node data]  ", "setting nbUnknown..." );
		nbUnknown = nb;
	}
	
	public void setNbDefects(int nb){
		nbDefects = nb;
	}
	
	public void setToBeRetested(boolean b){
		toBeRetested = b;
	}
	
	public void setWeight(int n){
		weight = n;
	}
	
	@Override
	public String toString() {
		
		if ( AppContext.preferences.isIdInTreesEnabled() ) {
			// With ids shown, types 2 and 3 or a null prefix give the bare name. Type 7 adds the
			// index, so prefix "T", id 12, index 3 and name "Login" give "[T12] 3. Login", while
			// other types give "[T12] Login".
			if ( type == 3 || type == 2 || getTypePrefix() == null )
				return name;
			else if ( type == 7 )
				return "["+getTypePrefix()+nodeId+"] "+index+". "+name;
				
			return "["+getTypePrefix()+nodeId+"] "+name;
		} else {
				return name;
		}
	}
	
	@Override
	public String describe() {
		return typeName(type)+" "+name+" "+" selected="+selectState;
	}
	
	public static String statusToString(short s){
		CTraceUtils.trace((short)4, true, "[test node data]  ", "converting status "+s+" to string..." );
		if ( s ==  1 )
			return "success";
		else  if( s == 2 )
			return "failure";
		else  if( s == 6 )
			return "unknown";
		else  if( s == 3 )
			return "relative";
		else if( s == 0 )
			return "not_executed";
		// Unrecognised codes fall through to "no_result" like -1, but are also traced at level 2.
		if( s == -1 )
			return "no_result";
		
		CTraceUtils.trace((short)2, true, "[test node data]  ", "status not identified: "+s );
		return "no_result";
	}

	/**
	 * @return		a NodeData which is the same as this
	 */
	@Override
	public TestNodeData2 clone(){
		// Built through the copy constructor rather than Object.clone, so the fields it does not
		// copy get their defaults.
		return new TestNodeData2( this );
	}
	
	public boolean isRetained(){
		return retained;
	}
	
	public boolean isFixed(){
		return fixed;
	}
}
