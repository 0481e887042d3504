package grm;

import com.quadefen.raidclass.SafteUnit;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTree;

/**
 * The view of the I2C bus: a tree of its devices, grouped by type, showing their current
 * readings.
 */
public class IicBusPanel extends JPanel {

    JTree ibTree;

    public IicBusPanel(SafteUnit unit) {
        super(new BorderLayout());
        ibTree = SaftePanel.deviceTree(unit);
        add(ibTree);
    }
}
