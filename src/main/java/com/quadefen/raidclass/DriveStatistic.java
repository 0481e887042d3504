/*
 * Holds one snapshot of a drive's request and sector counts, a set of error counters, and the last
 * time recorded for a number of error kinds. Package code fills it through setReqSec,
 * setErrorCount and setLastErrTime, and each of these overwrites only its own group of fields.
 * Callers then read values with the public getters or compare two snapshots, where every diff
 * method returns this snapshot's field minus the same field of the earlier snapshot pre. Int
 * counters are stored as unsigned 32-bit values widened to long, while times are stored as passed.
 */
package com.quadefen.raidclass;

public class DriveStatistic 
{
	/**
	 * rsTime is the time stamp for the request and sector group. It has no getter here and is
	 * reached only through diffRsTime.
	 */
	long rsTime     = 0;
	long rsScsiNego = 0;
	long reqRead    = 0;
	long reqWrite   = 0;
	long secRead    = 0;
	long secWrite   = 0;

	/**
	 * Replaces the whole request and sector group at once. The five int arguments are read as
	 * unsigned, so each count it stores lies between 0 and 4294967295.
	 */
	void setReqSec(long inRsTime,
				   int inScsiNego,
				   int inReqRead,
				   int inReqWrite,
				   int inSecRead,
				   int inSecWrite){
		// The time argument is already a long and is kept without masking, so a negative value
		// stays negative.
		rsTime      = inRsTime;
		// An int of -2 becomes 4294967294 here, because the mask keeps the low 32 bits and clears
		// the sign-extended upper ones.
		rsScsiNego  = inScsiNego & 0xffffffffL;
		reqRead     = inReqRead  & 0xffffffffL;
		reqWrite    = inReqWrite & 0xffffffffL;
		secRead     = inSecRead & 0xffffffffL;
		secWrite    = inSecWrite & 0xffffffffL;
	}
	
	/**
	 * Gives the time between the two request-group stamps: pre stamped 1000 and this stamped 1500
	 * give 500, in whatever unit the caller passed to setReqSec. A result of 0 means both stamps
	 * are equal.
	 */
	public long diffRsTime(DriveStatistic pre)
	{
		return rsTime - pre.rsTime;
	}
	
	/**
	 * Returns the count as last passed to setReqSec, already widened to unsigned, so after that
	 * call it is not negative.
	 */
	public long getReqRead(){
		return reqRead;
	}
	
	/**
	 * Plain subtraction of two unsigned counts. Pre at 4000000000 and current at 100 give
	 * -3999999900, and a null pre throws NullPointerException.
	 */
	public long diffReqRead(DriveStatistic pre)
	{
		return reqRead - pre.reqRead;
	}
	
	public long getReqWrite(){
		return reqWrite;
	}
	
	public long diffReqWrite(DriveStatistic pre)
	{
		return reqWrite - pre.reqWrite;
	}
	
	public long getSecRead(){
		return secRead;
	}
	
	public long diffSecRead(DriveStatistic pre)
	{
		return secRead - pre.secRead;
	}
	
	public long getSecWrite(){
		return secWrite;
	}
	
	public long diffSecWrite(DriveStatistic pre)
	{
		// With secWrite at 5000 now and 4200 in pre, the result is 800.
		return secWrite - pre.secWrite;
	}

	/**** Error Count ****/ 


	long ecTime             = 0;
	/**
	 * The error counters from here on start at 0 and are written together by setErrorCount. The
	 * ecTime field just above is set in the same call from its time argument.
	 */
	long errorRecovery      = 0;
	long selectTimeOut      = 0;
	long scsiNegoErr        = 0;
	long disconnect         = 0;
	long phaseErr           = 0;
	long dataOverUnder      = 0;
	long timeOut            = 0;
	long ctrlParityErr      = 0;
	long tarParityErr       = 0;
	long undefineErr        = 0;
	long notReadyErr        = 0;
	long eccCorectErr       = 0;
	long retryReadMediaErr  = 0;
	long unrecoverReadMediaErr = 0;
	long retryWriteMediaErr = 0;
	long unrecoverWriteMediaErr = 0;
	long retryReadHWErr      = 0;
	long unrecoverReadHWErr = 0;
	long retryWriteHWErr     = 0;
	long unrecoverWriteHWErr  = 0;
	long secReassignOK      = 0;
	long secReassignFail    = 0;
	long tarPowerupReset    = 0;
	long undefineUnitAttention = 0;
	long abortCmd           = 0;
	long unexpectSenses      = 0;
	long undefineSense      = 0;

	/**
	 * Overwrites ecTime and all 27 error counters in one call. Arguments are positional, so
	 * callers must pass them in the declared order: two swapped ints compile without error and
	 * land in each other's fields.
	 */
	void setErrorCount(long time,
					   int inErrorRecovery, 
					   int inSelectTimeOut, 
					   int inScsiNegoErr, 
					   int inDisconnect, 
					   int inPhaseErr, 
					   int inDataOverUnder, 
					   int inTimeOut, 
					   int inCtrlParityErr, 
					   int inTarParityErr,  
					   int inUndefineErr, 
					   int inNotReadyErr, 
					   int inEccCorectErr, 
					   int inRetryReadMediaErr, 
					   int inUnrecoverReadMediaErr, 
					   int inRetryWriteMediaErr, 
					   int inUnrecoverWriteMediaErr, 
					   int inRetryReadHWErr, 
					   int inunrecoverReadHWErr, 
					   int inRetryWriteHWErr, 
					   int inUnrecoverWriteHWErr, 
					   int inSecReassignOK, 
					   int inSecReassignFail, 
					   int inTarPowerupReset, 
					   int inUndefineUnitAttention, 
					   int inAbortCmd, 
					   int inUnexpectSenses, 
					   int inUndefineSense ) {

		// The time is stored unmasked, like rsTime. Each counter below gets the same unsigned
		// widening, so Integer.MIN_VALUE is stored as 2147483648.
		ecTime                   = time;
		errorRecovery            = inErrorRecovery & 0xffffffffL;
		selectTimeOut            = inSelectTimeOut & 0xffffffffL;
		scsiNegoErr              = inScsiNegoErr & 0xffffffffL;
		disconnect               = inDisconnect & 0xffffffffL;
		phaseErr                 = inPhaseErr & 0xffffffffL;
		dataOverUnder            = inDataOverUnder & 0xffffffffL;
		timeOut                  = inTimeOut & 0xffffffffL;
		ctrlParityErr            = inCtrlParityErr & 0xffffffffL;
		tarParityErr             = inTarParityErr & 0xffffffffL;
		undefineErr              = inUndefineErr & 0xffffffffL;
		notReadyErr              = inNotReadyErr & 0xffffffffL;
		eccCorectErr             = inEccCorectErr & 0xffffffffL;
		retryReadMediaErr        = inRetryReadMediaErr & 0xffffffffL;
		unrecoverReadMediaErr    = inUnrecoverReadMediaErr & 0xffffffffL;
		retryWriteMediaErr       = inRetryWriteMediaErr & 0xffffffffL;
		unrecoverWriteMediaErr   = inUnrecoverWriteMediaErr & 0xffffffffL;
		retryReadHWErr           = inRetryReadHWErr & 0xffffffffL;
		unrecoverReadHWErr       = inunrecoverReadHWErr & 0xffffffffL;
		retryWriteHWErr          = inRetryWriteHWErr & 0xffffffffL;
		unrecoverWriteHWErr      = inUnrecoverWriteHWErr  & 0xffffffffL;
		secReassignOK            = inSecReassignOK & 0xffffffffL;
		secReassignFail          = inSecReassignFail & 0xffffffffL;
		tarPowerupReset          = inTarPowerupReset & 0xffffffffL;
		undefineUnitAttention    = inUndefineUnitAttention & 0xffffffffL;
		abortCmd                 = inAbortCmd & 0xffffffffL;
		unexpectSenses           = inUnexpectSenses & 0xffffffffL;
		undefineSense            = inUndefineSense & 0xffffffffL;
	}
	
	/**
	 * Getters in this group return the stored unsigned count with no further conversion. 0 is both
	 * the initial value and a real count of zero.
	 */
	public long getErrorRecovery( ){
		return errorRecovery;
	}
	
	/**
	 * Each diff in this group returns this count minus pre's, so 3 in the earlier snapshot and 7
	 * now give 4. If pre never had setErrorCount called, its fields are still 0 and the diff
	 * equals the current count.
	 */
	public long diffErrorRecovery(DriveStatistic pre)
	{
		return  errorRecovery - pre.errorRecovery;
	}
	
	public long getSelectTimeOut( ){
		return selectTimeOut;
	}
	
	public long diffSelectTimeOut(DriveStatistic pre)
	{
		return  selectTimeOut - pre.selectTimeOut;
	}
	
	public long getScsiNegoErr( ){
		return scsiNegoErr;
	}
	
	public long diffScsiNegoErr(DriveStatistic pre)
	{
		return  scsiNegoErr - pre.scsiNegoErr;
	}
	
	public long getDisconnect( ){
		return disconnect;
	}
	
	public long diffDisconnect(DriveStatistic pre)
	{
		return  disconnect - pre.disconnect;
	}
	
	public long getPhaseErr( ){
		return phaseErr;
	}
	
	public long diffPhaseErr(DriveStatistic pre)
	{
		return  phaseErr - pre.phaseErr;
	}

	public long getDataOverUnder( ){
		return dataOverUnder;
	}
	
	public long diffDataOverUnder(DriveStatistic pre)
	{
		return  dataOverUnder - pre.dataOverUnder;
	}

	public long getTimeOut( ){
		return timeOut;
	}
	
	public long diffTimeOut(DriveStatistic pre)
	{
		return  timeOut - pre.timeOut;
	}

	public long getCtrlParityErr( ){
		return ctrlParityErr;
	}
	
	public long diffCtrlParityErr(DriveStatistic pre)
	{
		return  ctrlParityErr - pre.ctrlParityErr;
	}

	public long getTarParityErr( ){
		return tarParityErr;
	}
	
	public long diffTarParityErr(DriveStatistic pre)
	{
		return  tarParityErr - pre.tarParityErr;
	}

	public long getUndefineErr( ){
		return undefineErr;
	}
	
	public long diffUndefineErr(DriveStatistic pre)
	{
		return  undefineErr - pre.undefineErr;
	}
	
	public long getNotReadyErr( ){
		return notReadyErr;
	}
	
	public long diffNotReadyErr(DriveStatistic pre)
	{
		return  notReadyErr - pre.notReadyErr;
	}

	public long getEccCorectErr( ){
		return eccCorectErr;
	}
	
	public long diffEccCorectErr(DriveStatistic pre)
	{
		return  eccCorectErr - pre.eccCorectErr;
	}

	public long getRetryReadMediaErr( ){
		return retryReadMediaErr;
	}
	
	public long diffRetryReadMediaErr(DriveStatistic pre)
	{
		return  retryReadMediaErr - pre.retryReadMediaErr;
	}

	public long getUnrecoverReadMediaErr( ){
		return unrecoverReadMediaErr;
	}
	
	public long diffUnrecoverReadMediaErr(DriveStatistic pre)
	{
		return  unrecoverReadMediaErr - pre.unrecoverReadMediaErr;
	}

	public long getRetryWriteMediaErr( ){
		return retryWriteMediaErr;
	}
	
	public long diffRetryWriteMediaErr(DriveStatistic pre)
	{
		return  retryWriteMediaErr - pre.retryWriteMediaErr;
	}

	public long getUnrecoverWriteMediaErr( ){
		return unrecoverWriteMediaErr;
	}
	
	public long diffUnrecoverWriteMediaErr(DriveStatistic pre)
	{
		return  unrecoverWriteMediaErr - pre.unrecoverWriteMediaErr;
	}

	public long getRetryReadHWErr( ){
		return retryReadHWErr;
	}
	
	public long diffRetryReadHWErr(DriveStatistic pre)
	{
		return  retryReadHWErr - pre.retryReadHWErr;
	}

	public long getunrecoverReadHWErr( ){
		return unrecoverReadHWErr;
	}
	
	public long diffUnrecoverReadHWErr(DriveStatistic pre)
	{
		return  unrecoverReadHWErr - pre.unrecoverReadHWErr;
	}

	public long getRetryWriteHWErr( ){
		return retryWriteHWErr;
	}
	
	public long diffRetryWriteHWErr(DriveStatistic pre)
	{
		return  retryWriteHWErr - pre.retryWriteHWErr;
	}

	public long getUnrecoverWriteHWErr( ){
		return unrecoverWriteHWErr;
	}
	
	public long diffUnrecoverWriteHWErr(DriveStatistic pre)
	{
		return  unrecoverWriteHWErr - pre.unrecoverWriteHWErr;
	}

	public long getSecReassignOK( ){
		return secReassignOK;
	}
	
	public long diffSecReassignOK(DriveStatistic pre)
	{
		return  secReassignOK - pre.secReassignOK;
	}

	public long getSecReassignFail( ){
		return secReassignFail;
	}
	
	public long diffSecReassignFail(DriveStatistic pre)
	{
		return  secReassignFail - pre.secReassignFail;
	}

	public long getTarPowerupReset( ){
		return tarPowerupReset;
	}
	
	public long diffTarPowerupReset(DriveStatistic pre)
	{
		return  tarPowerupReset - pre.tarPowerupReset;
	}

	public long getUndefineUnitAttention( ){
		return undefineUnitAttention;
	}
	
	public long diffUndefineUnitAttention(DriveStatistic pre)
	{
		return  undefineUnitAttention - pre.undefineUnitAttention;
	}

	public long getAbortCmd( ){
		return abortCmd;
	}
	
	public long diffAbortCmd(DriveStatistic pre)
	{
		return  abortCmd - pre.abortCmd;
	}

	public long getUnexpectSenses( ){
		return unexpectSenses;
	}
	
	public long diffUnexpectSenses(DriveStatistic pre)
	{
		return  unexpectSenses - pre.unexpectSenses;
	}

	public long getUndefineSense( ){
		return undefineSense;
	}
	
	public long diffUndefineSense(DriveStatistic pre)
	{
		return  undefineSense - pre.undefineSense;
	}



	
	
	/**
	 * Last-error time fields start at 0 and are written together by setLastErrTime. A stored 0
	 * reads the same as a field that was never set.
	 */
	long tmScsiBusReset    = 0;
	long tmScsiUndefineErr = 0;
	long tmTarTimeOut      = 0;
	long tmParityErr       = 0;

	long tmNotReady             = 0;
	long tmEccCorrectErr        = 0;
	long tmRetryRecoverReadErr  = 0;
	long tmUnrecoverReadErr     = 0;
	long tmRetryRecoverWriteErr = 0;
	long tmUnrecoverWriteErr    = 0;

	long tmReassignSecOK        = 0;
	long tmReassignSecFail      = 0;
	long tmTarPowerupReset      = 0;
	long tmMiscUnexpectSense    = 0;

	/**
	 * Overwrites all 14 time fields in parameter order. Every argument is a long, so a swapped
	 * pair compiles and is stored in the wrong field, and no value is checked or converted.
	 */
	void setLastErrTime(long inScsiBusReset,
						long inScsiUndefineErr,
						long inTarTimeOut,
						long inParityErr,
						long inNotReady, 
						long inEccCorrectErr, 
						long inRetryRecoverReadErr,
						long inUnrecoverReadErr,
						long inRetryRecoverWriteErr,
						long inUnrecoverWriteErr,
						long inReassignSecOK,
						long inReassignSecFail,
						long inTarPowerupReset,
						long inMiscUnexpectSense ) {	
		
		// Times are stored exactly as passed, with no unsigned masking, unlike the counters.
		tmScsiBusReset          = inScsiBusReset;
		tmScsiUndefineErr       = inScsiUndefineErr;
		tmTarTimeOut            = inTarTimeOut;
		tmParityErr             = inParityErr;

		tmNotReady              = inNotReady;
		tmEccCorrectErr         = inEccCorrectErr;
		tmRetryRecoverReadErr   = inRetryRecoverReadErr;
		tmUnrecoverReadErr      = inUnrecoverReadErr;
		tmRetryRecoverWriteErr  = inRetryRecoverWriteErr;
		tmUnrecoverWriteErr     = inUnrecoverWriteErr;

		tmReassignSecOK         = inReassignSecOK;
		tmReassignSecFail       = inReassignSecFail;
		tmTarPowerupReset       = inTarPowerupReset;
		tmMiscUnexpectSense     = inMiscUnexpectSense;
	}
	
	public long getTmScsiBusReset( ){
		return tmScsiBusReset;
	}
	
	/**
	 * Compares the tmScsiBusReset values of two snapshots. 9000 in both gives 0, meaning the
	 * stored time did not move, while 9600 against 9000 gives 600.
	 */
	public long diffTmScsiBusReset(DriveStatistic pre)
	{
		return  tmScsiBusReset - pre.tmScsiBusReset;
	}

	public long getTmScsiUndefineErr( ){
		return tmScsiUndefineErr;
	}
	
	public long diffTmScsiUndefineErr(DriveStatistic pre)
	{
		return  tmScsiUndefineErr - pre.tmScsiUndefineErr;
	}

	public long getTmTarTimeOut( ){
		return tmTarTimeOut;
	}
	
	public long diffTmTarTimeOut(DriveStatistic pre)
	{
		return  tmTarTimeOut - pre.tmTarTimeOut;
	}

	public long getTmParityErr( ){
		return tmParityErr;
	}
	
	public long diffTmParityErr(DriveStatistic pre)
	{
		return  tmParityErr - pre.tmParityErr;
	}

	public long getTmNotReady( ){
		return tmNotReady;
	}
	
	public long diffTmNotReady(DriveStatistic pre)
	{
		return  tmNotReady - pre.tmNotReady;
	}

	public long getTmEccCorrectErr( ){
		return tmEccCorrectErr;
	}
	
	public long diffTmEccCorrectErr(DriveStatistic pre)
	{
		return  tmEccCorrectErr - pre.tmEccCorrectErr;
	}
	
	public long getTmRetryRecoverReadErr( ){
		// Returns the time as setLastErrTime stored it, with no masking or unit conversion.
		return tmRetryRecoverReadErr;
	}
	
	public long diffTmRetryRecoverReadErr(DriveStatistic pre)
	{
		return  tmRetryRecoverReadErr - pre.tmRetryRecoverReadErr;
	}

	public long getTmUnrecoverReadErr( ){
		return tmUnrecoverReadErr;
	}
	
	public long diffTmUnrecoverReadErr(DriveStatistic pre)
	{
		return  tmUnrecoverReadErr - pre.tmUnrecoverReadErr;
	}

	public long getTmRetryRecoverWriteErr( ){
		return tmRetryRecoverWriteErr;
	}
	
	public long diffTmRetryRecoverWriteErr(DriveStatistic pre)
	{
		return  tmRetryRecoverWriteErr - pre.tmRetryRecoverWriteErr;
	}

	public long getTmUnrecoverWriteErr( ){
		return tmUnrecoverWriteErr;
	}
	
	public long diffTmUnrecoverWriteErr(DriveStatistic pre)
	{
		return  tmUnrecoverWriteErr - pre.tmUnrecoverWriteErr;
	}

	public long getTmReassignSecOK( ){
		return tmReassignSecOK;
	}
	
	public long diffTmReassignSecOK(DriveStatistic pre)
	{
		return  tmReassignSecOK - pre.tmReassignSecOK;
	}

	public long getTmReassignSecFail( ){
		return tmReassignSecFail;
	}
	
	public long diffTmReassignSecFail(DriveStatistic pre)
	{
		return  tmReassignSecFail - pre.tmReassignSecFail;
	}

	public long getTmTarPowerupReset( ){
		return tmTarPowerupReset;
	}
	
	public long diffTmTarPowerupReset(DriveStatistic pre)
	{
		return  tmTarPowerupReset - pre.tmTarPowerupReset;
	}

	public long getTmMiscUnexpectSense( ){
		return tmMiscUnexpectSense;
	}
	
	public long diffTmMiscUnexpectSense(DriveStatistic pre)
	{
		// Like the other diff methods, this reads pre's field directly, which compiles because pre
		// is the same class. A null pre throws NullPointerException.
		return  tmMiscUnexpectSense - pre.tmMiscUnexpectSense;
	}

} // DriveStatistic
