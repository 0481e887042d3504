/*
 * Exercises Agent2 and its Device against a ControllerStandIn started by StandInFixture:
 * connecting, locking, force locking, event logging and a dropped connection. It also checks how
 * IftMessageManager2 lays out requests and how job numbers them. stop runs after every test, even
 * a failed one, and ends the fixture a test made.
 */
package com.quadefen.raidclass;

import static org.junit.Assert.*;

import com.quadefen.raidclass.job.job;
import com.quadefen.raidclass.message.IftMessageManager2;

import org.junit.After;
import org.junit.Test;

/**
 * Connecting, locking, force locking and events, against the controller stand-in.
 */
public class AgentTest {

    /**
     * Left null by the two tests that only build messages, which is why stop checks it.
     */
    StandInFixture fixture;

    @After
    public void stop(){
        if ( fixture != null ) fixture.stop();
    }

    @Test
    public void lockFetchesTheConfiguration() throws Exception{
        fixture = new StandInFixture( false );
        Agent2 agent = fixture.connect( "10.0.0.1" );
        // One device is reported, and the counts below match StandInFixture.STATE: three channel
        // lines, four disks on channel 0, three ld lines and three unit lines.
        assertEquals( 1 , agent.getAllComm().size() );
        Device device = fixture.lock( agent , "a.log" );
        assertEquals( 3 , device.getScsiChannelList().size() );
        assertEquals( 4 , ( (Channel) device.getScsiChannelList().elementAt( 0 ) )
        .getScsiDiskList().size() );
        assertEquals( 3 , device.getLogicalDriveList().size() );
        assertEquals( 3 , device.getSafteUnitList().size() );
        assertTrue( device.toString().startsWith( "Test Controller" ) );
        assertEquals( 0 , device.unlock() );
    }

    @Test
    public void aSecondHostIsRefusedAndForcesTheLock() throws Exception{
        fixture = new StandInFixture( false );
        Agent2 first = fixture.connect( "10.0.0.1" );
        fixture.lock( first , "first.log" );

        Agent2 second = fixture.connect( "10.0.0.2" );
        Device device = (Device) second.getAllComm().elementAt( 0 );
        // The refused lock fills holder with the address of the host that holds the lock, here the
        // first agent's 10.0.0.1.
        byte[] holder = new byte[4];
        assertEquals( IftMessageManager2.ERR_LOCKED ,
        device.lock( device.getMethod()[0] , 0 , holder ) );
        assertArrayEquals( new byte[] { 10 , 0 , 0 , 1 } , holder );
        // An eight-byte holder is refused the same way.
        assertEquals( IftMessageManager2.ERR_LOCKED ,
        device.lock( device.getMethod()[0] , 0 , new byte[8] ) );
        // forceLock takes the lock from the first host. Afterwards the configuration can be read,
        // and the first host's log reports the takeover within five seconds.
        assertEquals( 0 , device.forceLock( device.getMethod()[0] , 0 , holder ) );
        assertEquals( 3 , device.getLogicalDriveList().size() );
        assertTrue( fixture.logTells( "first.log" , "taken by host 10.0.0.2" , 5 ) );
        assertEquals( 0 , device.unlock() );
    }

    @Test
    public void registeredEventsReachTheLog() throws Exception{
        fixture = new StandInFixture( false );
        fixture.lock( fixture.connect( "10.0.0.1" ) , "events.log" );
        assertTrue( fixture.logTells( "events.log" , "rebuild completed" , 15 ) );
    }

    @Test
    public void anOldAgentsEventsArePolled() throws Exception{
        fixture = new StandInFixture( true );
        Device device = fixture.lock( fixture.connect( "10.0.0.1" ) , "old.log" );
        // The fixture was built with true, so the device reports that it gets no event
        // notification. The event held before the lock must still reach the log.
        assertTrue( device.getnoeventnotify() );
        // the event the controller held before the lock, then one that came after it
        assertTrue( fixture.logTells( "old.log" , "Controller initialized" , 1 ) );
        assertTrue( fixture.logTells( "old.log" , "rebuild completed" , 15 ) );
    }

    @Test
    public void aLostConnectionEndsTheRequestsThatWait() throws Exception{
        fixture = new StandInFixture( false );
        Device device = fixture.lock( fixture.connect( "10.0.0.1" ) , "lost.log" );
        // With the controller stopped while the device is locked, both later requests return 3
        // rather than waiting. That is the code an unanswered job's status2Rc gives below.
        fixture.stop();
        assertEquals( 3 , device.setStatistic( true ) );
        assertEquals( 3 , device.unlock() );
    }

    @Test
    public void aJobIsAnsweredUnderTheIdItsMessageCarries() throws Exception{
        byte[] buffer = new byte[52];
        // Each call to getId moves the id on, which the later getId() > id assertion checks.
        int id = job.getId();
        new IftMessageManager2().createLogonRequest( buffer , buffer.length , id , 4 ,
        "10.0.0.1" );
        job jb = new job( buffer , buffer.length );
        assertEquals( id , jb.getRequestId() );
        assertTrue( job.getId() > id );
        assertEquals( 3 , jb.status2Rc() );
    }

    @Test
    public void requestsCarryTheirSizeThePassthroughFlagAndTheHost() throws Exception{
        IftMessageManager2 manager = new IftMessageManager2();
        manager.setPassthroughFlag( 1 );
        byte[] logon = new byte[52];
        manager.createLogonRequest( logon , 52 , 7 , 2 , "10.1.2.3" );
        // Field 0 holds 52, the buffer size passed, field 16 the passthrough flag set above, and
        // field 32 the argument 2; bytes 36 to 39 hold the host's address.
        assertEquals( 52 , IftMessageManager2.field( logon , 0 ) );
        assertEquals( 1 , IftMessageManager2.field( logon , 16 ) );
        assertEquals( 2 , IftMessageManager2.field( logon , 32 ) );
        assertArrayEquals( new byte[] { 10 , 1 , 2 , 3 } ,
        java.util.Arrays.copyOfRange( logon , 36 , 40 ) );
        byte[] unlock = new byte[80];
        manager.createUnlockMessage( unlock , 80 , 8 , 0 );
        // The unlock message is 48 bytes even in an 80-byte buffer, while a 48-byte buffer is too
        // short for a force-lock message and throws IOException.
        assertEquals( 48 , IftMessageManager2.field( unlock , 0 ) );
        try{
            manager.createForceLockMessage( new byte[48] , 48 , 9 , 0 , 0 );
            fail( "a short buffer" );
        }
        catch( java.io.IOException e ){
        }
    }
}
