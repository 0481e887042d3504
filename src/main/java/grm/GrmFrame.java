package grm;

import com.quadefen.raidclass.Device;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * The main window: the view of the locked controller. Closing it unlocks the controller,
 * disconnects and exits.
 */
public class GrmFrame extends JFrame {

    /** The locked controller. */
    static Device ctlr;
    static RaidView rv;

    public GrmFrame(Device device) {
        super(GrmApplet.TITLE + " - " + device);
        ctlr = device;
        rv = new RaidView(device);
        setContentPane(rv);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                try {
                    ctlr.unlock();
                    ctlr.getWorkingMethod().getAgent().disconnect();
                } finally {
                    System.exit(0);
                }
            }
        });
        setSize(1000, 650);
        setLocationRelativeTo(null);
    }
}
