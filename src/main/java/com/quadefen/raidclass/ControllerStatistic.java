/*
 * Holds one snapshot of three controller event counters, the last-event time for each, and a
 * tmCtrl time. Package code fills it through setEventCount and setLastEventTime, and each diff
 * method subtracts the same field of an earlier snapshot pre from this one.
 */
package com.quadefen.raidclass;

public class ControllerStatistic 
{
	long ctrlReset = 0;
	long preFwVer = 0;
	long parityMemErr = 0;

	void setEventCount(	int inCtrlReset,
						int inPreFwVer,
						int inParityMemErr){
		// The mask stores the int as unsigned, so -1 becomes 4294967295 instead of -1.
		ctrlReset     = inCtrlReset & 0xffffffffL;
		preFwVer      = inPreFwVer & 0xffffffffL;
		parityMemErr  = inParityMemErr & 0xffffffffL;
	}

	public long getCtrlReset(){
		return ctrlReset;
	}
	
	public long diffCtrlReset(ControllerStatistic pre)
	{
		// Plain subtraction: pre at 4294967295 and this at 2 give -4294967293, and a null pre
		// throws NullPointerException.
		return ctrlReset - pre.ctrlReset;
	}
	
	public long getPreFwVer(){
		return preFwVer;
	}
	
	public long diffPreFwVer(ControllerStatistic pre)
	{
		return preFwVer - pre.preFwVer;
	}
	
	public long getParityMemErr(){
		return parityMemErr;
	}
	
	public long diffParityMemErr(ControllerStatistic pre)
	{
		return parityMemErr - pre.parityMemErr;
	}

	

	/**
	 * Time fields are stored as passed, with no unsigned masking.
	 */
	long tmCtrl        = 0;
	long tmCtrlReset   = 0;
	long tmPreFwVer    = 0;
	long tmMemParityErr = 0;

	void setLastEventTime(	long inTmCtrl, 
							long inTmCtrlReset,  
							long inTmPreFwVer,  
							long inTmParityMemErr  ) {
		
		tmCtrl          = inTmCtrl;
		tmCtrlReset     = inTmCtrlReset;
		tmPreFwVer      = inTmPreFwVer;
		tmMemParityErr  = inTmParityMemErr;
	}
	
	/**
	 * Leaves tmCtrl unchanged, so it keeps the value from an earlier four-argument call, or 0.
	 */
	void setLastEventTime(	long inTmCtrlReset,
							long inTmPreFwVer,
							long inTmParityMemErr  ) {
		tmCtrlReset     = inTmCtrlReset;
		tmPreFwVer      = inTmPreFwVer;
		tmMemParityErr  = inTmParityMemErr;
	}
	
	public long getTmCtrl(){
		return tmCtrl;
	}
	
	public long diffTmCtrl(ControllerStatistic pre)
	{
		return tmCtrl - pre.tmCtrl;
	}
	
	public long getTmCtrlReset(){
		return tmCtrlReset;
	}
	
	public long diffTmCtrlReset(ControllerStatistic pre)
	{
		return tmCtrlReset - pre.tmCtrlReset;
	}
	
	public long getTmPreFwVer(){
		return tmPreFwVer;
	}
	
	public long diffTmPreFwVer(ControllerStatistic pre)
	{
		return tmPreFwVer - pre.tmPreFwVer;
	}
	
	/**
	 * Reads the same field as getTmMemParityErr.
	 */
	public long getTmParityMemErr(){
		return tmMemParityErr;
	}
	
	/**
	 * Gives the same result as diffTmMemParityErr, since both subtract tmMemParityErr.
	 */
	public long diffTmParityMemErr(ControllerStatistic pre)
	{
		return tmMemParityErr - pre.tmMemParityErr;
	}
	
	public long getTmMemParityErr(){
		return tmMemParityErr;
	}
	
	public long diffTmMemParityErr(ControllerStatistic pre)
	{
		return tmMemParityErr - pre.tmMemParityErr;
	}
} // ControllerStatistic
