/*
 * Starts a ControllerStandIn from a state file in a new temporary folder, and hands out connected
 * agents and locked devices for tests in several packages. The constructors write the state and
 * start the controller; connect and lock build on the running controller. logTells polls the event
 * logs kept in the same folder. stop ends the controller and then disconnects every agent that
 * connect has made.
 */
package com.quadefen.raidclass;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import standin.ControllerStandIn;

/**
 * Starts the controller stand-in on a free port with a small state file, and connects agents to
 * it, for the tests of every part.
 */
public class StandInFixture {

    /**
     * The default controller, with channels, disks, logical drives, board units, statistics and
     * one stored event. InstallerTest edits its ftp lines and types its password, pw.
     */
    public static final String STATE =
        "name = Test Controller\nfirmware = 1.23A\nserial = 4711\ncache = 256\ndevice.id = 0\n"
        + "password = pw\nftp.port = 0\nhold = 3\nstep = 1\n"
        + "values 4 = 4 8 16\nvalues 5 = 0 1\nvalues 6 = 0 1 3 5\nvalues 7 = 0 1\n"
        + "diskvalues = 0 128 256\nxref = 0 0 1 1\n"
        + "channel 0 0 1 0\nchannel 1 1 1 1\nchannel 2 2 64 0\n"
        + "disk 0 0 0 0 10000 0 1\n"
        + "disk 0 1 0 1 10000 0 1 clone 4 100\n"
        + "disk 0 2 0 2 10000 0 1 copy 4 80\n"
        + "disk 0 3 0 3 10000 0 1 mediacheck 3 50 2\n"
        + "ld 0 1234 5 20000 0 0,1 rebuild 4 300\n"
        + "ld 1 2345 1 10000 0 2,3 parity 4 200\n"
        + "ld 2 3456 0 30000 0 0 expand 4 30\n"
        + "unit 2 Controller board\n"
        + "device 2 3000/0,0/1 Fan 0\n"
        + "device 3 40/0,70/0x06 CPU temperature\n"
        + "device 5 12/0,13/0x06 12V\n"
        + "device 11 0/0x02,0/0 Battery\n"
        + "unit 1 Enclosure\ndevice 2 2500/0,2400/0 Enclosure fan\n"
        + "unit 3 I2C bus\ndevice 3 30/0 I2C temperature\n"
        + "stat.ctrl = 2 310 1\nstat.time = 1000 2000 3000 4000\nstat.host = 10 20 1 2\n"
        + "net = 2 100 200 1 2 3 4\n"
        + "event 1 Controller initialized\n";

    public ControllerStandIn standIn;
    public File folder;
    java.util.Vector agents = new java.util.Vector();

    public StandInFixture( boolean oldAgent ) throws IOException{
        this( STATE , oldAgent );
    }

    public StandInFixture( String state , boolean oldAgent ) throws IOException{
        this( state , oldAgent , 0 );
    }

    /**
     * The shorter constructors pass port 0, and connect asks standIn.getPort for the port in use,
     * while InstallerTest passes a fixed one.
     */
    public StandInFixture( String state , boolean oldAgent , int port ) throws IOException{
        folder = Files.createTempDirectory( "standin" ).toFile();
        File file = new File( folder , "controller.txt" );
        FileWriter out = new FileWriter( file );
        out.write( state );
        out.close();
        standIn = ControllerStandIn.start( file , port , oldAgent );
    }

    /** A connected agent that sends myIp with its logon. */
    public Agent2 connect( String myIp ){
        // The agent reaches the controller on the loopback address, but with
        // enableSendMyIpWhenLogon it logs on as myIp, so two agents in one test look like
        // different hosts.
        Agent2 agent = new Agent3( "127.0.0.1" , standIn.getPort() , myIp );
        agent.enableSendMyIpWhenLogon( true );
        // The agent is added before connect, so stop disconnects it even when connecting fails.
        agents.addElement( agent );
        if ( agent.connect() != 0 ){
            throw new AssertionError( "connect failed" );
        }
        return agent;
    }

    /** The agent's device, locked, whose events go to a log file in the fixture's folder. */
    public Device lock( Agent2 agent , String logName ){
        Device device = (Device) agent.getAllComm().elementAt( 0 );
        // whoCallMe and eventlog are set before lock, so they are in place when the lock starts.
        // Each device writes to its own log file in folder.
        device.whoCallMe = 1;
        device.eventlog = new EventLog( new File( folder , logName ).getPath() );
        int rc = device.lock( device.getMethod()[0] , 0 , new byte[4] );
        if ( rc != 0 ){
            throw new AssertionError( "lock failed: " + rc );
        }
        return device;
    }

    /** Waits up to seconds for the log file to hold text. */
    public boolean logTells( String logName , String text , int seconds ) throws Exception{
        File log = new File( folder , logName );
        // Makes seconds * 10 checks 100 ms apart, so 5 allows about five seconds. The log need not
        // exist yet, hence the exists check.
        for ( int i = 0; i < seconds * 10; i++ ){
            if ( log.exists() && new String( Files.readAllBytes( log.toPath() ) ).contains( text ) ){
                return true;
            }
            Thread.sleep( 100 );
        }
        return false;
    }

    /** Stops the stand-in and disconnects the agents. */
    public void stop(){
        // The controller stops first, then every agent made by connect is disconnected.
        standIn.stop();
        for ( int i = 0; i < agents.size(); i++ ){
            ( (Agent) agents.elementAt( i ) ).disconnect();
        }
    }
}
