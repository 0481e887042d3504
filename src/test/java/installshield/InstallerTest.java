/*
 * Drives the Frame1 wizard directly by calling its button handlers. The tests cover the page walk,
 * installs onto this host, a Stop with roll-back, a failed write and an upload to a
 * ControllerStandIn over FTP. makeZip writes the data.zip the installer reads, and toComponents
 * walks the pages up to the component list for a fresh folder. install presses Next and waits for
 * f.inp.active to drop. clean removes data.zip and stops any controller after each test.
 */
package installshield;

import static org.junit.Assert.*;

import QuadeFen.QuadeFen_2;

import com.quadefen.raidclass.StandInFixture;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The installer wizard: its pages, an install onto this host, Stop with roll-back, and the upload
 * to a controller. It reads data.zip from the working folder, so the tests make one there.
 */
public class InstallerTest {

    /**
     * A relative path, so the file lands in the working folder where the installer reads it.
     */
    File zip = new File( "data.zip" );
    File folder;
    StandInFixture fixture;

    @After
    public void clean(){
        zip.delete();
        if ( fixture != null ) fixture.stop();
    }

    /** Writes data.zip from name, content pairs, with the sizes in the entries' headers. */
    void makeZip( String... files ) throws Exception{
        // Arguments come in name, content pairs, and an odd count fails on files[i + 1]. A STORED
        // entry needs its size and CRC set before putNextEntry, so both are computed first.
        ZipOutputStream out = new ZipOutputStream( new FileOutputStream( zip ) );
        for ( int i = 0; i < files.length; i += 2 ){
            byte[] data = files[i + 1].getBytes();
            ZipEntry entry = new ZipEntry( files[i] );
            CRC32 crc = new CRC32();
            crc.update( data );
            entry.setMethod( ZipEntry.STORED );
            entry.setSize( data.length );
            entry.setCrc( crc.getValue() );
            out.putNextEntry( entry );
            out.write( data );
        }
        out.close();
    }

    /** Walks the wizard to the component list for an install type, into a new folder. */
    Frame1 toComponents( String type ) throws Exception{
        final Frame1 f = new Frame1();
        // The install folder is a raid folder that doesn't exist yet inside a new temporary
        // folder, so each test installs into a place of its own.
        folder = new File( Files.createTempDirectory( "install" ).toFile() , "raid" );
        f.installdir.setText( folder.getPath() );
        // Two Next presses lead from the first page to the install type page, Title3.
        f.Next_actionPerformed( null );
        f.Next_actionPerformed( null );
        assertEquals( Frame1.res.getString( "Title3" ) , f.getTitle() );
        if ( type.equals( "inband" ) ) f.inband.setSelected( true );
        if ( type.equals( "appletonly" ) ) f.appletonly.setSelected( true );
        f.Next_actionPerformed( null );
        if ( type.equals( "appletonly" ) ){
            assertEquals( Frame1.res.getString( "Title6" ) , f.getTitle() );
            // The applet-only path asks for a controller; pw is the password in
            // StandInFixture.STATE.
            f.textField1.setText( "127.0.0.1" );
            f.textField2.setText( "pw" );
            f.Next_actionPerformed( null );
        }
        assertEquals( Frame1.res.getString( "Title4" ) , f.getTitle() );
        return f;
    }

    /** Starts the install and waits up to seconds for it to end. */
    void install( Frame1 f , int seconds ) throws Exception{
        f.Next_actionPerformed( null );
        // Waits up to seconds * 10 rounds of 100 ms while the install reports itself active. The
        // assertion after the loop fails the test if the install is still running.
        for ( int i = 0; i < seconds * 10 && f.inp.active; i++ ){
            Thread.sleep( 100 );
        }
        assertFalse( f.inp.active );
    }

    @Test
    public void nextAndBackWalkThePagesAndTheListFollowsTheType() throws Exception{
        Frame1 f = toComponents( "inband" );
        // In-band lists 6 components and out-of-band 3, so the list follows the type each time the
        // type page is left.
        assertEquals( 6 , f.checkboxlist1.getcount() );
        f.Back_actionPerformed( null );
        assertEquals( Frame1.res.getString( "Title3" ) , f.getTitle() );
        f.outband.setSelected( true );
        f.Next_actionPerformed( null );
        assertEquals( 3 , f.checkboxlist1.getcount() );
        f.Back_actionPerformed( null );
        f.Back_actionPerformed( null );
        f.Back_actionPerformed( null );
        assertEquals( Frame1.res.getString( "Title1" ) , f.getTitle() );
        f = toComponents( "appletonly" );
        f.Back_actionPerformed( null );
        assertEquals( Frame1.res.getString( "Title6" ) , f.getTitle() );
        // A missing key gives the text error! rather than null.
        assertEquals( "error!" , Frame1.res.getString( "no such key" ) );
    }

    @Test
    public void anInBandInstallPutsTheComponentsInTheFolder() throws Exception{
        makeZip( "gui/grm.jar" , "jar" , "gui/grm.htm" , "htm" , "sys/configure.jar" , "cfg" ,
        "agents/linux.x86/primary" , "#!/bin/sh\ntouch \"$(dirname \"$0\")/primary.ran\"\n" ,
        "agents/linux.x86/secondary" , "#!/bin/sh\n" , "npc/linux.x86/npc" , "#!/bin/sh\n" );
        // The primary script writes primary.ran beside itself, so finding bin/primary.ran shows
        // the script was put in bin and run.
        Frame1 f = toComponents( "inband" );
        install( f , 20 );
        assertEquals( "Installing had finished" , f.componentname.getText() );
        assertEquals( "OK" , f.stop.getLabel() );
        for ( String name : new String[] { "grm.jar" , "grm.htm" , "configure.jar" ,
        "bin/primary" , "bin/primary.ran" , "uninst.isu" , "grm.sh" , "uninstall.sh" } ){
            assertTrue( name , new File( folder , name ).isFile() );
        }
        // The agent's configuration file must begin with the [PRIMARY] section and name port
        // 58633.
        String ini = new String( Files.readAllBytes( new File( folder , "cfg/agent.ini" ).toPath() ) );
        assertTrue( ini.startsWith( "[PRIMARY]" ) );
        assertTrue( ini.contains( "PORT=58633" ) );
    }

    @Test
    public void aWindowsInstallWritesLinksRegistryKeysAndServices() throws Exception{
        // AWT loads its libraries by the real os.name, so it starts before the JVM reports Windows.
        GraphicsEnvironment.getLocalGraphicsEnvironment();
        new JFrame().dispose();
        String[] names = { "os.name" , "os.version" , "user.home" };
        String[] kept = new String[names.length];
        // Windows property values, with a new temporary folder as user.home.
        String[] windows = { "Windows XP" , "5.1" ,
        Files.createTempDirectory( "home" ).toString() };
        Frame1 f = null;
        try{
            for ( int i = 0; i < names.length; i++ ){
                // setProperty returns the old value, which the finally block puts back.
                kept[i] = System.setProperty( names[i] , windows[i] );
            }
            makeZip( "gui/grm.jar" , "jar" , "sys/IFTNative.dll" , "dll" );
            f = toComponents( "inband" );
            install( f , 30 );
        }
        finally{
            for ( int i = 0; i < names.length; i++ ){
                System.setProperty( names[i] , kept[i] );
            }
            // The install leaves IFTNative.dll in the working folder, so it is removed here.
            new File( "IFTNative.dll" ).delete();
        }
        assertTrue( f.componentstatus.getText().startsWith( "Installation is successfully" ) );
        Set<String> links = new HashSet<String>();
        // Every L line of uninst.isu names a file that must exist. Canonical paths are collected
        // so a file named twice counts once, and six distinct links are expected.
        for ( String line : Files.readAllLines( new File( folder , "uninst.isu" ).toPath() ) ){
            if ( line.startsWith( "L " ) ){
                assertTrue( line , new File( line.substring( 2 ) ).isFile() );
                links.add( new File( line.substring( 2 ) ).getCanonicalPath() );
            }
        }
        assertEquals( links.toString() , 6 , links.size() );
        QuadeFen_2 helper = new QuadeFen_2();
        // InstallPath in the registry must hold the install folder with a trailing separator, and
        // stopping each of the three services must return 0.
        assertEquals( folder.getPath() + File.separator ,
        helper.GetValue( "SOFTWARE\\Quadefen" , "InstallPath" ) );
        for ( String service : new String[] { "Primary Agent" , "Secondary Agent" , "NPC Agent" } ){
            assertEquals( service , 0 , helper.DoStopSvc( service ) );
        }
    }

    @Test
    public void stopDuringAnInstallRemovesWhatItPut() throws Exception{
        // 2000 name, content pairs of help pages make the install long enough to be stopped while
        // it copies.
        String[] files = new String[4000];
        for ( int i = 0; i < files.length; i += 2 ){
            files[i] = "gui/help/page" + i + ".htm";
            files[i + 1] = "help page " + i;
        }
        makeZip( files );
        Frame1 f = toComponents( "outband" );
        f.Next_actionPerformed( null );
        assertTrue( f.inp.active );
        // The answering thread starts before Exit, so Exit's question gets Yes. Exit then returns
        // true and puts an uninstallprocess in f.uinp.
        answerYes();
        assertTrue( f.Exit() );
        // f.uinp goes back to null when uninstallprocess finishes on the event thread. The empty
        // invokeAndWait then lets any event still queued run before the checks.
        for ( int i = 0; i < 100 && f.uinp != null; i++ ){
            Thread.sleep( 100 );
        }
        SwingUtilities.invokeAndWait( new Runnable(){ public void run(){} } );
        assertNull( f.uinp );
        // The roll-back removes the whole install folder.
        assertFalse( folder.exists() );
        assertEquals( "OK" , f.stop.getLabel() );
    }

    /**
     * Answers Yes to the next question the installer asks. The option pane clears its value when
     * it handles its own showing, so the answer waits a little after the dialog shows.
     */
    void answerYes(){
        new Thread(){
            public void run(){
                try{
                    // Looks up to 600 times, 50 ms apart, for a showing dialog, and takes its
                    // content pane's first component as the option pane.
                    for ( int i = 0; i < 600; i++ ){
                        for ( Window w : Window.getWindows() ){
                            if ( w instanceof JDialog && w.isShowing() ){
                                final JOptionPane pane = (JOptionPane) ( (JDialog) w )
                                .getContentPane().getComponent( 0 );
                                Thread.sleep( 300 );
                                SwingUtilities.invokeLater( new Runnable(){
                                    public void run(){
                                        pane.setValue( Integer.valueOf( JOptionPane.YES_OPTION ) );
                                    }
                                } );
                                return;
                            }
                        }
                        Thread.sleep( 50 );
                    }
                }
                catch( InterruptedException e ){
                }
            }
        }.start();
    }

    @Test
    public void anAppletOnlyInstallForcesTheLockCreatesReservedSpaceAndUploads() throws Exception{
        File ftp = Files.createTempDirectory( "ftp" ).toFile();
        // The controller's FTP goes on port 21, the port Tinyftp always uses, and stores into the
        // temporary ftp folder. The controller itself listens on the fixed port 58632 instead of a
        // free one.
        fixture = new StandInFixture( StandInFixture.STATE.replace( "ftp.port = 0" ,
        "ftp.port = 21\nftp.folder = " + ftp ) , false , 58632 );
        // Another agent holds the lock first, so the installer has to force it, which the log then
        // reports as taken by host.
        fixture.lock( fixture.connect( "10.0.0.1" ) , "gui.log" );
        makeZip( "sys/configure.jar" , "configure" , "sys/configure.htm" , "htm" , "gui/grm.jar" ,
        "grm" , "gui/grm.htm" , "page" );
        Frame1 f = toComponents( "appletonly" );
        install( f , 30 );
        assertEquals( "Upload had finished!" , f.componentname.getText() );
        for ( String name : new String[] { "configure.jar" , "configure.htm" , "grm.jar" ,
        "grm.htm" } ){
            assertTrue( name , new File( ftp , name ).isFile() );
        }
        // The uploaded file holds exactly the bytes of its zip entry.
        assertEquals( "grm" , new String( Files.readAllBytes( new File( ftp , "grm.jar" ).toPath() ) ) );
        assertTrue( fixture.logTells( "gui.log" , "taken by host" , 5 ) );
        String state = new String( Files.readAllBytes(
        new File( fixture.folder , "controller.txt" ).toPath() ) );
        // The controller's saved state shows 128 of reserved space on disk 3, the mediacheck disk.
        assertTrue( state.contains( "disk 0 3 0 3 10000 128 1 mediacheck" ) );
        // A wrong password makes Tinyftp.connect return false.
        assertFalse( new Tinyftp( "127.0.0.1" , "root" , "wrong" ).connect() );
        // Deleting data.zip before a second run makes the same upload end as failed.
        zip.delete();
        f = toComponents( "appletonly" );
        install( f , 30 );
        assertEquals( "Upload had failed!" , f.componentname.getText() );
    }

    @Test
    public void anInstallThatCanNotWriteAFileEndsAndSaysSo() throws Exception{
        makeZip( "gui/grm.jar" , "jar" );
        Frame1 f = toComponents( "outband" );
        // A folder at the path of grm.jar keeps the file from being written, which must end the
        // install as failed with OK on the button.
        new File( folder , "grm.jar" ).mkdirs();
        install( f , 10 );
        assertEquals( "Installing had failed" , f.componentname.getText() );
        assertEquals( "OK" , f.stop.getLabel() );
    }

    @Test
    public void customIconsFromAZipStreamAreCopiedWhole() throws Exception{
        File custom = new File( "Res_Bundle.str" );
        File icons = new File( "icons.zip" );
        Resource kept = Frame1.res;
        try{
            // A copy of the default Res_Bundle.str in the working folder makes Resource read it as
            // the custom file. The appended key is icon files, its space escaped as Properties
            // text needs.
            Files.copy( Resource.class.getResourceAsStream( "Res_Bundle.str" ) , custom.toPath() );
            Files.write( custom.toPath() , "\nicon\\ files=icons.zip\n".getBytes() ,
            StandardOpenOption.APPEND );
            // a zip stream tells each entry's size only after its data
            ZipOutputStream out = new ZipOutputStream( new FileOutputStream( icons ) );
            out.putNextEntry( new ZipEntry( "icon1.ico" ) );
            out.write( "icon".getBytes() );
            out.close();
            // Frame1.res is static, so the finally block puts the old one back for the other
            // tests.
            Frame1.res = new Resource( "Res_Bundle.str" );
            makeZip( "gui/grm.jar" , "jar" );
            install( toComponents( "outband" ) , 20 );
        }
        finally{
            Frame1.res = kept;
            custom.delete();
            icons.delete();
        }
        // The icon must arrive whole in the install folder, even though its zip entry gave no size
        // before its data.
        assertEquals( "icon" , new String( Files.readAllBytes( new File( folder , "icon1.ico" ).toPath() ) ) );
    }
}
