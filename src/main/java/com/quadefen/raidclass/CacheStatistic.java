/*
 * Holds one snapshot of a controller's cache counters together with a time value. setAll loads the
 * raw 32-bit counts as unsigned numbers, the getters return them, and each diff method subtracts
 * the same field of an earlier snapshot to give the change over the interval between the two. The
 * object carries no other state and no internal locking.
 */
package com.quadefen.raidclass;

/**
  * <P>This class presents a cache statistic data. 
  */

public class CacheStatistic {
    /**
     * Stored as passed to setAll with no masking, so diffTime reports the interval in whatever
     * unit the caller used.
     */
    long time = 0;
    // Note that this is cumulative total
    long readHitCount = 0; 
    long writeHitCount = 0;
    long readRequestCount = 0;
    long writeRequestCount = 0;
    // Additional statistic counters
    long readPartialHit = 0;
    long writePartialHit = 0;
    long readEntireMiss = 0;
    long writeEntireMiss = 0;
    // Additional counters
    long readSec = 0; // total counter of read sec
    long writeSec = 0; // total counter of write sec
    long readSecHit = 0; // total counter of read sec with sector hit
    long readSecMiss = 0; // total counter of read sec with sector miss
    long writeSecHit = 0; // total counter of write sec with sector hit 
    long writeSecMiss = 0; // total counter of write sec with sector miss

    /**
     * Each int count is widened with & 0xffffffffL so it is read as unsigned 32-bit. For example,
     * a raw -1 is stored as 4294967295 and a raw 5 stays 5, so no stored counter is negative. This
     * method is package-private, so only code in this package fills a snapshot.
     */
    void setAll( long time , int readHitCount , int writeHitCount , 
                int readRequestCount , int writeRequestCount,
                int readPartialHit , int writePartialHit ,
                int readEntireMiss , int writeEntireMiss ,
                int readSec , int writeSec ,
                int readSecHit , int readSecMiss ,
                int writeSecHit , int writeSecMiss ){
       this.time = time;
       this.readHitCount      = readHitCount      & 0xffffffffL ;
       this.writeHitCount     = writeHitCount     & 0xffffffffL ;
       this.readRequestCount  = readRequestCount  & 0xffffffffL ;
       this.writeRequestCount = writeRequestCount & 0xffffffffL ;
       this.readPartialHit    = readPartialHit    & 0xffffffffL ;
       this.writePartialHit   = writePartialHit   & 0xffffffffL ;
       this.readEntireMiss    = readEntireMiss    & 0xffffffffL ;
       this.writeEntireMiss    = writeEntireMiss    & 0xffffffffL ;
       this.readSec    = readSec    & 0xffffffffL ;
       this.writeSec    = writeSec    & 0xffffffffL ;
       this.readSecHit    = readSecHit    & 0xffffffffL ;
       this.readSecMiss    = readSecMiss    & 0xffffffffL ;
       this.writeSecHit    = writeSecHit    & 0xffffffffL ;
       this.writeSecMiss    = writeSecMiss    & 0xffffffffL ;
    }

    /**
     * The receiver is meant to be the later snapshot and previous the earlier one, so the result
     * is positive when time has advanced. A null previous throws NullPointerException, as in every
     * diff method.
     */
    public long diffTime( CacheStatistic previous ){
        return time - previous.time;
    }
    public long getReadHitCount(){
        return readHitCount;
    }
    public long getWriteHitCount(){
        return writeHitCount;
    }
    public long getReadRequestCount(){
        return readRequestCount;
    }
    /**
     * For example, 1500 hits now and 1200 in previous gives 300 hits in the interval. Each field
     * holds at most 4294967295, so a counter that passed that limit between snapshots gives a
     * negative difference.
     */
    public long diffReadHitCount( CacheStatistic previous ){
        return readHitCount - previous.readHitCount;
    }
    public long diffWriteHitCount( CacheStatistic previous ){
        return writeHitCount - previous.writeHitCount;
    }
    public long diffReadRequestCount( CacheStatistic previous ){
        return readRequestCount - previous.readRequestCount;
    }
    public long getWriteRequestCount(){
        return writeRequestCount;
    }
    public long diffWriteRequestCount( CacheStatistic previous ){
        return writeRequestCount - previous.writeRequestCount;
    }
    public long getReadPartialHit(){
        return readPartialHit;
    }
    public long diffReadPartialHit( CacheStatistic previous ){
        return readPartialHit - previous.readPartialHit;
    }
    public long getWritePartialHit(){
        return writePartialHit;
    }
    public long diffWritePartialHit( CacheStatistic previous ){
        return writePartialHit - previous.writePartialHit;
    }
    public long getReadEntireMiss(){
        return readEntireMiss;
    }
    public long diffReadEntireMiss( CacheStatistic previous ){
        return readEntireMiss - previous.readEntireMiss;
    }
    public long getWriteEntireMiss(){
        return writeEntireMiss;
    }
    public long diffWriteEntireMiss( CacheStatistic previous ){
        return writeEntireMiss - previous.writeEntireMiss;
    }
    /**
     * The sector counters follow the same unsigned loading and subtraction rules as the request
     * counters above.
     */
    public long getReadSec(){
        return readSec;
    }
    public long diffReadSec( CacheStatistic previous ){
        return readSec - previous.readSec;
    }
    public long getWriteSec(){
        return writeSec;
    }
    public long diffWriteSec( CacheStatistic previous ){
        return writeSec - previous.writeSec;
    }
    public long getReadSecHit(){
        return readSecHit;
    }
    public long diffReadSecHit( CacheStatistic previous ){
        return readSecHit - previous.readSecHit;
    }
    public long getReadSecMiss(){
        return readSecMiss;
    }
    public long diffReadSecMiss( CacheStatistic previous ){
        return readSecMiss - previous.readSecMiss;
    }
    public long getWriteSecHit(){
        return writeSecHit;
    }
    public long diffWriteSecHit( CacheStatistic previous ){
        return writeSecHit - previous.writeSecHit;
    }
    public long getWriteSecMiss(){
        return writeSecMiss;
    }
    /**
     * Like the other diff methods, this is a plain subtraction with no check that previous is
     * older or comes from the same controller.
     */
    public long diffWriteSecMiss( CacheStatistic previous ){
        return writeSecMiss - previous.writeSecMiss;
    }
}
