/*
 * Connects to the controller named on the command line and locks it, then opens the main window.
 * If another host holds the lock, that host's IPv4 address comes back in a 4-byte holder, and the
 * user can choose to force the lock. Any failure shows an error dialog and exits through fail().
 */
package grm;

import com.quadefen.raidclass.Agent2;
import com.quadefen.raidclass.Device;
import com.quadefen.raidclass.method.Method;

import java.net.InetAddress;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Start of the RAID GUI: connects to a controller, locks it (forcing the lock if the user
 * agrees) and opens the main window.
 */
public class GrmApplet {

    public static ResourceBundle messages = ResourceBundle.getBundle("grm.messages");

    static final String TITLE = "RAID Manager";

    /**
     * @param args the controller's address [port, default 58632]
     */
    public static void main(String[] args) {
        String address = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 58632;
        String myIp;
        try {
            // This address is sent at logon; if it can't be found for any reason, the loopback
            // address is used.
            myIp = InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            myIp = "127.0.0.1";
        }
        Agent2 agent = new Agent2(address, port, myIp);
        agent.enableSendMyIpWhenLogon(true);
        int rc = agent.connect();
        // An empty device list fails here too, since the next step needs element 0.
        if (rc != 0 || agent.getAllComm().isEmpty()) {
            fail(agent, "Cannot connect to the controller at " + address + ":" + port
                    + " (error " + rc + ").");
        }
        final Device device = (Device) agent.getAllComm().elementAt(0);
        device.whoCallMe = 1;
        Method method = device.getMethod()[0];
        byte[] holder = new byte[4];
        rc = device.lock(method, 0, holder);
        if (rc != 0) {
            // Masks each byte because Java bytes are signed: the byte 0xC0 reads as -64 and
            // becomes 192 after the mask.
            String host = (holder[0] & 0xff) + "." + (holder[1] & 0xff) + "."
                    + (holder[2] & 0xff) + "." + (holder[3] & 0xff);
            // With no holder address filled in, there is no host to name, so the refusal is final.
            if (host.equals("0.0.0.0")) {
                fail(agent, "The controller refused the lock (error " + rc + ").");
            }
            int answer = JOptionPane.showConfirmDialog(null, "The controller is locked by host "
                    + host + ". Force the lock?", TITLE, JOptionPane.YES_NO_OPTION);
            if (answer != JOptionPane.YES_OPTION) {
                // Declining the dialog is not an error, so the program exits with 0.
                agent.disconnect();
                System.exit(0);
            }
            rc = device.forceLock(method, 0, holder);
            if (rc != 0) {
                fail(agent, "The controller could not be locked (error " + rc + ").");
            }
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The window is built on the event thread, after the lock is held.
                new GrmFrame(device).setVisible(true);
            }
        });
    }

    /** Shows an error, closes the connection and exits with 1. */
    static void fail(Agent2 agent, String text) {
        JOptionPane.showMessageDialog(null, text, TITLE, JOptionPane.ERROR_MESSAGE);
        agent.disconnect();
        // Never returns, so callers can go on as if the check had passed.
        System.exit(1);
    }
}
