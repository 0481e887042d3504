package com.quadefen.raidclass;

import com.quadefen.raidclass.event.EventNotifierList;
import com.quadefen.raidclass.event.registeredDeviceTable;
import com.quadefen.raidclass.extSpec.rawDataManager;
import com.quadefen.raidclass.job.ioMonitor2;
import com.quadefen.raidclass.job.job;
import com.quadefen.raidclass.job.jobRunner;
import com.quadefen.raidclass.job.waitJobList;
import com.quadefen.raidclass.message.IftMessageManager2;
import com.quadefen.raidclass.method.Method;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * <P>The connection to a controller and the devices it serves. A subclass says how the
 * connection is opened and logged on, and how a device is locked.</P>
 */
public abstract class Agent {

    public static final String VERSION = "2.1";

    String ip = null;
    int portNumber = 58632;
    Socket so = null;
    waitJobList jobs = null;
    jobRunner jobRunner = null;
    ioMonitor2 ioMonitor = null;
    Thread monitor = null;
    IftMessageManager2 manager = null;
    /** The devices that take event notices and lock changes, by device id. */
    registeredDeviceTable eventDevices = null;
    /** The devices whose events are polled. */
    Vector noregeventDevices = new Vector();
    EventNotifierList notifierList = null;
    EventProcessor processor = null;
    NonRegEventProcessor nonRegProcessor = null;
    Thread processorT = null;
    Thread processorN = null;
    int[] callbackData = null;
    /** The status and error of the last request. */
    int status = 0;
    int error = 0;
    Vector devices = new Vector();

    void dumpVersion(){
        System.out.println( "RAID controller library " + VERSION );
    }

    void setError( int status , int error ){
        this.status = status;
        this.error = error;
    }

    /** Opens the connection; 0 on success. */
    abstract int initializeComponent();

    /** The logon request, or null when it can't be built. */
    abstract job createLogonJob();

    /** What follows the logon; 0 on success. */
    abstract int doAfterLogon();

    abstract int lock( int flag , byte[] lockHolder , Device device , rawDataManager rawData );

    abstract int forceLock( int flag , byte[] lockHolder , Device device ,
    rawDataManager rawData );

    abstract int unlock( Device device );

    /**
     * Connects to the controller, logs on and learns which devices it serves.
     * @return 0 on success
     */
    public int connect(){
        int rc = initializeComponent();
        if ( rc != 0 ){
            return rc;
        }
        job jb = createLogonJob();
        rc = 2;
        try{
            if ( jb != null ){
                jobRunner.run( jb );
                if ( ( rc = jb.status2Rc() ) == 0 && ( rc = doAfterLogon() ) == 0 ){
                    jb = new job();
                    if ( ( rc = request( jb , null , IftMessageManager2.CMD_GET_DEVICES ) ) == 0 ){
                        ByteBuffer b = IftMessageManager2.wrap( jb.getOutput() );
                        devices = new Vector();
                        for ( int i = b.getInt(); i > 0; i-- ){
                            devices.addElement( new Device( new Method( this , b.getInt() ) ) );
                        }
                    }
                }
            }
        }
        catch( IOException e ){
            rc = 3;
        }
        if ( rc != 0 ){
            disconnect();
        }
        return rc;
    }

    /** The Devices the controller serves. */
    public Vector getAllComm(){
        return devices;
    }

    /** Closes the connection; requests still waiting end as lost. */
    public void disconnect(){
        try{
            if ( so != null ){
                so.close();
            }
        }
        catch( IOException e ){
        }
        if ( processorT != null ){
            processorT.interrupt();
            processorT = null;
        }
        if ( processorN != null ){
            processorN.interrupt();
            processorN = null;
        }
    }

    /** Sends a request built in message under the request id jid; 0 on success. */
    int send( job jb , byte[] message , int jid ) throws IOException{
        jb.setMessage( message );
        jb.setRequestId( jid );
        jobRunner.run( jb );
        setError( jb.getStatus() , jb.getError() );
        return jb.status2Rc();
    }

    /** Sends a request of int parameters about device (null for none); jb gets the reply. */
    int request( job jb , Device device , int command , int... parameters ) throws IOException{
        int jid = job.getAndIncId();
        return send( jb , manager.createRequest( jid , command ,
        device == null ? 0 : device.getWorkingMethod().getDeviceId() , parameters ) , jid );
    }

    int sendLockAndWait( job jb , byte[] buffer , Device device )
    throws IOException, InterruptedException{
        int jid = job.getAndIncId();
        manager.createLockMessage( buffer , buffer.length , jid ,
        device.getWorkingMethod().getDeviceId() , 0 );
        return send( jb , buffer , jid );
    }

    int sendUnlockAndWait( job jb , byte[] buffer , Device device )
    throws IOException, InterruptedException{
        int jid = job.getAndIncId();
        manager.createUnlockMessage( buffer , buffer.length , jid ,
        device.getWorkingMethod().getDeviceId() );
        return send( jb , buffer , jid );
    }

    /** Fetches the controller's name, firmware, serial number, cache and first event index. */
    int getControllerCfg( job jb , Device device , rawDataManager rawData ) throws IOException{
        int rc = request( jb , device , IftMessageManager2.CMD_CTRL_CFG );
        if ( rc == 0 ){
            ByteBuffer b = IftMessageManager2.wrap( jb.getOutput() );
            device.name = IftMessageManager2.readString( b );
            device.firmware = IftMessageManager2.readString( b );
            device.serial = b.getInt();
            device.cacheSize = b.getInt();
            device.firstEventIndex = b.getInt();
        }
        return rc;
    }

    /** Fetches the channels and their drives. */
    int getPhysicalComponents( job jb , Device device , rawDataManager rawData )
    throws IOException{
        int rc = request( jb , device , IftMessageManager2.CMD_CHANNELS );
        if ( rc == 0 ){
            ByteBuffer b = IftMessageManager2.wrap( jb.getOutput() );
            Vector channels = new Vector();
            for ( int i = b.getInt(); i > 0; i-- ){
                channels.addElement( new Channel( device , b ) );
            }
            device.channels = channels;
        }
        return rc;
    }

    /** Fetches the logical drives. */
    int getLogicalComponents( job jb , Device device , rawDataManager rawData )
    throws IOException{
        int rc = request( jb , device , IftMessageManager2.CMD_LOGICAL );
        if ( rc == 0 ){
            ByteBuffer b = IftMessageManager2.wrap( jb.getOutput() );
            Vector drives = new Vector();
            for ( int i = b.getInt(); i > 0; i-- ){
                drives.addElement( new LogicalDrive( device , b ) );
            }
            device.logicalDrives = drives;
        }
        return rc;
    }

    /** The int list a reply holds: its count, then the values. */
    static int[] readValues( job jb ){
        ByteBuffer b = IftMessageManager2.wrap( jb.getOutput() );
        int[] values = new int[b.getInt()];
        for ( int i = 0; i < values.length; i++ ){
            values[i] = b.getInt();
        }
        return values;
    }

    /** Fetches value list number list into slot of the rawDataManager. */
    int getAvailableValueList( int list , Device device , rawDataManager rawData , int slot )
    throws IOException{
        job jb = new job();
        int rc = request( jb , device , IftMessageManager2.CMD_VALUE_LIST , list );
        rawData.setAvailableValueList( slot , rc == 0 ? readValues( jb ) : null );
        return rc;
    }

    /** Fetches the reserved-space sizes a drive can be given into slot. */
    int getDiskAvailableValueList( Device device , rawDataManager rawData , int slot )
    throws IOException{
        job jb = new job();
        int rc = request( jb , device , IftMessageManager2.CMD_DISK_VALUE_LIST );
        rawData.setDiskAvailableValueList( slot , rc == 0 ? readValues( jb ) : null );
        return rc;
    }

    int getCrossReferenceValueList( Device device , rawDataManager rawData ) throws IOException{
        job jb = new job();
        int rc = request( jb , device , IftMessageManager2.CMD_XREF_LIST );
        rawData.setCrossReferenceValueList( rc == 0 ? readValues( jb ) : null );
        return rc;
    }

    /** Fetches the board, enclosure and I2C bus units and their devices. */
    int getAllSafteDevices( job jb , Device device , rawDataManager rawData ) throws IOException{
        int rc = request( jb , device , IftMessageManager2.CMD_SAFTE_DEVICES );
        if ( rc == 0 ){
            ByteBuffer b = IftMessageManager2.wrap( jb.getOutput() );
            Vector units = new Vector();
            for ( int i = b.getInt(); i > 0; i-- ){
                units.addElement( new SafteUnit( b ) );
            }
            device.safteUnits = units;
        }
        return rc;
    }

    /** Registers the device for event notices, or drops it. */
    int eventRegisterOrUnregister( job jb , boolean register , Device device )
    throws IOException, InterruptedException{
        return request( jb , device , IftMessageManager2.CMD_EVENT_REGISTER , register ? 1 : 0 );
    }
}
