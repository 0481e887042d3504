package grm;

import com.quadefen.raidclass.SafteDevice;
import com.quadefen.raidclass.SafteUnit;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The view of an enclosure unit: a tree of its devices, grouped by type, showing their current
 * readings.
 */
public class SaftePanel extends JPanel {

    SafteUnit lu;
    JTree safteTree;

    public SaftePanel(SafteUnit lu) {
        super(new BorderLayout());
        this.lu = lu;
        safteTree = deviceTree(lu);
        add(safteTree);
    }

    public SafteUnit getLU() {
        return lu;
    }

    /**
     * A tree of the unit's devices, one branch for each group. The nodes hold the devices
     * themselves, so a repaint shows their new readings.
     */
    static JTree deviceTree(SafteUnit unit) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(unit);
        SafteDevice[][] groups = unit.getDevices();
        for (int g = 0; g < groups.length; g++) {
            DefaultMutableTreeNode group = new DefaultMutableTreeNode(
                    groupName(groups[g][0].getDeviceTypeCode()));
            for (int i = 0; i < groups[g].length; i++) {
                group.add(new DefaultMutableTreeNode(groups[g][i]));
            }
            root.add(group);
        }
        JTree tree = new JTree(root);
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        return tree;
    }

    static String groupName(int type) {
        switch (type) {
        case 1: return "Power supplies";
        case 2: return "Fans";
        case 3: return "Temperature sensors";
        case 4: return "Slots";
        case 5: return "Voltage sensors";
        case 11: return "Batteries";
        default: return "Devices of type " + type;
        }
    }
}
