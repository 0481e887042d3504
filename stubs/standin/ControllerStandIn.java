/*
 * This is a stand-in for the RAID controller device, for running and testing the program without
 * the hardware. It listens on TCP, speaks the controller's frame protocol (as described at the
 * top of IftMessageManager2, with its own encoder and decoder: it does not use the client's
 * classes), serves the state read from a state file (stubs/controller.txt by default), and runs
 * an FTP server for firmware uploads when the state file gives an FTP port.
 *
 *   java -cp <jar> standin.ControllerStandIn [--old-agent] [--port N] [stateFile]
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/** The controller stand-in: a TCP listener, one thread per connection, a ticker, FTP. */
public class ControllerStandIn {

    public static final int DEFAULT_PORT = 58632;

    static final int KIND_REQUEST = 1, KIND_REPLY = 2, KIND_EVENT = 3, KIND_LOCK_CHANGE = 4;
    static final int LOGON = 1, QUERY_MODE = 2, GET_DEVICES = 3, LOCK = 4, FORCE_LOCK = 5,
    UNLOCK = 6, CTRL_CFG = 7, CHANNELS = 8, LOGICAL = 9, VALUE_LIST = 10, DISK_VALUE_LIST = 11,
    XREF_LIST = 12, SAFTE_DEVICES = 13, EVENT_REGISTER = 14, GET_EVENT = 15, POLL_EVENT = 16,
    DATE_TIME = 17, SAFTE_STATUS = 18, STATISTIC = 19, STAT_CTRL_COUNT = 20, STAT_CTRL_TIME = 21,
    STAT_HOST_REQSEC = 22, STAT_NET = 23, COMPLETED_STATUS = 24, SET_RESERVED = 25;
    static final int ERR_LOCKED = 10, ERR_NOT_LOCKED = 13, ERR_LOCKED_BY_OTHER = 14,
    ERR_UNSUPPORTED = 15, ERR_PARAMETER = 16, ERR_LOGON = 17, ERR_COMMAND = 18;
    static final byte[] NO_ADDRESS = new byte[4];

    /** A refused request: the reply carries this error code (and data, if any). */
    static class Refused extends Exception {
        private static final long serialVersionUID = 1L;
        final int error;
        final byte[] data;

        Refused( int error , byte[] data ){ this.error = error; this.data = data; }

        Refused( int error ){ this( error , new byte[0] ); }
    }

    /** Little-endian frame data: ints, strings (int length + ISO-8859-1 bytes), addresses. */
    static class Out {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Out i( long v ){
            for ( int k = 0; k < 4; k++ ){
                bytes.write( (int) ( v >> ( 8 * k ) ) );
            }
            return this;
        }

        Out s( String text ){
            byte[] b = text.getBytes( StandardCharsets.ISO_8859_1 );
            return i( b.length ).raw( b );
        }

        Out a( byte[] address ){ bytes.write( address , 0 , 4 ); return this; }

        Out raw( byte[] data ){ bytes.write( data , 0 , data.length ); return this; }

        Out ints( int[] values ){
            for ( int v : values ){
                i( v );
            }
            return this;
        }

        Out events( List<ControllerState.Event> list ){
            i( list.size() );
            for ( ControllerState.Event e : list ){
                i( e.index ).i( e.time ).i( e.severity ).s( e.text );
            }
            return this;
        }

        byte[] get(){ return bytes.toByteArray(); }
    }

    static byte[] frame( int kind , int id , int command , int device , int status , int error ,
    byte[] data ){
        return new Out().i( 32 + data.length ).i( kind ).i( id ).i( command ).i( 0 ).i( device )
        .i( status ).i( error ).raw( data ).get();
    }

    /** One client connection: its socket, its logon address, its event registration. */
    class Conn implements Runnable {
        final Socket socket;
        final OutputStream out;
        byte[] address;
        boolean registered;

        Conn( Socket socket ) throws IOException{
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send( byte[] frame ){
            synchronized ( out ){
                try{
                    out.write( frame );
                    out.flush();
                }
                catch( IOException e ){
                    close();
                }
            }
        }

        void close(){
            try{
                socket.close();
            }
            catch( IOException e ){
                // closing anyway
            }
        }

        public void run(){
            try{
                DataInputStream in = new DataInputStream( socket.getInputStream() );
                while ( true ){
                    byte[] head = new byte[32];
                    in.readFully( head );
                    int length = ByteBuffer.wrap( head ).order( ByteOrder.LITTLE_ENDIAN ).getInt();
                    if ( length < 32 || length > 1 << 20 ){
                        throw new IOException( "bad frame length " + length );
                    }
                    byte[] frame = new byte[length];
                    System.arraycopy( head , 0 , frame , 0 , 32 );
                    in.readFully( frame , 32 , length - 32 );
                    handle( this , frame );
                }
            }
            catch( IOException e ){
                // the client went away
            }
            finally{
                close();
                closed( this );
            }
        }
    }

    private final ControllerState state;
    private final boolean oldAgent;
    private final ServerSocket listener;
    private final List<Conn> conns = new ArrayList<>();
    private Conn lockHolder;
    private byte[] lockAddress;
    private volatile boolean stopped;
    private FtpServer ftp;
    private Thread acceptor;

    private ControllerStandIn( File stateFile , int port , boolean oldAgent ) throws IOException{
        this.state = new ControllerState( stateFile );
        this.oldAgent = oldAgent;
        this.listener = new ServerSocket( port );
    }

    /** Starts a stand-in on the port (0 picks a free one) with the state file's contents. */
    public static ControllerStandIn start( File stateFile , int port , boolean oldAgent )
    throws IOException{
        ControllerStandIn s = new ControllerStandIn( stateFile , port , oldAgent );
        String ftpText = s.startFtp();
        s.acceptor = daemon( s::accept , "stand-in listener" );
        daemon( s::tick , "stand-in ticker" );
        System.out.println( "Controller stand-in on port " + s.getPort() + ", state file " +
        stateFile + ", " + ( oldAgent ? "old agent (polling, mode 1)" : "event notices (mode 2)" ) +
        ", " + ftpText );
        return s;
    }

    private static Thread daemon( Runnable r , String name ){
        Thread t = new Thread( r , name );
        t.setDaemon( true );
        t.start();
        return t;
    }

    public int getPort(){
        return listener.getLocalPort();
    }

    /** Closes the listener, all connections and the FTP server. */
    public void stop(){
        stopped = true;
        try{
            listener.close();
        }
        catch( IOException e ){
            // closing anyway
        }
        List<Conn> all;
        synchronized ( state ){
            all = new ArrayList<>( conns );
        }
        for ( Conn c : all ){
            c.close();
        }
        if ( ftp != null ){
            ftp.stop();
            ftp = null;
        }
    }

    private void accept(){
        while ( !stopped ){
            try{
                Socket socket = listener.accept();
                socket.setTcpNoDelay( true );
                Conn c = new Conn( socket );
                synchronized ( state ){
                    if ( stopped ){
                        c.close();
                        continue;
                    }
                    conns.add( c );
                }
                daemon( c , "stand-in connection " + socket.getRemoteSocketAddress() );
            }
            catch( IOException e ){
                if ( !stopped ){
                    System.err.println( "stand-in: accept failed: " + e );
                }
            }
        }
    }

    /** About every 250 ms: ends the operations whose time is up and sends their events. */
    private void tick(){
        while ( !stopped ){
            try{
                Thread.sleep( 250 );
            }
            catch( InterruptedException e ){
                return;
            }
            List<Runnable> sends = new ArrayList<>();
            synchronized ( state ){
                List<ControllerState.Event> added = new ArrayList<>();
                for ( String text : state.endOperations( System.currentTimeMillis() ) ){
                    added.add( state.addEvent( 1 , text , System.currentTimeMillis() ) );
                }
                notifyEvents( added , sends );
            }
            sends.forEach( Runnable::run );
        }
    }

    /** Queues event notices of new events to every registered connection (none if old agent). */
    private void notifyEvents( List<ControllerState.Event> added , List<Runnable> sends ){
        if ( added.isEmpty() || oldAgent ){
            return;
        }
        byte[] notice = frame( KIND_EVENT , 0 , 0 , state.deviceId , 0 , 0 ,
        new Out().events( added ).get() );
        for ( Conn c : conns ){
            if ( c.registered ){
                sends.add( () -> c.send( notice ) );
            }
        }
    }

    private void closed( Conn c ){
        synchronized ( state ){
            conns.remove( c );
            if ( lockHolder == c ){
                lockHolder = null;
                lockAddress = null;
            }
        }
    }

    private void handle( Conn c , byte[] frame ){
        ByteBuffer b = ByteBuffer.wrap( frame ).order( ByteOrder.LITTLE_ENDIAN );
        if ( b.getInt( 4 ) != KIND_REQUEST ){
            return;
        }
        int id = b.getInt( 8 ), command = b.getInt( 12 ), device = b.getInt( 20 );
        int[] p = new int[( frame.length - 32 ) / 4];
        for ( int i = 0; i < p.length; i++ ){
            p[i] = b.getInt( 32 + 4 * i );
        }
        List<Runnable> sends = new ArrayList<>();
        byte[] reply;
        synchronized ( state ){
            try{
                byte[] data = command( c , command , device , p , frame , sends );
                reply = frame( KIND_REPLY , id , command , device , 0 , 0 , data );
            }
            catch( Refused r ){
                reply = frame( KIND_REPLY , id , command , device , 1 , r.error , r.data );
            }
        }
        c.send( reply );
        sends.forEach( Runnable::run );
    }

    private static int param( int[] p , int i ){
        return i < p.length ? p[i] : 0;
    }

    /** Carries out one request; returns the reply data. Called holding the state's lock. */
    private byte[] command( Conn c , int command , int device , int[] p , byte[] frame ,
    List<Runnable> sends ) throws Refused{
        long now = System.currentTimeMillis();
        ControllerState s = state;
        if ( command == LOGON ){
            if ( p.length < 1 || p[0] < 1 || p[0] > 4 ){
                throw new Refused( ERR_LOGON );
            }
            byte[] a = frame.length >= 40 ? java.util.Arrays.copyOfRange( frame , 36 , 40 ) :
            NO_ADDRESS;
            c.address = java.util.Arrays.equals( a , NO_ADDRESS ) ? remoteAddress( c ) : a;
            return new byte[0];
        }
        if ( c.address == null ){
            throw new Refused( ERR_LOGON );
        }
        if ( oldAgent && ( command == EVENT_REGISTER || command == GET_EVENT ) ){
            throw new Refused( ERR_UNSUPPORTED );
        }
        Out o = new Out();
        switch ( command ){
        case QUERY_MODE:
            return o.i( oldAgent ? 1 : 2 ).get();
        case GET_DEVICES:
            return o.i( 1 ).i( s.deviceId ).get();
        case LOCK:
            checkDevice( device );
            if ( lockHolder != null && lockHolder != c ){
                throw new Refused( ERR_LOCKED , o.i( device ).a( lockAddress ).get() );
            }
            lockHolder = c;
            lockAddress = c.address;
            return o.i( device ).a( c.address ).get();
        case FORCE_LOCK: {
            checkDevice( device );
            Conn previous = lockHolder;
            o.i( device ).a( previous == null ? NO_ADDRESS : lockAddress );
            lockHolder = c;
            lockAddress = c.address;
            if ( previous != null && previous != c && conns.contains( previous ) ){
                byte[] notice = frame( KIND_LOCK_CHANGE , 0 , 0 , device , 0 , 0 , c.address );
                sends.add( () -> previous.send( notice ) );
                notifyEvents( List.of( s.addEvent( 2 , "Controller lock forced by host " +
                dotted( c.address ) , now ) ) , sends );
            }
            return o.get();
        }
        case UNLOCK:
            checkDevice( device );
            if ( lockHolder == null ){
                throw new Refused( ERR_NOT_LOCKED );
            }
            if ( lockHolder != c ){
                throw new Refused( ERR_LOCKED_BY_OTHER );
            }
            lockHolder = null;
            lockAddress = null;
            return o.get();
        case CTRL_CFG:
            return o.s( s.name ).s( s.firmware ).i( s.serial ).i( s.cache )
            .i( s.firstEventIndex() ).get();
        case CHANNELS:
            o.i( s.channels.size() );
            for ( ControllerState.Channel ch : s.channels ){
                List<ControllerState.Disk> on = new ArrayList<>();
                for ( ControllerState.Disk d : s.disks ){
                    if ( d.channel == ch.logicalId ){
                        on.add( d );
                    }
                }
                o.i( ch.logicalId ).i( ch.physicalId ).i( ch.type ).i( ch.mode ).i( on.size() );
                for ( ControllerState.Disk d : on ){
                    o.i( d.scsiId ).i( d.lun ).i( d.cfgIndex ).i( d.size ).i( d.reserved )
                    .i( s.diskStatus( d ) );
                }
            }
            return o.get();
        case LOGICAL:
            o.i( s.lds.size() );
            for ( ControllerState.Ld l : s.lds ){
                o.i( l.index ).i( l.id ).i( l.level ).i( l.size ).i( s.ldStatus( l ) )
                .i( l.members.length ).ints( l.members );
            }
            return o.get();
        case VALUE_LIST: {
            int[] list = s.valueLists.get( param( p , 0 ) );
            if ( list == null ){
                throw new Refused( ERR_PARAMETER );
            }
            return o.i( list.length ).ints( list ).get();
        }
        case DISK_VALUE_LIST:
            return o.i( s.diskValues.length ).ints( s.diskValues ).get();
        case XREF_LIST:
            return o.i( s.xref.length ).ints( s.xref ).get();
        case SAFTE_DEVICES:
            o.i( s.units.size() );
            for ( ControllerState.Unit u : s.units ){
                o.i( u.type ).s( u.name ).i( u.devices.size() );
                for ( ControllerState.Sensor d : u.devices ){
                    int r = s.reading( d , now );
                    o.i( d.type ).s( d.name ).i( d.values[r] ).i( d.statuses[r] );
                }
            }
            return o.get();
        case SAFTE_STATUS: {
            Out list = new Out();
            int count = 0;
            for ( int u = 0; u < s.units.size(); u++ ){
                ControllerState.Unit unit = s.units.get( u );
                for ( int d = 0; unit.type == param( p , 0 ) && d < unit.devices.size(); d++ ){
                    ControllerState.Sensor sensor = unit.devices.get( d );
                    int r = s.reading( sensor , now );
                    list.i( u ).i( d ).i( sensor.values[r] ).i( sensor.statuses[r] );
                    count++;
                }
            }
            return o.i( count ).raw( list.get() ).get();
        }
        case EVENT_REGISTER:
            checkDevice( device );
            c.registered = param( p , 0 ) != 0;
            return o.get();
        case GET_EVENT:
            return o.events( s.events( param( p , 0 ) , (long) param( p , 0 ) + param( p , 1 ) ,
            Integer.MAX_VALUE ) ).get();
        case POLL_EVENT: {
            int from = Math.max( param( p , 0 ) , s.firstEventIndex() );
            List<ControllerState.Event> list = s.events( from , Long.MAX_VALUE , 16 );
            int next = list.isEmpty() ? from : list.get( list.size() - 1 ).index + 1;
            return o.i( next ).events( list ).get();
        }
        case DATE_TIME:
            return o.i( ControllerState.seconds( now ) ).get();
        case STATISTIC:
            if ( param( p , 0 ) != 0 && param( p , 0 ) != 1 ){
                throw new Refused( ERR_PARAMETER );
            }
            s.setCounting( param( p , 0 ) == 1 , now );
            return o.get();
        case STAT_CTRL_COUNT:
            return o.ints( s.statCtrl ).get();
        case STAT_CTRL_TIME:
            return o.ints( s.statTime ).get();
        case STAT_HOST_REQSEC:
            o.i( ControllerState.seconds( now ) );
            for ( int i = 0; i < 4; i++ ){
                o.i( s.hostCounter( i , now ) );
            }
            return o.get();
        case STAT_NET:
            o.i( s.net[0] );
            for ( int i = 1; i < 7; i++ ){
                o.i( s.netCounter( i , now ) );
            }
            return o.get();
        case COMPLETED_STATUS:
            return completedStatus( o , param( p , 0 ) , param( p , 1 ) , now );
        case SET_RESERVED:
            setReserved( p , now , sends );
            return o.get();
        default:
            throw new Refused( ERR_COMMAND );
        }
    }

    private void checkDevice( int device ) throws Refused{
        if ( device != state.deviceId ){
            throw new Refused( ERR_PARAMETER );
        }
    }

    private static byte[] remoteAddress( Conn c ){
        InetAddress a = c.socket.getInetAddress();
        if ( a instanceof Inet4Address ){
            return a.getAddress();
        }
        if ( a.isLoopbackAddress() ){
            return new byte[]{ 127 , 0 , 0 , 1 };
        }
        byte[] b = a.getAddress();
        return java.util.Arrays.copyOfRange( b , b.length - 4 , b.length );
    }

    static String dotted( byte[] a ){
        return ( a[0] & 0xff ) + "." + ( a[1] & 0xff ) + "." + ( a[2] & 0xff ) + "." + ( a[3] & 0xff );
    }

    private byte[] completedStatus( Out o , int what , int index , long now ) throws Refused{
        ControllerState s = state;
        if ( what == 0 && s.ld( index ) != null ){
            ControllerState.Ld l = s.ld( index );
            boolean running = ControllerState.running( l.op );
            long done = running ? s.progress( l.op , now )[0] : 0;
            String kind = running ? l.op.kind : "";
            boolean rebuildOrParity = kind.equals( "rebuild" ) || kind.equals( "parity" );
            return o.i( ( kind.equals( "parity" ) ? 1 : 0 ) | ( kind.equals( "expand" ) ? 2 : 0 ) )
            .i( 0 ).i( s.ldStatus( l ) )
            .i( rebuildOrParity ? l.op.total : 0 ).i( rebuildOrParity ? done : 0 )
            .i( kind.equals( "expand" ) ? l.op.total : 0 ).i( kind.equals( "expand" ) ? done : 0 )
            .i( 0 ).i( 0 ).i( 0 ).i( 0 ).i( 0 ).get();
        }
        if ( what == 1 && s.disk( index ) != null ){
            ControllerState.Disk d = s.disk( index );
            boolean running = ControllerState.running( d.op );
            long[] progress = running ? s.progress( d.op , now ) : new long[]{ 0 , 0 };
            boolean copy = running && !d.op.kind.equals( "mediacheck" );
            boolean check = running && d.op.kind.equals( "mediacheck" );
            return o.i( check ? 1 : 0 ).i( 0 ).i( s.diskStatus( d ) ).i( 0 ).i( 0 ).i( 0 ).i( 0 )
            .i( copy ? d.op.total : 0 ).i( copy ? progress[0] : 0 )
            .i( check ? d.op.total : 0 ).i( check ? progress[0] : 0 ).i( check ? progress[1] : 0 )
            .get();
        }
        throw new Refused( ERR_PARAMETER );
    }

    private void setReserved( int[] p , long now , List<Runnable> sends ) throws Refused{
        ControllerState s = state;
        ControllerState.Disk disk = null;
        for ( ControllerState.Disk d : s.disks ){
            if ( d.channel == param( p , 0 ) && d.scsiId == param( p , 1 ) &&
            d.lun == param( p , 2 ) && d.cfgIndex == param( p , 4 ) ){
                disk = d;
            }
        }
        int index = param( p , 3 );
        if ( disk == null || index < 0 || index >= s.diskValues.length ||
        s.diskValues[index] == 0 ){
            throw new Refused( ERR_PARAMETER );
        }
        disk.reserved = s.diskValues[index];
        try{
            s.writeReserved( disk );
        }
        catch( IOException e ){
            System.err.println( "stand-in: could not write the state file: " + e.getMessage() );
        }
        notifyEvents( List.of( s.addEvent( 1 , ControllerState.diskName( disk ) +
        ": reserved space set to " + disk.reserved + " MB" , now ) ) , sends );
    }

    /** Starts the FTP server when the state file gives a port; returns a text for the log line. */
    private String startFtp(){
        if ( state.ftpPort <= 0 ){
            return "no FTP";
        }
        File folder = new File( state.ftpFolder ).getAbsoluteFile();
        try{
            folder.mkdirs();
            PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
            users.setPasswordEncryptor( new ClearTextPasswordEncryptor() );
            BaseUser root = new BaseUser();
            root.setName( "root" );
            root.setPassword( state.password );
            root.setHomeDirectory( folder.getPath() );
            root.setAuthorities( List.<Authority>of( new WritePermission() ) );
            FtpServerFactory factory = new FtpServerFactory();
            factory.setUserManager( users.createUserManager() );
            factory.getUserManager().save( root );
            ListenerFactory listenerFactory = new ListenerFactory();
            listenerFactory.setPort( state.ftpPort );
            factory.addListener( "default" , listenerFactory.createListener() );
            FtpServer server = factory.createServer();
            server.start();
            ftp = server;
            return "FTP port " + state.ftpPort + ", folder " + state.ftpFolder;
        }
        catch( Exception e ){
            System.err.println( "stand-in: warning: FTP server not started on port " +
            state.ftpPort + ": " + e );
            return "no FTP (port " + state.ftpPort + " could not be used)";
        }
    }

    public static void main( String[] args ) throws Exception{
        boolean oldAgent = false;
        int port = DEFAULT_PORT;
        String file = "stubs/controller.txt";
        for ( int i = 0; i < args.length; i++ ){
            if ( args[i].equals( "--old-agent" ) ){
                oldAgent = true;
            }
            else if ( args[i].equals( "--port" ) && i + 1 < args.length ){
                port = Integer.parseInt( args[++i] );
            }
            else if ( args[i].startsWith( "-" ) ){
                System.err.println( "usage: standin.ControllerStandIn [--old-agent] [--port N] " +
                "[stateFile]" );
                System.exit( 2 );
            }
            else{
                file = args[i];
            }
        }
        ControllerStandIn s = start( new File( file ) , port , oldAgent );
        s.acceptor.join();
    }
}
