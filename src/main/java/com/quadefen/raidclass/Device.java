package com.quadefen.raidclass;

import com.quadefen.raidclass.extSpec.rawDataManager;
import com.quadefen.raidclass.extSpec.rspCompletedStatus;
import com.quadefen.raidclass.job.job;
import com.quadefen.raidclass.message.IftMessageManager2;
import com.quadefen.raidclass.method.Method;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * <P>A RAID controller that an agent serves. It has to be locked through one of its methods
 * before it is operated; the lock fetches its configuration, which the views then read.</P>
 */
public class Device {

    /** 1 when the caller keeps an event log of this device (the GUI). */
    public int whoCallMe = 0;

    Method[] methods;
    Method workingMethod = null;
    rawDataManager rawData = new rawDataManager();
    EventLog eventlog = null;
    boolean noEventNotify = false;
    /** The index of the next event to poll. */
    int eventIndex = 0;
    long dateTime = 0;

    // the configuration, filled by the agent's fetches
    String name = "";
    String firmware = "";
    int serial = 0;
    int cacheSize = 0;
    int firstEventIndex = 0;
    Vector channels = new Vector();
    Vector logicalDrives = new Vector();
    Vector safteUnits = new Vector();

    public Device( Method method ){
        methods = new Method[] { method };
    }

    /** The ways to this device. */
    public Method[] getMethod(){
        return methods;
    }

    /** The method the device was locked through. */
    public Method getWorkingMethod(){
        return workingMethod;
    }

    /**
     * Locks the device through a method and fetches its configuration. A refused lock leaves
     * the holder's address in lockHolder.
     * @return 0 on success
     */
    public int lock( Method method , int flag , byte[] lockHolder ){
        workingMethod = method;
        return method.getAgent().lock( flag , lockHolder , this , rawData );
    }

    /**
     * Takes the lock from whichever host holds it and fetches the configuration; lockHolder
     * gets the address of the host that held it.
     * @return 0 on success
     */
    public int forceLock( Method method , int flag , byte[] lockHolder ){
        workingMethod = method;
        return method.getAgent().forceLock( flag , lockHolder , this , rawData );
    }

    /** @return 0 on success */
    public int unlock(){
        return workingMethod.getAgent().unlock( this );
    }

    public EventLog getEventlog(){
        if ( eventlog == null ){
            eventlog = new EventLog( "events-" + workingMethod.getAgent().ip + "-" +
            workingMethod.getDeviceId() + ".log" );
        }
        return eventlog;
    }

    /** Sends a request through the working method; jb holds the reply. */
    int ask( job jb , int command , int... parameters ){
        try{
            return workingMethod.getAgent().request( jb , this , command , parameters );
        }
        catch( IOException e ){
            return 3;
        }
    }

    /** Reads count events from index first, as a controller that notifies events can. */
    public int getEvent( int first , int count , Vector events ){
        job jb = new job();
        int rc = ask( jb , IftMessageManager2.CMD_GET_EVENT , first , count );
        if ( rc == 0 ){
            IftMessageManager2.readEvents( IftMessageManager2.wrap( jb.getOutput() ) , events );
        }
        return rc;
    }

    /** The index of the oldest event the controller holds. */
    public int getFirstOldAgentEventIndex(){
        return firstEventIndex;
    }

    /** Reads the controller's clock. @return its time in milliseconds, 0 when unknown */
    public long getDateTime(){
        job jb = new job();
        if ( ask( jb , IftMessageManager2.CMD_DATE_TIME ) == 0 ){
            dateTime = ( IftMessageManager2.wrap( jb.getOutput() ).getInt() & 0xffffffffL ) * 1000;
        }
        return dateTime;
    }

    /** Marks the device as one whose events are polled. */
    public void setnoeventnotify(){
        noEventNotify = true;
    }

    public boolean getnoeventnotify(){
        return noEventNotify;
    }

    /**
     * Polls the events that came since the last poll.
     * @return 0 when events were added, non-zero when there were none or the poll failed
     */
    public int sendGetEvent( Vector events ){
        job jb = new job();
        int rc = ask( jb , IftMessageManager2.CMD_POLL_EVENT ,
        Math.max( eventIndex , firstEventIndex ) );
        if ( rc != 0 ){
            return rc;
        }
        ByteBuffer b = IftMessageManager2.wrap( jb.getOutput() );
        eventIndex = b.getInt();
        int before = events.size();
        IftMessageManager2.readEvents( b , events );
        return events.size() > before ? 0 : 1;
    }

    /** The Channels of the controller. */
    public Vector getScsiChannelList(){
        return channels;
    }

    /** The LogicalDrives of the controller. */
    public Vector getLogicalDriveList(){
        return logicalDrives;
    }

    /** The SafteUnits of the controller: its board, its enclosures, its I2C bus. */
    public Vector getSafteUnitList(){
        return safteUnits;
    }

    /**
     * The index, in the reserved-space sizes the controller offers, of the size 0 (none); the
     * sizes that can be given follow it. -1 when there is none.
     */
    public int getReservedSpaceBaseIndex(){
        int[] sizes = rawData.getDiskAvailableValueList( 0 );
        for ( int i = 0; sizes != null && i < sizes.length; i++ ){
            if ( sizes[i] == 0 ){
                return i;
            }
        }
        return -1;
    }

    /**
     * Gives a drive the reserved space of the size at index in the controller's list.
     * @return 0 on success
     */
    public int setDiskReservedSpace( int channel , int id , int lun , int index , int cfgIndex ){
        return ask( new job() , IftMessageManager2.CMD_SET_RESERVED , channel , id , lun , index ,
        cfgIndex );
    }

    /**
     * Re-reads the status and value of the devices of the units of one type: 1 SAF-TE,
     * 2 board, 3 I2C bus, 4 SES. The flag goes to the controller with the request.
     * @return 0 on success
     */
    public int refreshSafteDeviceStatus( int type , int flag ){
        job jb = new job();
        int rc = ask( jb , IftMessageManager2.CMD_SAFTE_STATUS , type , flag );
        if ( rc == 0 ){
            ByteBuffer b = IftMessageManager2.wrap( jb.getOutput() );
            for ( int i = b.getInt(); i > 0; i-- ){
                SafteUnit unit = (SafteUnit) safteUnits.elementAt( b.getInt() );
                SafteDevice d = (SafteDevice) unit.devices.elementAt( b.getInt() );
                d.value = b.getInt();
                d.status = b.getInt();
            }
        }
        return rc;
    }

    /** Turns the controller's statistics counting on or off. */
    public int setStatistic( boolean on ){
        return ask( new job() , IftMessageManager2.CMD_STATISTIC , on ? 1 : 0 );
    }

    public int getControllerEventCountStatistic( ControllerStatistic statistic ){
        job jb = new job();
        int rc = ask( jb , IftMessageManager2.CMD_STAT_CTRL_COUNT );
        if ( rc == 0 ){
            ByteBuffer b = IftMessageManager2.wrap( jb.getOutput() );
            statistic.setEventCount( b.getInt() , b.getInt() , b.getInt() );
        }
        return rc;
    }

    public int getControllerLastEventTimeStatistic( ControllerStatistic statistic ){
        job jb = new job();
        int rc = ask( jb , IftMessageManager2.CMD_STAT_CTRL_TIME );
        if ( rc == 0 ){
            ByteBuffer b = IftMessageManager2.wrap( jb.getOutput() );
            statistic.setLastEventTime( b.getInt() & 0xffffffffL , b.getInt() & 0xffffffffL ,
            b.getInt() & 0xffffffffL , b.getInt() & 0xffffffffL );
        }
        return rc;
    }

    public int getHostReqSecCountStatistic( HostStatistic statistic ){
        job jb = new job();
        int rc = ask( jb , IftMessageManager2.CMD_STAT_HOST_REQSEC );
        if ( rc == 0 ){
            ByteBuffer b = IftMessageManager2.wrap( jb.getOutput() );
            statistic.setReqSec( b.getInt() & 0xffffffffL , b.getInt() , b.getInt() , b.getInt() ,
            b.getInt() );
        }
        return rc;
    }

    public int getNetworkStatistics( NetworkStatistics statistics ){
        job jb = new job();
        int rc = ask( jb , IftMessageManager2.CMD_STAT_NET );
        if ( rc == 0 ){
            ByteBuffer b = IftMessageManager2.wrap( jb.getOutput() );
            statistics.setAll( b.getInt() , b.getInt() , b.getInt() , b.getInt() , b.getInt() ,
            b.getInt() , b.getInt() );
        }
        return rc;
    }

    /** Fetches the logical drives anew. */
    public int refreshLogicalComponent(){
        try{
            return workingMethod.getAgent().getLogicalComponents( new job() , this , rawData );
        }
        catch( IOException e ){
            return 3;
        }
    }

    /** kind 0 for a logical drive, 1 for a drive; index its index or cfg index. */
    int getCompletedStatus( int kind , int index , rspCompletedStatus status ){
        job jb = new job();
        int rc = ask( jb , IftMessageManager2.CMD_COMPLETED_STATUS , kind , index );
        if ( rc == 0 ){
            status.read( IftMessageManager2.wrap( jb.getOutput() ) );
        }
        return rc;
    }

    public String toString(){
        return name + " (firmware " + firmware + ", serial " + serial + ", cache " + cacheSize +
        "MB)";
    }
}
