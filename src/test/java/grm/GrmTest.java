/*
 * Starts the whole GUI through GrmApplet.main against a ControllerStandIn and watches its views
 * change over time. waitFor polls a Check every 100 ms, and tableTells and labelTells build checks
 * on a table model or a label. select drives the tree on the event thread as a click would, which
 * changes the view shown in rv.contentScrollPane.
 */
package grm;

import static org.junit.Assert.*;

import com.quadefen.raidclass.Disk;
import com.quadefen.raidclass.StandInFixture;

import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

/**
 * The GUI started against the controller stand-in: its views show the controller and their
 * updaters move them on.
 */
public class GrmTest {

    StandInFixture fixture;

    @After
    public void stop(){
        fixture.stop();
    }

    interface Check {
        boolean holds();
    }

    /**
     * Makes at most seconds * 10 checks, 100 ms apart, and returns false only when every one
     * failed.
     */
    static boolean waitFor( Check check , int seconds ) throws Exception{
        for ( int i = 0; i < seconds * 10; i++ ){
            if ( check.holds() ) return true;
            Thread.sleep( 100 );
        }
        return false;
    }

    static Check tableTells( final DefaultTableModel model , final String text ){
        return new Check(){
            public boolean holds(){
                // The whole data vector is turned into text, so text may appear in any row or
                // cell.
                return model.getDataVector().toString().contains( text );
            }
        };
    }

    static Check labelTells( final JLabel label , final String text ){
        return new Check(){
            public boolean holds(){
                // String.valueOf turns a null label text into the word null instead of throwing.
                return String.valueOf( label.getText() ).contains( text );
            }
        };
    }

    /** Selects the tree node of an item, as a click would. */
    static void select( final RaidView rv , final Object item ) throws Exception{
        SwingUtilities.invokeAndWait( new Runnable(){
            public void run(){
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) rv.treeModel.getRoot();
                for ( Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements(); ){
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                    // Matches by identity, so item must be the very object the tree was built
                    // from, as rv.ctlr and its disks are.
                    if ( node.getUserObject() == item ){
                        rv.tree.setSelectionPath( new TreePath( node.getPath() ) );
                    }
                }
            }
        } );
    }

    @Test
    public void theViewsShowTheControllerAndMoveOn() throws Exception{
        fixture = new StandInFixture( false );
        // The arguments are the controller's host and port. GrmFrame.rv is static and becomes
        // non-null once the frame has its RaidView.
        GrmApplet.main( new String[] { "127.0.0.1" , "" + fixture.standIn.getPort() } );
        assertTrue( waitFor( new Check(){
            public boolean holds(){
                return GrmFrame.rv != null;
            }
        } , 10 ) );
        final RaidView rv = GrmFrame.rv;

        // Disk 1 of channel 0 is the clone disk of StandInFixture.STATE. Its progress label should
        // reach 100% within 15 seconds.
        Disk cloning = (Disk) ( (com.quadefen.raidclass.Channel) rv.ctlr.getScsiChannelList()
        .elementAt( 0 ) ).getScsiDiskList().elementAt( 1 );
        select( rv , cloning );
        DrvSettingPanel drive = (DrvSettingPanel) rv.contentScrollPane.getViewport().getView();
        assertTrue( waitFor( labelTells( drive.clonePgs , "100% Completed" ) , 15 ) );
        assertEquals( 100 , drive.clonePb.getValue() );

        select( rv , rv.ctlr );
        assertSame( rv.contPanel , rv.contentScrollPane.getViewport().getView() );
        // btm must show the board devices' alerts and btm1 the network speed, each text waited for
        // in turn.
        assertTrue( waitFor( tableTells( rv.btm , "Cooling Fan Alert" ) , 15 ) );
        assertTrue( waitFor( tableTells( rv.btm , "Hot Temperature Warning" ) , 10 ) );
        assertTrue( waitFor( tableTells( rv.btm , "High Voltage Warning" ) , 10 ) );
        assertTrue( waitFor( tableTells( rv.btm , "Battery charging ON" ) , 10 ) );
        assertTrue( waitFor( tableTells( rv.btm1 , "1GBits/sec" ) , 10 ) );
        SwingUtilities.invokeAndWait( new Runnable(){
            public void run(){
                rv.systemTabbedPane.setSelectedIndex( 2 );
            }
        } );
        // Selecting the third tab shows the statistics labels. Their last numbers, 2 and 1, are
        // the reset and parity memory error counts that DeviceTest reads too.
        assertTrue( waitFor( labelTells( rv.statLabels[0] , "reset: " ) , 10 ) );
        assertTrue( rv.statLabels[0].getText().endsWith( ", 2" ) );
        assertTrue( waitFor( labelTells( rv.statLabels[2] , "errors: " ) , 10 ) );
        assertTrue( rv.statLabels[2].getText().endsWith( ", 1" ) );
    }
}
