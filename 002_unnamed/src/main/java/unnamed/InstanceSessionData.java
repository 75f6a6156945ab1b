/*
 * Keeps per-instance result counters and passes every increment up to its parent
 * AgentSessionData2, so the parent's totals follow its children. Each listener callback adds to
 * one counter, records an estimate, recomputes percentages, then gives the parent the same amount.
 * The callbacks pair up as setLimit with warnings and addCount, setTimeout with errors and
 * addTotal, setIndex with skipped and addAmount, and setMode with ok and addSubtotal. The Bounds2
 * methods return the instance id and the category index taken from the ParamInstance.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

public class InstanceSessionData extends EstimateStats implements LogConstants3, IConstantsResults, StepLimitListener, Bounds2 {
  private final int instanceId ;
  private final int categoryId ;

  private final short instanceType ;

  private final int dataIndex ;

  public InstanceSessionData( ParamInstance pi, AgentSessionData2 agentSessionRes, int testedIndex, boolean skipped ) {
    super( agentSessionRes ) ;

    CTraceUtils.trace( (short) 3, true, "[cat sess data ]  ", ">>> Instanciating an instance session data for instance " + pi.getIndex() + "..." ) ;

    instanceId       = pi.getInstanceId() ;
    categoryId      = pi.getIndex() ;
    instanceType = pi.getSync() ;
    dataIndex       = testedIndex ;
  }

  /**
   * The parent must be an AgentSessionData2, otherwise the cast throws; the same rule holds for
   * the other three callbacks.
   */
  @Override
  public void setLimit( int testTotal ) {
    warningCount.increment( testTotal ) ;
    recordEstimate( testTotal ) ;
    updatePercentages() ;

    ( (AgentSessionData2) parent ).addCount( testTotal ) ;
    ( (AgentSessionData2) parent ).recordEstimate( testTotal ) ;
  }

  @Override
  public void setTimeout( long testCount ) {
    errorCount.increment( testCount ) ;
    recordEstimate( testCount ) ;
    updatePercentages() ;

    ( (AgentSessionData2) parent ).addTotal( testCount ) ;
    ( (AgentSessionData2) parent ).recordEstimate( testCount ) ;
  }

  @Override
  public void setIndex( int invalidSeconds ) {
    skippedCount.increment( invalidSeconds ) ;
    recordEstimate( invalidSeconds ) ;
    updatePercentages() ;

    ( (AgentSessionData2) parent ).addAmount( invalidSeconds ) ;
    ( (AgentSessionData2) parent ).recordEstimate( invalidSeconds ) ;
  }

  @Override
  public void setMode( int skipped ) {
    okCount.increment( skipped ) ;
    recordEstimate( skipped ) ;
    updatePercentages() ;

    ( (AgentSessionData2) parent ).addSubtotal( skipped ) ;
    ( (AgentSessionData2) parent ).recordEstimate( skipped ) ;
  }

  /**
   * Returns the instance id, not a numeric bound.
   */
  @Override
  public int getUpperBound() {
    return instanceId ;
  }

  @Override
  public int getLowerBound() {
    return categoryId ;
  }

  public short getInstanceType() {
    return instanceType ;
  }

  public AgentSessionData2 getData() {
    return (AgentSessionData2) parent ;
  }

}
