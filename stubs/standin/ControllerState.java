/*
 * This is a stand-in for the RAID controller device, for running and testing the program without
 * the hardware. It holds the controller's state, read from a plain text state file (see
 * stubs/controller.txt for the format), and moves time-based things (operations, sensor
 * readings, statistics) on from the moment the stand-in started.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** The controller's state, read from the state file; callers synchronize on it. */
class ControllerState {

    static final int MAX_EVENTS = 1000;

    /** A running operation: rebuild, parity, expand (logical drives), clone, copy, mediacheck. */
    static class Op { String kind; int seconds, total, passes = 1; boolean ended; }
    static class Channel { int logicalId, physicalId, type, mode; }
    static class Disk { int channel, scsiId, lun, cfgIndex, size, reserved, status; Op op; }
    static class Ld { int index, id, level, size, status; int[] members; Op op; }
    static class Unit { int type; String name; List<Sensor> devices = new ArrayList<>(); }
    static class Sensor { int type; String name; int[] values, statuses; }
    static class Event { int index, time, severity; String text; }

    final File file;
    final long startMillis = System.currentTimeMillis();

    String name = "RAID Controller", firmware = "1.00", password = "", ftpFolder = "ftp-uploads";
    int serial, cache, deviceId, ftpPort, hold = 5, step = 5;
    final Map<Integer, int[]> valueLists = new HashMap<>();
    int[] diskValues = { 0 };
    int[] xref = {};
    final List<Channel> channels = new ArrayList<>();
    final List<Disk> disks = new ArrayList<>();
    final List<Ld> lds = new ArrayList<>();
    final List<Unit> units = new ArrayList<>();
    int[] statCtrl = new int[3];
    int[] statTime = new int[4];
    int[] statHost = new int[4];
    int[] net = new int[7];
    final List<Event> events = new ArrayList<>();
    int nextEventIndex = 1;

    /** Host statistics counting: milliseconds counted so far, and since when counting is on. */
    long countedMillis;
    long countingSince = -1;

    ControllerState( File file ) throws IOException{
        this.file = file;
        List<String> lines = Files.readAllLines( file.toPath() , StandardCharsets.ISO_8859_1 );
        for ( int i = 0; i < lines.size(); i++ ){
            String line = stripComment( lines.get( i ) );
            if ( line.isEmpty() ){
                continue;
            }
            try{
                parseLine( line );
            }
            catch( RuntimeException e ){
                throw new IOException( file + " line " + ( i + 1 ) + ": " + e.getMessage() +
                ": " + lines.get( i ).trim() );
            }
        }
    }

    static String stripComment( String line ){
        int hash = line.indexOf( '#' );
        return ( hash >= 0 ? line.substring( 0 , hash ) : line ).trim();
    }

    private void parseLine( String line ){
        String[] t = line.split( "\\s+" );
        switch ( t[0] ){
        case "channel":
            Channel c = new Channel();
            c.logicalId = num( t , 1 ); c.physicalId = num( t , 2 );
            c.type = num( t , 3 ); c.mode = num( t , 4 );
            channels.add( c );
            return;
        case "disk":
            Disk d = new Disk();
            d.channel = num( t , 1 ); d.scsiId = num( t , 2 ); d.lun = num( t , 3 );
            d.cfgIndex = num( t , 4 ); d.size = num( t , 5 ); d.reserved = num( t , 6 );
            d.status = num( t , 7 ); d.op = op( t , 8 , "clone" , "copy" , "mediacheck" );
            disks.add( d );
            return;
        case "ld":
            Ld l = new Ld();
            l.index = num( t , 1 ); l.id = num( t , 2 ); l.level = num( t , 3 );
            l.size = num( t , 4 ); l.status = num( t , 5 ); l.members = ints( word( t , 6 ) );
            l.op = op( t , 7 , "rebuild" , "parity" , "expand" );
            lds.add( l );
            return;
        case "unit":
            Unit u = new Unit();
            u.type = num( t , 1 ); u.name = rest( line , 2 );
            units.add( u );
            return;
        case "device":
            if ( units.isEmpty() ){
                throw new IllegalArgumentException( "device before any unit" );
            }
            Sensor s = new Sensor();
            s.type = num( t , 1 ); s.name = rest( line , 3 );
            String[] readings = word( t , 2 ).split( "," );
            s.values = new int[readings.length];
            s.statuses = new int[readings.length];
            for ( int i = 0; i < readings.length; i++ ){
                String[] vs = readings[i].split( "/" );
                s.values[i] = num( vs , 0 );
                s.statuses[i] = num( vs , 1 );
            }
            units.get( units.size() - 1 ).devices.add( s );
            return;
        case "event":
            addEvent( num( t , 1 ) , rest( line , 2 ) , startMillis );
            return;
        default:
            setting( line );
        }
    }

    private void setting( String line ){
        int eq = line.indexOf( '=' );
        if ( eq < 0 ){
            throw new IllegalArgumentException( "unknown line" );
        }
        String key = line.substring( 0 , eq ).trim().replaceAll( "\\s+" , " " );
        String value = line.substring( eq + 1 ).trim();
        int[] list = key.startsWith( "values" ) || key.startsWith( "stat." ) ||
        key.equals( "diskvalues" ) || key.equals( "xref" ) || key.equals( "net" ) ?
        ints( value ) : null;
        switch ( key ){
        case "name": name = value; return;
        case "firmware": firmware = value; return;
        case "password": password = value; return;
        case "ftp.folder": ftpFolder = value; return;
        case "serial": serial = num( value ); return;
        case "cache": cache = num( value ); return;
        case "device.id": deviceId = num( value ); return;
        case "ftp.port": ftpPort = num( value ); return;
        case "hold": hold = num( value ); return;
        case "step": step = Math.max( 1 , num( value ) ); return;
        case "diskvalues": diskValues = list; return;
        case "xref": xref = list; return;
        case "stat.ctrl": statCtrl = sized( list , 3 , key ); return;
        case "stat.time": statTime = sized( list , 4 , key ); return;
        case "stat.host": statHost = sized( list , 4 , key ); return;
        case "net": net = sized( list , 7 , key ); return;
        default:
        }
        if ( key.startsWith( "values " ) ){
            valueLists.put( num( key.substring( 7 ) ) , list );
            return;
        }
        throw new IllegalArgumentException( "unknown setting " + key );
    }

    private static int[] sized( int[] list , int n , String key ){
        if ( list.length != n ){
            throw new IllegalArgumentException( key + " needs " + n + " numbers" );
        }
        return list;
    }

    private static Op op( String[] t , int at , String... kinds ){
        if ( t.length <= at ){
            return null;
        }
        Op op = new Op();
        op.kind = t[at];
        if ( !List.of( kinds ).contains( op.kind ) ){
            throw new IllegalArgumentException( "unknown operation " + op.kind );
        }
        op.seconds = num( t , at + 1 );
        op.total = num( t , at + 2 );
        if ( op.kind.equals( "mediacheck" ) ){
            op.passes = Math.max( 1 , num( t , at + 3 ) );
        }
        return op;
    }

    private static String word( String[] t , int at ){
        if ( t.length <= at ){
            throw new IllegalArgumentException( "missing field " + at );
        }
        return t[at];
    }

    private static int num( String[] t , int at ){
        return num( word( t , at ) );
    }

    /** A decimal or 0x.. hex number; ids up to 0xffffffff are kept as their 32 bits. */
    static int num( String s ){
        return (int) Long.decode( s.trim() ).longValue();
    }

    static int[] ints( String s ){
        s = s.trim();
        if ( s.isEmpty() ){
            return new int[0];
        }
        String[] t = s.split( "[\\s,]+" );
        int[] r = new int[t.length];
        for ( int i = 0; i < t.length; i++ ){
            r[i] = num( t[i] );
        }
        return r;
    }

    /** The text from the given field on, with its spacing kept. */
    private static String rest( String line , int field ){
        Matcher m = Pattern.compile( "\\S+" ).matcher( line );
        for ( int i = 0; i < field; i++ ){
            m.find();
        }
        if ( !m.find() ){
            throw new IllegalArgumentException( "missing text" );
        }
        return line.substring( m.start() );
    }

    // ---- time ----

    long elapsedMillis( long now ){
        return Math.max( 0 , now - startMillis );
    }

    static int seconds( long millis ){
        return (int) ( millis / 1000 );
    }

    /** In progress: not yet ended by the ticker. */
    static boolean running( Op op ){
        return op != null && !op.ended;
    }

    /** [done, pass] of an operation at this time; done == total once its time has passed. */
    long[] progress( Op op , long now ){
        long per = op.seconds * 1000L;
        long elapsed = elapsedMillis( now );
        if ( per <= 0 || elapsed >= per * op.passes ){
            return new long[]{ op.total , op.passes };
        }
        long pass = elapsed / per;
        return new long[]{ op.total * ( elapsed - pass * per ) / per , pass + 1 };
    }

    boolean endTimePassed( Op op , long now ){
        return elapsedMillis( now ) >= ( op.seconds * (long) op.passes + hold ) * 1000L;
    }

    /** 0x11 while a clone runs, 0x13 while a copy-replace runs, else the file's status. */
    int diskStatus( Disk d ){
        String kind = running( d.op ) ? d.op.kind : "";
        return kind.equals( "clone" ) ? 0x11 : kind.equals( "copy" ) ? 0x13 : d.status;
    }

    int ldStatus( Ld l ){
        return running( l.op ) && l.op.kind.equals( "rebuild" ) ? 1 : l.status;
    }

    /** Ends the operations whose time (and hold) has passed; returns their events' texts. */
    List<String> endOperations( long now ){
        List<String> texts = new ArrayList<>();
        for ( Ld l : lds ){
            if ( running( l.op ) && endTimePassed( l.op , now ) ){
                l.op.ended = true;
                texts.add( "Logical drive " + l.index + ": " + ( l.op.kind.equals( "rebuild" ) ?
                "rebuild" : l.op.kind.equals( "parity" ) ? "parity check" : "expansion" ) +
                " completed" );
            }
        }
        for ( Disk d : disks ){
            if ( running( d.op ) && endTimePassed( d.op , now ) ){
                d.op.ended = true;
                texts.add( diskName( d ) + ": " + ( d.op.kind.equals( "clone" ) ? "clone" :
                d.op.kind.equals( "copy" ) ? "copy and replace" : "media check" ) + " completed" );
            }
        }
        return texts;
    }

    static String diskName( Disk d ){
        return "Drive CH" + d.channel + " ID" + d.scsiId;
    }

    /** The current reading of a sensor: reading (seconds since start / step) mod count. */
    int reading( Sensor s , long now ){
        return (int) ( elapsedMillis( now ) / 1000 / step % s.values.length );
    }

    // ---- statistics ----

    void setCounting( boolean on , long now ){
        if ( on && countingSince < 0 ){
            countingSince = now;
        }
        else if ( !on && countingSince >= 0 ){
            countedMillis += now - countingSince;
            countingSince = -1;
        }
    }

    int hostCounter( int i , long now ){
        long counted = countedMillis + ( countingSince >= 0 ? now - countingSince : 0 );
        return (int) ( statHost[i] * counted / 1000 );
    }

    int netCounter( int i , long now ){
        return (int) ( net[i] * ( elapsedMillis( now ) / 1000 ) );
    }

    // ---- events ----

    Event addEvent( int severity , String text , long now ){
        Event e = new Event();
        e.index = nextEventIndex++; e.time = seconds( now ); e.severity = severity; e.text = text;
        events.add( e );
        if ( events.size() > MAX_EVENTS ){
            events.remove( 0 );
        }
        return e;
    }

    int firstEventIndex(){
        return events.isEmpty() ? nextEventIndex : events.get( 0 ).index;
    }

    /** Up to max events with index in [from, to). */
    List<Event> events( long from , long to , int max ){
        return events.stream().filter( e -> e.index >= from && e.index < to ).limit( max )
        .collect( Collectors.toList() );
    }

    // ---- lookups ----

    Ld ld( int index ){
        return lds.stream().filter( l -> l.index == index ).findFirst().orElse( null );
    }

    Disk disk( int cfgIndex ){
        return disks.stream().filter( d -> d.cfgIndex == cfgIndex ).findFirst().orElse( null );
    }

    /**
     * Writes a disk's reserved space back into the state file: the reserved field of that disk's
     * line is replaced, every other line is kept as it is.
     */
    void writeReserved( Disk d ) throws IOException{
        List<String> lines = Files.readAllLines( file.toPath() , StandardCharsets.ISO_8859_1 );
        for ( int i = 0; i < lines.size(); i++ ){
            String line = lines.get( i );
            String[] t = stripComment( line ).split( "\\s+" );
            try{
                if ( t.length < 8 || !t[0].equals( "disk" ) || num( t[1] ) != d.channel ||
                num( t[2] ) != d.scsiId || num( t[3] ) != d.lun || num( t[4] ) != d.cfgIndex ){
                    continue;
                }
            }
            catch( NumberFormatException e ){
                continue;
            }
            Matcher m = Pattern.compile( "\\S+" ).matcher( line );
            for ( int f = 0; f < 7; f++ ){
                m.find();
            }
            lines.set( i , line.substring( 0 , m.start() ) + d.reserved + line.substring( m.end() ) );
            String text = String.join( "\n" , lines ) + "\n";
            Files.write( file.toPath() , text.getBytes( StandardCharsets.ISO_8859_1 ) );
            return;
        }
        throw new IOException( "no line for " + diskName( d ) + " in " + file );
    }
}
