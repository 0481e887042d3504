/*
 * Checks what a locked Device reads from the controller: channels and disks, reserved space, board
 * devices, statistics, and the progress of operations on logical drives and disks. lock runs
 * before every test, giving each test a fresh ControllerStandIn built from StandInFixture.STATE
 * and its own locked device. stop ends it afterwards, so no controller state carries from one test
 * to the next.
 */
package com.quadefen.raidclass;

import static org.junit.Assert.*;

import com.quadefen.raidclass.extSpec.rspCompletedStatus;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * What the views and the installer read from a locked controller, against the stand-in.
 */
public class DeviceTest {

    StandInFixture fixture;
    Device device;

    @Before
    public void lock() throws Exception{
        fixture = new StandInFixture( false );
        device = fixture.lock( fixture.connect( "10.0.0.1" ) , "device.log" );
    }

    @After
    public void stop(){
        fixture.stop();
    }

    /**
     * Returns the disk at index on channel 0, which holds all four disk lines of STATE.
     */
    Disk disk( int index ){
        Channel channel = (Channel) device.getScsiChannelList().elementAt( 0 );
        return (Disk) channel.getScsiDiskList().elementAt( index );
    }

    @Test
    public void channelsAndDrivesAreTheControllers(){
        Vector channels = device.getScsiChannelList();
        Channel drives = (Channel) channels.elementAt( 0 );
        // The expected types and modes follow the three channel lines of STATE, and disk 2's ids
        // follow its disk line.
        assertEquals( 1 , drives.getChannelType() );
        assertEquals( 0 , drives.getMode() );
        assertEquals( 1 , ( (Channel) channels.elementAt( 1 ) ).getMode() );
        assertEquals( 64 , ( (Channel) channels.elementAt( 2 ) ).getChannelType() );
        assertEquals( "Channel 0" , drives.toString() );
        Disk d = disk( 2 );
        assertEquals( 2 , d.getScsiId() );
        assertEquals( 0 , d.getScsiLun() );
        assertEquals( 2 , d.getCfgDiskIdx() );
        assertEquals( 0 , d.getLogicalChannelId() );
        assertEquals( 0 , d.getPhysicalChannelId() );
        assertEquals( 0 , d.getDrvResvSpace() );
    }

    @Test
    public void reservedSpaceIsGivenFromTheControllersSizes() throws Exception{
        assertEquals( 0 , device.getReservedSpaceBaseIndex() );
        assertEquals( 0 , device.setDiskReservedSpace( 0 , 0 , 0 , 1 , 0 ) );
        // Size 1 is accepted and 9 is refused. Unlocking and locking again reads the configuration
        // anew, so the 128 on disk 0 shows the accepted change stayed with the controller; 128 is
        // the second value of diskvalues in STATE.
        assertNotEquals( 0 , device.setDiskReservedSpace( 0 , 0 , 0 , 9 , 0 ) );
        assertEquals( 0 , device.unlock() );
        device = fixture.lock( fixture.connect( "10.0.0.1" ) , "device.log" );
        assertEquals( 128 , disk( 0 ).getDrvResvSpace() );
    }

    @Test
    public void boardDevicesAreReadAgainInPlace() throws Exception{
        SafteUnit board = (SafteUnit) device.getSafteUnitList().elementAt( 0 );
        // The board's four device lines, of types 2, 3, 5 and 11, give four groups, with the fan
        // first and the battery last.
        assertEquals( 2 , board.getTypeCode() );
        SafteDevice[][] groups = board.getDevices();
        assertEquals( 4 , groups.length );
        SafteDevice fan = groups[0][0];
        assertEquals( "Fan 0" , fan.getDeviceString() );
        assertEquals( 2 , fan.getDeviceTypeCode() );
        assertEquals( 11 , groups[3][0].getDeviceTypeCode() );
        // The same fan object is read again after each refresh, so the loop ends once a refresh
        // changes it in place. The loop gives up after 30 rounds of 100 ms.
        int status = fan.getStatus();
        for ( int i = 0; i < 30 && fan.getStatus() == status; i++ ){
            Thread.sleep( 100 );
            assertEquals( 0 , device.refreshSafteDeviceStatus( 2 , 1 ) );
        }
        assertNotEquals( status , fan.getStatus() );
        assertEquals( status == 0 ? 0 : 3000 , fan.getValue() );
    }

    @Test
    public void statisticsAreTheControllers() throws Exception{
        ControllerStatistic counts = new ControllerStatistic();
        assertEquals( 0 , device.getControllerEventCountStatistic( counts ) );
        // These values come from the stat.ctrl, stat.time and net lines of STATE.
        assertEquals( 2 , counts.getCtrlReset() );
        assertEquals( 310 , counts.getPreFwVer() );
        assertEquals( 1 , counts.getParityMemErr() );
        ControllerStatistic times = new ControllerStatistic();
        assertEquals( 0 , device.getControllerLastEventTimeStatistic( times ) );
        assertEquals( 1000 , times.getTmCtrl() );
        assertEquals( 4000 , times.getTmParityMemErr() );
        NetworkStatistics net = new NetworkStatistics();
        assertEquals( 0 , device.getNetworkStatistics( net ) );
        assertEquals( 2 , net.getTransmissionSpeed() );
        assertTrue( net.getTotalPacketsReceived() >= 2 * net.getTotalPacketsTransmitted() );

        // Host request counts are read 1.5 seconds apart while statistics are on, so the write
        // count must grow in between.
        HostStatistic before = new HostStatistic();
        HostStatistic after = new HostStatistic();
        assertEquals( 0 , device.setStatistic( true ) );
        device.getHostReqSecCountStatistic( before );
        Thread.sleep( 1500 );
        device.getHostReqSecCountStatistic( after );
        assertTrue( after.diffTotalWriteNumbers( before ) > 0 );
        assertEquals( 0 , device.setStatistic( false ) );
    }

    @Test
    public void progressMovesAndOperationsEnd() throws Exception{
        // Logical drives 0, 1 and 2 are the rebuild, parity and expand lines of STATE, and disks
        // 1, 2 and 3 are the clone, copy and mediacheck disk lines.
        LogicalDrive rebuilding = (LogicalDrive) device.getLogicalDriveList().elementAt( 0 );
        rspCompletedStatus first = new rspCompletedStatus();
        rspCompletedStatus later = new rspCompletedStatus();
        assertEquals( 0 , rebuilding.getCompletedStatus( first ) );
        assertEquals( 1 , first.getLdStatus() );
        assertEquals( 300 , first.getTotalRebuildCount() );
        Thread.sleep( 1500 );
        rebuilding.getCompletedStatus( later );
        assertTrue( later.getCompletedRebuildCount() > first.getCompletedRebuildCount() );

        LogicalDrive checking = (LogicalDrive) device.getLogicalDriveList().elementAt( 1 );
        checking.getCompletedStatus( first );
        assertEquals( 1 , first.getState() & 1 );
        LogicalDrive expanding = (LogicalDrive) device.getLogicalDriveList().elementAt( 2 );
        expanding.getCompletedStatus( first );
        assertEquals( 2 , first.getState() & 2 );
        assertEquals( 30 , first.getTotalExpandCount() );
        disk( 1 ).getCompletedStatusForCloneOrCopy( first );
        // The clone disk reports 0x11 and the copy disk 0x13, so the status tells the two
        // operations apart.
        assertEquals( 0x11 , first.getLdStatus() );
        disk( 2 ).getCompletedStatusForCloneOrCopy( first );
        assertEquals( 0x13 , first.getLdStatus() );
        assertEquals( 80 , first.getTotalCopyOrCloneCount() );
        disk( 3 ).getCompletedStatusForCloneOrCopy( first );
        assertEquals( 1 , first.getState() & 1 );
        assertEquals( 1 , first.getIterationCount() );

        // About eight seconds after the first read, the rebuild has ended with status 0 and the
        // clone disk reports 1. After refreshLogicalComponent, the first drive's text ends in
        // status 0 as well.
        Thread.sleep( 6500 );
        rebuilding.getCompletedStatus( later );
        assertEquals( 0 , later.getLdStatus() );
        disk( 1 ).getCompletedStatusForCloneOrCopy( later );
        assertEquals( 1 , later.getLdStatus() );
        assertEquals( 0 , device.refreshLogicalComponent() );
        assertTrue( device.getLogicalDriveList().elementAt( 0 ).toString().endsWith( "status 0" ) );
    }
}
