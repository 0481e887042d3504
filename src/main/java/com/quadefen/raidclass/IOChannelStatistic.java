/*
 * Holds one snapshot of a fibre host channel: a group of error counters and a group of
 * last-occurrence times, each group with its own timestamp. Code in the same package fills the
 * groups through setFibreErrorCount and setFibreLastErrTime. Other code reads the values through
 * getters or compares two snapshots with diff methods, which subtract the other snapshot's field
 * from this one. The two groups are set independently, so a snapshot may still hold zeros in a
 * group that was never set.
 */
package com.quadefen.raidclass;

/**
 * Statistical data about the FC host channel.
 */
public class IOChannelStatistic {

	/**
	 * Timestamp of the counter group; every field stays zero until its setter runs.
	 */
	long fbEcTime = 0;
	long fbLipReset = 0;
	long fbLinkFail= 0;
	long fbLossSync= 0;
	long fbLossSignal = 0;
	long fbPriSeqProtocalErr= 0;
	long fbInvalidTransWord= 0;
	long fbInvalidCrc= 0;
  	
	// counters arrive as unsigned 32-bit values
	void setFibreErrorCount(long time, int flip, int flink, int fls,
			int flsig, int ftwe, int fitw, int ficr) {
		// Each int is masked with 0xffffffffL so that values above Integer.MAX_VALUE become
		// positive longs; for example -1 becomes 4294967295. Arguments are assigned by position,
		// so callers must pass them in this field order.
		fbEcTime = time;
		fbLipReset =  flip &0xffffffffL;
		fbLinkFail =  flink &0xffffffffL;
		fbLossSync =  fls &0xffffffffL;
		fbLossSignal =  flsig &0xffffffffL;
		fbPriSeqProtocalErr =  ftwe &0xffffffffL;
		fbInvalidTransWord =  fitw &0xffffffffL;
		fbInvalidCrc =  ficr &0xffffffffL;
		
	}

	public long getFbEcTime() {
		return fbEcTime;
	}
	/**
	 * The fibre error count.
	 * EC stands for error count.
	 */
	public long diffFbEcTime(IOChannelStatistic another) {
		// Returns this value minus another's; passing an earlier snapshot gives a positive
		// interval and a later one gives a negative result. A null argument throws
		// NullPointerException.
		return fbEcTime - another.fbEcTime;
	}

	public long getFbLipReset() {
		return fbLipReset;
	}
	/**
	 * LIP reset count.
	 */
	public long diffFbLipReset(IOChannelStatistic another) {
		return fbLipReset - another.fbLipReset;
	}
	
	public long getFbLinkFail() {
		return fbLinkFail;
	}
	public long diffFbLinkFail(IOChannelStatistic another) {
		// Both operands lie in 0 to 4294967295, so the subtraction cannot overflow a long but can
		// be negative, for example 5 - 4294967290 = -4294967285.
		return fbLinkFail - another.fbLinkFail;
	}
	
	public long getFbLossSync() {
		return fbLossSync;
	}
	/**
	 * Lost Synchronization.
	 */
	public long diffFbLossSync(IOChannelStatistic another) {
		return fbLossSync - another.fbLossSync;
	}
	
	public long getFbLossSignal() {
		return fbLossSignal;
	}
	/**
	 * Lost Signal.
	 */
	public long diffFbLossSignal(IOChannelStatistic another) {
		return fbLossSignal - another.fbLossSignal;
	}
	
	public long getFbPriSeqProtocalErr() {
		return fbPriSeqProtocalErr;
	}
	/**
	 * Primitive sequence protocol error.
	 */
	public long diffFbPriSeqProtocalErr(IOChannelStatistic another) {
		return fbPriSeqProtocalErr - another.fbPriSeqProtocalErr;
	}
		
	public long getFbInvalidTransWord() {
		return fbInvalidTransWord;
	}
	public long diffFbInvalidTransWord(IOChannelStatistic another) {
		return fbInvalidTransWord - another.fbInvalidTransWord;
	}
	
	public long getFbInvalidCrc() {
		return fbInvalidCrc;
	}
	public long diffFbInvalidCrc(IOChannelStatistic another) {
		return fbInvalidCrc - another.fbInvalidCrc;
	}
	
	/**
	 * Timestamp of the last-error-time group, kept separately from fbEcTime.
	 */
	long fbLetime = 0;
	long tmLipReset = 0;
	long tmLinkFail = 0;
	long tmLossSync = 0;
	long tmLossSignal = 0;
	long tmPriSeqProtocalErr = 0;
	long tmInvalidTransWord = 0;
	long tmInvalidCrc = 0;
	
	void setFibreLastErrTime(long time, long flip, long flink, long fls,
			long flsig, long ftwe, long fitw, long ficr) {
		// Unlike the counters, these longs are stored unmasked, so a negative input stays
		// negative.
		this.fbLetime = time;
		this.tmLipReset =  flip;
		this.tmLinkFail =  flink;
		this.tmLossSync =  fls;
		this.tmLossSignal =  flsig;
		this.tmPriSeqProtocalErr =  ftwe;
		this.tmInvalidTransWord =  fitw;
		this.tmInvalidCrc =  ficr;
	}
	
	public long getFbLetime() {
		return fbLetime;
	}
	public long diffFbLetime(IOChannelStatistic another) {
		return fbLetime - another.fbLetime;
	}
	
	public long getFbTmLipReset() {
		return tmLipReset;
	}
	/**
	 * Last time of LIP reset.
	 */
	public long diffFbTmLipReset(IOChannelStatistic another) {
		// Gives zero when both snapshots hold the same time for this event.
		return tmLipReset - another.tmLipReset;
	}
	
	public long getFbTmLinkFail() {
		return tmLinkFail;
	}
	public long diffFbTmLinkFail(IOChannelStatistic another) {
		return tmLinkFail - another.tmLinkFail;
	}	
	
	public long getFbTmLossSync() {
		return tmLossSync;
	}
	/**
	 * Last time of lost synchronization.
	 */
	public long diffFbTmLossSync(IOChannelStatistic another) {
		return tmLossSync - another.tmLossSync;
	}
	
	public long getFbTmLossSignal() {
		return tmLossSignal;
	}
	/**
	 * Last time of lost signal.
	 */	
	public long diffFbTmLossSignal(IOChannelStatistic another) {
		return tmLossSignal - another.tmLossSignal;
	}
	
	public long getFbTmPriSeqProtocalErr() {
		return tmPriSeqProtocalErr;
	}
	/**
	 * Last time of primitive sequence protocol error.
	 */
	public long diffFbTmPriSeqProtocalErr(IOChannelStatistic another) {
		return tmPriSeqProtocalErr - another.tmPriSeqProtocalErr;
	}
	
	public long getFbTmInvalidTransWord() {
		return tmInvalidTransWord;
	}
	public long diffFbTmInvalidTransWord(IOChannelStatistic another) {
		return tmInvalidTransWord - another.tmInvalidTransWord;
	}
	
	public long getFbTmInvalidCrc() {
		return tmInvalidCrc;
	}
	public long diffFbTmInvalidCrc(IOChannelStatistic another) {
		// Like every diff here it reads only this one field, so the two snapshots need not share a
		// timestamp.
		return tmInvalidCrc - another.tmInvalidCrc;
	}
}
