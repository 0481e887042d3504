package com.quadefen.raidclass;

/**
 * Holds three groups of host statistics: request counts, error counts and last-error times. Each
 * group is filled by its own setter with its own time field, so one object may hold groups
 * recorded at different moments.
 */
public class HostStatistic {

	/**
	 * Every field stays 0 until its setter runs, so a diff against an unset object returns the raw
	 * value of this one.
	 */
	long rsTime = 0;
	long totalReadNumbers = 0;
	long totalWriteNumbers = 0;
	long totalReadNumbersOfRequests = 0;
	long totalWriteNumbersOfRequests = 0;
	
	// counters arrive as unsigned 32-bit values
	void setReqSec(long time, int rn, int wn, int irn, int iwn) {
		// The time is stored as given; only the counters below are masked.
		this.rsTime = time;
		// The mask widens the int without sign extension, so an int of -1 is stored as 4294967295,
		// not -1. Every stored count lies in 0..4294967295.
		this.totalReadNumbers = rn &0xffffffffL;			
		this.totalWriteNumbers = wn &0xffffffffL;			
		this.totalReadNumbersOfRequests = irn &0xffffffffL;
		this.totalWriteNumbersOfRequests = iwn &0xffffffffL;
	}
	
	public long getRsTime() {
		return rsTime;
	}
	/**
	 * Timestamp corresponding to the time when the
	 * request statistics are recorded.
	 */
	public long diffRsTime(HostStatistic another) {
		// Positive when another was recorded earlier. The unit is whatever the caller passed to
		// setReqSec.
		return rsTime - another.rsTime;
	}

	public long getTotalReadNumbers() {
		return totalReadNumbers;
	}
	/**
	 * The total number of read blocks.
	 */
	public long diffTotalReadNumbers(HostStatistic another) {
		// Every diff returns this value minus the other's, with no correction for a 32-bit
		// rollover. A counter that went from 4294967290 to 10 between two snapshots gives 10 -
		// 4294967290 = -4294967280.
		return totalReadNumbers - another.totalReadNumbers;
	}

	public long getTotalReadNumbersOfRequests() {
		return totalReadNumbersOfRequests;
	}
	/**
	 * The total number of read requests.
	 */
	public long diffTotalReadNumbersOfRequests(HostStatistic another) {
		return totalReadNumbersOfRequests - another.totalReadNumbersOfRequests;
	}

	public long getTotalWriteNumbers() {
		return totalWriteNumbers;
	}
	/**
	 * The total number of write blocks.
	 */
	public long diffTotalWriteNumbers(HostStatistic another) {
		return totalWriteNumbers - another.totalWriteNumbers;
	}

	public long getTotalWriteNumbersOfRequests() {
		return totalWriteNumbersOfRequests;
	}
	/**
	 * The total number of write requests.
	 */
	public long diffTotalWriteNumbersOfRequests(HostStatistic another) {
		return totalWriteNumbersOfRequests - another.totalWriteNumbersOfRequests;
	}
	

	long ecTime = 0;
	long scsiBusReset = 0;
	long scsiBusDevReset = 0;
	long scsiAbort = 0;
	long totalReselect = 0;
	long unrecoverReselectTimeout = 0;
	long ctrlDetectParityErr = 0;
	long initDetectErr = 0;
	
	// counters arrive as unsigned 32-bit values
	void setErrorCount(long time, 
			int sBreset, int sBdreset, int sAbort, 
			int sRt, int sUt, int ctrlParityErr, 
			int sInitErr) {
		// This time is independent of rsTime, so error counts should be diffed against ecTime, not
		// rsTime.
		this.ecTime = time;
		this.scsiBusReset = sBreset &0xffffffffL;			
		this.scsiBusDevReset = sBdreset &0xffffffffL;		
		this.scsiAbort = sAbort &0xffffffffL;				
		this.totalReselect = sRt &0xffffffffL;           
		this.unrecoverReselectTimeout = sUt &0xffffffffL; 
		this.ctrlDetectParityErr = ctrlParityErr &0xffffffffL; 
		this.initDetectErr = sInitErr	&0xffffffffL;
	}
	
	public long getEcTime() {
		return ecTime;
	}
	/**
	 * EC stands for error count.
	 */
	public long diffEcTime(HostStatistic another) {
		return ecTime - another.ecTime;
	}
	
	public long getScsiAbort() {
		return scsiAbort;
	}
	/**
	 * SCSI Abort means 
	 * Abort commands have been sent to the attached host bus.
	 */
	public long diffScsiAbort(HostStatistic another) {
		return scsiAbort - another.scsiAbort;
	}
	
	public long getScsiBusReset() {
		return scsiBusReset;
	}
	/**
	 * The number of reset commands which 
	 * were sent to the attached host bus.
	 */
	public long diffScsiBusReset(HostStatistic another) {
		return scsiBusReset - another.scsiBusReset;
	}
	
	public long getScsiBusDevReset() {
		return scsiBusDevReset;
	}
	/**
	 * The number of device reset commands which 
	 * were sent to the attached host bus.
	 */
	public long diffScsiBusDevReset(HostStatistic another) {
		return scsiBusDevReset - another.scsiBusDevReset;
	}
	
	public long getTotalReselect() {
		return totalReselect;
	}
	/**
	 * The total number of reselect timeout(s).
	 */
	public long diffTotalReselect(HostStatistic another) {
		return totalReselect - another.totalReselect;
	}
	
	public long getUnrecoverReselectTimeout() {
		return unrecoverReselectTimeout;
	}
	
	/**
	 * The total number of unrecover reselect timeout(s).
	 */
	public long diffUnrecoverReselectTimeout(HostStatistic another) {
		return unrecoverReselectTimeout - another.unrecoverReselectTimeout;
	}
	
	
	public long getCtrlDetectParityErr() {
		return ctrlDetectParityErr;
	}
	/**
	 * The total number of controller detected parity error(s).
	 */
	public long diffCtrlDetectParityErr(HostStatistic another) {
		return ctrlDetectParityErr - another.ctrlDetectParityErr;
	}
	
	public long getInitDetectErr() {
		return initDetectErr;
	}
	/**
	 * The total number of initiator detected error(s).
	 */
	public long diffInitDetectErr(HostStatistic another) {
		return initDetectErr - another.initDetectErr;
	}
	
	
	long leTime = 0;
	long tmScsiBusReset = 0;
	long tmScsiBusDevReset = 0;
	long tmAborts = 0;
	long tmReselectTimeout = 0;
	long tmUnrecoverReselectTimeout = 0;
	long tmCtrlDetectParityErr = 0;
	long tmInitDetectErr = 0;

	/**
	 * These values arrive as long and are stored without masking, unlike the count setters. Each
	 * tm field holds a time, not a count.
	 */
	void setLastErrorTime(long time, 
			long tsbReset, long tsbdReset, long tsAborts, 
			long tsRt, long tsUt, long tcdpErr, 
			long tsInitError) {
		this.leTime = time;
		this.tmScsiBusReset = tsbReset;			
		this.tmScsiBusDevReset = tsbdReset;		
		this.tmAborts = tsAborts;				
		this.tmReselectTimeout = tsRt;           
		this.tmUnrecoverReselectTimeout = tsUt; 
		this.tmCtrlDetectParityErr = tcdpErr; 
		this.tmInitDetectErr = tsInitError;
	}
	public long getLetime() {
		return leTime;
	}	
	/**
	 * Last error time.
	 * It's just a timestamp corresponding to the time when each
	 * event is recorded.
	 */
	public long diffLetime(HostStatistic another) {
		// Only leTime belongs to this group. Request and error counts carry rsTime and ecTime.
		return leTime - another.leTime;
	}
	public long getTmScsiBusReset() {
		return tmScsiBusReset;
	}
	/**
	 * Last time SCSI bus reset.
	 */
	public long diffTmScsiBusReset(HostStatistic another) {
		// Subtracts two times, so the result is an interval. It is 0 when both objects hold the
		// same last-reset time.
		return tmScsiBusReset - another.tmScsiBusReset;
	}

	public long getTmScsiBusDevReset() {
		return tmScsiBusDevReset;
	}	
	/**
	 * Last time SCSI bus device reset.
	 */
	public long diffTmScsiBusDevReset(HostStatistic another) {
		return tmScsiBusDevReset - another.tmScsiBusDevReset;
	}

	
	public long getTmAborts() {
		return tmAborts;
	}
	/**
	 * Last time of sending an abort command.
	 */
	public long diffTmAborts(HostStatistic another) {
		return tmAborts - another.tmAborts;
	}
	
	
	public long getTmReselectTimeout() {
		return tmReselectTimeout;
	}	
	/**
	 * Last time of reselect timeout.
	 */
	public long diffTmReselectTimeout(HostStatistic another) {
		return tmReselectTimeout - another.tmReselectTimeout;
	}
	
	
	public long getTmUnrecoverReselectTimeout() {
		return tmUnrecoverReselectTimeout;
	}
	/**
	 * Last time of unrecover reselect timeout.
	 */
	public long diffTmUnrecoverReselectTimeout(HostStatistic another) {
		return tmUnrecoverReselectTimeout - another.tmUnrecoverReselectTimeout;
	}
	
	
	public long getTmCtrlDetectParityErr() {
		return tmCtrlDetectParityErr;
	}
	/**
	 * Last time of controller detected parity error(s).
	 */
	public long diffTmCtrlDetectParityErr(HostStatistic another) {
		return tmCtrlDetectParityErr - another.tmCtrlDetectParityErr;
	}
	
	
	public long getTmInitDetectErr() {
		return tmInitDetectErr;
	}
	/**
	 * Last time of initiator detected error(s).
	 */
	public long diffTmInitDetectErr(HostStatistic another) {
		return tmInitDetectErr - another.tmInitDetectErr;
	}
}
