package com.quadefen.raidclass;

import com.quadefen.raidclass.event.EventNotifierList;
import com.quadefen.raidclass.event.registeredDevice;
import com.quadefen.raidclass.event.registeredDeviceTable;
import com.quadefen.raidclass.extSpec.rawDataManager;
import com.quadefen.raidclass.job.LockChangeProcessor;
import com.quadefen.raidclass.job.ioMonitor2;
import com.quadefen.raidclass.job.job;
import com.quadefen.raidclass.job.jobRunner;
import com.quadefen.raidclass.job.waitJobList;
import com.quadefen.raidclass.message.IftMessageManager2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

/**
 * <P>This class acts as an agent of device. All controller of this Device have
 * to hook to this agent before operating. This is how the synchronization of
 * operating controller has been done.</P>
 * <P>It associates with a jobRunner to handle the request to controllers and
 * associates with a ioMonitor to handle controller's response.</P>
 * @see jobRunner
 * @see ioMonitor
 *
 */

public class Agent2 extends Agent{
    
    String myIp = null;
    /**
     * Passthrough flag given to lock or forceLock. It is applied only after
     * fetchControllerInformation succeeds, because that method restores the earlier flag when it
     * ends.
     */
    int agentFlag = 0x00;
    LockChangeProcessor lockChangeProcessor = null;
    boolean sendIpFlag = false;
    /**
     * Created in initializeComponent but started only by the first successful lock or forceLock.
     */
    Thread lockChangeProcessorT = null;
    /**
     * Constructor. In this constructor, we initialize all stuffs that needs
     * to prepare to connect to controller of this device.
     */
    public  Agent2(){
        super();
    }
    
    /**
     * Connects to the local host on the default port 58632.
     */
    public  Agent2( String myIp ){
        this( "127.0.0.1" , 58632 , myIp );
    }
    /**
     * Constructor. In this constructor, we initialize all stuffs that needs
     * to prepare to connect to controller of this device.
     * @param agentIp ip address of controller
     * @param port port number of controller, -1 for the default port
     */
    public  Agent2( String agentIp , int port ){
        // -1 selects the same default port 58632 that the one-argument constructor uses.
        if ( port == -1 ){
            port = 58632;
        }
        // myIp stays null here, so a logon with sending enabled passes a null address.
        this.init( agentIp , port , null );
    }
    /**
     * Constructor. In this constructor, we initialize all stuffs that needs
     * to prepare to connect to controller of this device.
     * @param agentIp ip address of controller
     * @param port port number of controller
     * @param myIp ip address of this host
     */
    public  Agent2( String agentIp , int port , String myIp ){
        this.init( agentIp , port , myIp );
    }
    
    public String getMyIp(){
        return myIp;
    }
    
    public void enableSendMyIpWhenLogon( boolean sendIpflag ){
        this.sendIpFlag = sendIpflag;
    }
    
    /**
     * Synchronized on the agent, so flag access is ordered with lock, forceLock and unlock, which
     * hold the same monitor.
     */
    synchronized public int getPassthroughFlag(){
        return manager.getPassthroughFlag();
    }
    
    synchronized public void setPassthroughFlag( int flag ){
        manager.setPassthroughFlag( flag );
    }
    
    public void setMyIp( String myIp ){
        this.myIp = myIp;
    }
    
    /**
     * Builds the components without opening a connection; the socket is opened in
     * initializeComponent. Order matters: each constructor takes the object built on the line
     * before it.
     */
    private void init( String agentIp , int port , String myIp ){
        dumpVersion();
        
        this.myIp = myIp;
        ip = agentIp;
        portNumber = port;
        jobRunner = new jobRunner( false );
        eventDevices = new registeredDeviceTable();
        lockChangeProcessor = new LockChangeProcessor( eventDevices );
        ioMonitor = new ioMonitor2( false , lockChangeProcessor );
        notifierList = new EventNotifierList();
        processor = new EventProcessor( false );
        nonRegProcessor = new NonRegEventProcessor( noregeventDevices );
        manager = new IftMessageManager2();
        // Three callback values; the third, 350, is the same code sendForceLockAndWait presets
        // with setError.
        callbackData = new int[3];
        callbackData[0] = 0;
        callbackData[1] = 0;
        callbackData[2] = 350;
    }
    
    /**
     * <p>It is an intermediate function used by concrete constructor to
     * initialize several stuffs that works for all type of constructors
     * </p>
     * @return a completion code : 0 stands for success and positive value
     *  stands for an unknown error.
     */
    int initializeComponent(){
        // A new list on every call. The same instance goes to both jobRunner and ioMonitor.
        jobs = new waitJobList();
        // Returns 0 on success or 3 on IOException.
        int rc = 2;
        
        try{
            so = new Socket( ip , portNumber );
            // A timeout of 0 makes reads block with no limit, so ioMonitor waits for controller
            // output indefinitely.
            so.setSoTimeout( 0 );
            jobRunner.initialize( jobs ,
            new BufferedOutputStream( so.getOutputStream() , 4096 ) );
            ioMonitor.initialize( new BufferedInputStream( so.getInputStream() , 4096 ) ,
            jobs , notifierList );
            monitor = new Thread( ioMonitor , "ioMonitor" );
            // Daemon threads do not keep the JVM alive on exit.
            monitor.setDaemon( true );
            lockChangeProcessorT = new Thread( lockChangeProcessor , "LCN processor" );
            lockChangeProcessorT.setDaemon( true );
            // Started only after both streams are initialized.
            monitor.start();
            rc = 0;
        }
        catch( IOException e ){
            e.printStackTrace();
            rc = 3;
        }
        return rc;
    }
    
    /**
     * <p>It creates a job which is used to send device simple logon protocol
     * </p>
     * @see Agent2#initializeComponent()
     * @return the logon job, or null if the request could not be created.
     */
    job createLogonJob(){
        byte[] buffer;
        job jb = null;
        String ip = null;
        // The host address goes into the logon request only when enableSendMyIpWhenLogon(true) was
        // called; otherwise null is passed.
        if ( sendIpFlag ){
            ip = myIp;
        }
        try{
            buffer = new byte[52];
            manager.createLogonRequest( buffer , buffer.length , job.getId() , 4 , ip );
            
            jb = new job( buffer , buffer.length );
        }
        catch( IOException e ){
            // Callers must handle null when the 52-byte request cannot be built.
            jb = null;
        }
        return jb;
    }
    
    /**
     * <p>This function is an essential step of all constructor.
     * We send an issueJob with buffer created by createQueryModeMessage
     * to the controller of this device after logon has been done.</p>
     * @return a completion code : 0 stands for success and positive value
     * stands for an unknown error.
     */
    int doAfterLogon(){
        byte[] buffer;
        job jb;
        // 6 is returned when building or sending the 44-byte query fails with IOException;
        // otherwise the job's status decides.
        int rc = 6;
        try{
            buffer = new byte[44];
            manager.createQueryModeMessage( buffer, buffer.length,
            job.getId() );
            
            jb = new job( buffer , buffer.length );
            jobRunner.run( jb );
            buffer = null;
            rc = jb.status2Rc();
        }
        catch( IOException e ){
        }
        return rc;
    }
    
    /**
     * <p>It fetches a whole controller information from the device which
     * has been bound to this agent. This includes controller bus information,
     * logical drive information, drive information and so on.
     * </p>
     * @param jb input parameter
     * @param device input parameter
     * @throws InterruptedException, IOException, IllegalAccessException
     * @return a completion code : 0 stands for success.
     */
    public int fetchControllerInformation( job jb, Device device,
    rawDataManager rawData )
    throws IOException,InterruptedException, IllegalAccessException{
        boolean isRegistered = true;
        // Passthrough is forced to 1 for the whole fetch. The saved value is written back however
        // the fetch ends.
        int iflag = manager.getPassthroughFlag();
        manager.setPassthroughFlag(1);
        int rc;
        try{
        // Each stage runs only if the previous one returned 0.
        if ( ( rc = getControllerCfg( jb , device , rawData ) ) == 0 ){
            if ( ( rc = getPhysicalComponents( jb , device , rawData ) ) == 0 ){
                if ( ( rc = getLogicalComponents( jb , device , rawData ) ) == 0 ){
                    // Fetches value lists 4 to 7 into slots 0 to 3 and stops at the first failure.
                    // rc is reassigned by the next two calls, so the loop result does not gate
                    // later steps.
                    for ( int i = 0; i < 4 ; i++ ){
                        rc = getAvailableValueList( 4 + i , device , rawData , i );
                        if ( rc != 0 ){
                            break;
                        }
                    }
                    rc = getDiskAvailableValueList( device , rawData , 0 );
                    rc = getCrossReferenceValueList( device , rawData );
                    // Event setup runs for every result except 3.
                    if ( ( rc = getAllSafteDevices( jb , device , rawData ) ) != 3){
                        // A nonzero reply switches the device to polling. It is marked
                        // noeventnotify, its pending events are drained, and it moves from
                        // eventDevices to noregeventDevices.
                        if(device.getEvent( device.getFirstOldAgentEventIndex() , 1 , new Vector() ) != 0 ){
                            // get current date and time
                            device.getDateTime();
                            device.setnoeventnotify();
                            Vector getEvents = new Vector();
                            // Repeats until sendGetEvent returns nonzero. Events are written only
                            // when whoCallMe is 1; the vector is cleared and reused each pass.
                            while( device.sendGetEvent( getEvents ) == 0 ){
                                if ( device.whoCallMe == 1 ) device.getEventlog().writeEvent( getEvents );
                                getEvents.removeAllElements();
                            }
                            noregeventDevices.addElement( device );
                            eventDevices.removeRegisteredDevice(
                            new Integer( device.getWorkingMethod().getDeviceId() ) );
                            // One polling thread per agent, shared by all polled devices.
                            if(processorN == null ){
                                processorN = new Thread( nonRegProcessor , "NotRegEventProcessor Thread" );
                                processorN.setDaemon( true );
                                processorN.start();
                            }
                        }
                        else{
                            if ( ( rc = eventRegisterOrUnregister( jb, isRegistered, device ) ) == 0){
                                // One event processor thread per agent, started by the first
                                // successful registration.
                                if(processorT == null ){
                                    processor.init( notifierList , eventDevices );
                                    processorT = new Thread( processor , "eventProcessor Thread" );
                                    processorT.setDaemon( true );
                                    processorT.start();
                                }
                            }
                            else if( rc == 12 ){
                                // On result 12 the registration is undone. The undo result is
                                // ignored, so rc stays 12.
                                eventRegisterOrUnregister( jb, false , device );
                            }
                        }
                    }
                }
            }
        }
        }
        finally{
        manager.setPassthroughFlag( iflag );
        }
        return rc;
    }
    
    /**
     * Force Lock a controller to a specific host.
     *
     * @param lockHolder The information about which host who is locking this
     * controller.
     * @return a completion code : 0 stands for success and positive value
     *  stands for an unknown error.
     */
    
    synchronized int forceLock( int flag , byte[] lockHolder , Device device ,
    rawDataManager rawData ){
        //process lock related stuffs
        byte buffer[] = new byte[80];
        boolean lockHasBeenSent = false;
        // Kept so it can be applied as the passthrough flag once the fetch succeeds.
        agentFlag = flag;
        Integer lockedDeviceId = new Integer( device.getWorkingMethod().getDeviceId() );
        // The device enters the table shared with lockChangeProcessor before the lock request goes
        // out.
        eventDevices.putRegisteredDevice(
        lockedDeviceId,
        new registeredDevice(
        device.getWorkingMethod().getDeviceId(),
        device ) );
        job jb = new job();
        int rc;
        try{
            if ( ( rc = sendForceLockAndWait( jb, buffer, device ) ) == 0){
                if ( lockChangeProcessorT.isAlive() == false ){
                    lockChangeProcessorT.start();
                }
                lockHasBeenSent = true;
                byte[] out = jb.getOutput();
                // Copies lockHolder.length bytes starting at offset 4 of the reply. An 8-byte
                // holder needs a reply of at least 12 bytes.
                System.arraycopy( out, 4, lockHolder, 0, lockHolder.length );
                
                if ( ( rc = fetchControllerInformation( jb, device, rawData ) ) == 0){
                    manager.setPassthroughFlag( agentFlag );
                }
            }
        }
        catch (IOException e) {
            // All three exception kinds map to 3.
            rc = 3;
        }
        catch (IllegalAccessException e) {
            rc = 3;
        }
        catch (InterruptedException e) {
            rc = 3;
        }
        try{
            // If the lock was granted but a later step failed, the lock is released. Result 11
            // keeps the lock.
            if ( ( rc != 0 ) &&
                    ( rc != 11 ) && lockHasBeenSent ){
                byte unlockBuffer[] = new byte[48];
                int unlockRc = sendUnlockAndWait( jb, unlockBuffer, device );
                // Unlock results 0, 13 and 14 keep the earlier rc; any other unlock failure
                // replaces it.
                if ( ( unlockRc != 0 ) && ( unlockRc != 13 ) &&
                ( unlockRc != 14 )){
                    rc = unlockRc;
                }
            }
        }
        catch (InterruptedException e) {
            rc = 3;
        }
        catch (IOException e) {
            rc = 3;
        }
        return rc;
    }
    
    /**
     * Lock a controller to the current host.
     * @return a completion code : 0 stands for success and positive value
     *  stands for an unknown error.
     */
    
    synchronized int lock( int flag , byte[] lockHolder , Device device ,
    rawDataManager rawData ){
        //process lock related stuffs
        byte buffer[] = new byte[80];
        boolean lockHasBeenSent = false;
        agentFlag = flag;
        Integer lockedDeviceId = new Integer( device.getWorkingMethod().getDeviceId() );
        eventDevices.putRegisteredDevice(
        lockedDeviceId,
        new registeredDevice(
        device.getWorkingMethod().getDeviceId(),
        device ) );
        job jb = new job();
        int rc;
        try{
            if ( ( rc = sendLockAndWait( jb , buffer, device ) ) == 0){
                if ( lockChangeProcessorT.isAlive() == false ){
                    lockChangeProcessorT.start();
                }
                lockHasBeenSent = true;
                if ( ( rc = fetchControllerInformation( jb, device, rawData ) ) == 0){
                    manager.setPassthroughFlag( agentFlag );
                }
            }else{
                // When the lock is refused, the reply may name the current holder. It is copied
                // only when the reply holds the whole holder after its first 4 bytes.
                byte[] out = jb.getOutput();
                if ( out != null  && out.length >= 4 + lockHolder.length )
                    System.arraycopy( out, 4, lockHolder, 0, lockHolder.length );
            }
        }
        catch (IOException e) {
            rc = 3;
        }
        catch (IllegalAccessException e) {
            rc = 3;
        }
        catch (InterruptedException e) {
            rc = 3;
        }
        try{
            if ( ( rc != 0 ) &&
                    ( rc != 11 ) && lockHasBeenSent ){
                // The earlier error stays when the unlock succeeds; a failed unlock replaces it.
                int unlockRc = sendUnlockAndWait( jb, buffer, device );
                if ( unlockRc != 0 ){
                    rc = unlockRc;
                }
            }
        }
        catch (InterruptedException e) {
            rc = 3;
        }
        catch (IOException e) {
            rc = 3;
        }
        
        return rc;
    }
    
    int sendForceLockAndWait( job jb, byte[] buffer, Device device )
    throws IOException, InterruptedException{
        int rc = 0;
        int deviceId = device.getWorkingMethod().getDeviceId();
        // A fresh id from the shared counter is written into both the message and the job, tying
        // the reply to this request.
        int jid = job.getAndIncId();
        // Preset error (1, 350) stays in place if the job leaves it unchanged; it is overwritten
        // with the job's own status below.
        setError( 1 , 350 );
        
        manager.createForceLockMessage(
        buffer , buffer.length , jid , deviceId, 0 );
        jb.setMessage( buffer );
        jb.setRequestId( jid );
        jobRunner.run( jb );
        setError( jb.getStatus() , jb.getError() );
        rc = jb.status2Rc();
        return rc;
    }
    
    /**
     * Unlock the device which is locked by current host.
     *
     * @return a completion code : 0 stands for success and positive value
     *  stands for an unknown error.
     */
    synchronized int unlock( Device device ){
        //process lock related stuffs
        boolean isRegistered = false;
        int rc;
        try {
            byte buffer[] = new byte[48];
            job jb = new job();
            // Polled devices were never registered for events, so no unregister is sent and rc
            // starts at 0.
            if(device.getnoeventnotify()){
                rc = 0;
                // Stops the polling thread when no polled device remains; the next polled device
                // starts it anew.
                noregeventDevices.remove(device);
                if (noregeventDevices.size() == 0 && processorN != null){
                    processorN.interrupt();
                    processorN = null;
                }
            }
            else{
                // Stops the event processor when no registered devices remain; the next registration
                // starts it anew.
                eventDevices.removeRegisteredDevice(
                new Integer( device.getWorkingMethod().getDeviceId() ) );
                if( eventDevices.getRegisteredDeviceEnumeration().hasMoreElements() == false &&
                processorT != null ){
                    processorT.interrupt();
                    processorT = null;
                }
                rc = eventRegisterOrUnregister( jb, isRegistered, device );
            }
            // The unlock is sent only after unregistering succeeded.
            if ( rc == 0 ){
                rc = sendUnlockAndWait( jb, buffer, device );
                
            }
        }
        catch (InterruptedException e) {
            rc = 3;
        }
        catch (IOException e) {
            rc = 3;
        }
        return rc;
    }
    
}
