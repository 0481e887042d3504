package grm;

import com.quadefen.raidclass.Channel;
import com.quadefen.raidclass.ControllerStatistic;
import com.quadefen.raidclass.Device;
import com.quadefen.raidclass.Disk;
import com.quadefen.raidclass.LogicalDrive;
import com.quadefen.raidclass.SafteDevice;
import com.quadefen.raidclass.SafteUnit;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * The view of the controller: a navigation tree of its logical drives, drives, enclosures and
 * I2C bus, and beside it the view of the selected item, which its updaters keep current.
 */
public class RaidView extends JSplitPane {

    Device ctlr;
    DefaultTreeModel treeModel = new DefaultTreeModel(null);
    JTree tree = new JTree(treeModel);
    /** Set while the tree is rebuilt, so that its selection changes keep the shown view. */
    boolean rebuilding;
    JScrollPane contentScrollPane = new JScrollPane();

    // the controller's view; the updaters fill its tables and labels
    JPanel contPanel = new JPanel(new BorderLayout());
    JTabbedPane systemTabbedPane = new JTabbedPane();
    /** The board unit's devices, by group; btm has one row for each. */
    SafteDevice[][] bdev = new SafteDevice[0][];
    DefaultTableModel btm = tableModel(new String[] {"Device", "Value", "Status"}, 0);
    JTable boardTable = new JTable(btm);
    DefaultTableModel btm1 = tableModel(new String[] {"Item", "Value"}, 7);
    JTable lanStsTable = new JTable(btm1);
    /** The statistics, in the order queryStatistics.setRVCtlr takes them. */
    JLabel[] statLabels = new JLabel[6];
    queryStatistics stats;

    SaftePanel sp;
    IicBusPanel ib;

    public RaidView(Device ctlr) {
        super(HORIZONTAL_SPLIT);
        this.ctlr = ctlr;
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                DefaultMutableTreeNode node =
                        (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (!rebuilding && node != null) {
                    showView(node.getUserObject());
                }
            }
        });
        Box statBox = Box.createVerticalBox();
        for (int i = 0; i < statLabels.length; i++) {
            statLabels[i] = new JLabel(" ");
            statBox.add(statLabels[i]);
        }
        systemTabbedPane.addTab("Board", new JScrollPane(boardTable));
        systemTabbedPane.addTab("LAN", new JScrollPane(lanStsTable));
        systemTabbedPane.addTab("Statistics", statBox);
        contPanel.add(systemTabbedPane);
        new Updaters(contPanel) {
            Thread[] threads() {
                return new Thread[] {UpdateNetworkStatisticsPanel.progressThread};
            }

            void setStop(boolean stop) {
                UpdateBoardInfoPane.ancestorRemoved = stop;
                UpdateNetworkStatisticsPanel.ancestorRemoved = stop;
            }

            void startUpdaters() {
                startStatistics();
                new UpdateNetworkStatisticsPanel(RaidView.this);
                // last, as it waits itself, in 2 s steps, for its earlier thread to end
                new UpdateBoardInfoPane(RaidView.this);
            }
        };
        setLeftComponent(new JScrollPane(tree));
        setRightComponent(contentScrollPane);
        setDividerLocation(330);
        rebuild();
        tree.setSelectionRow(0);
    }

    /** A table model of empty rows that the user can't edit. */
    static DefaultTableModel tableModel(Object[] columns, int rows) {
        return new DefaultTableModel(columns, rows) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
    }

    /** Shows the view of a tree item: the controller, a logical drive, a drive or a unit. */
    void showView(Object item) {
        JComponent view;
        if (item instanceof Device) {
            view = contPanel;
        } else if (item instanceof LogicalDrive) {
            view = new LdPanel(this, (LogicalDrive) item);
        } else if (item instanceof Disk) {
            view = new DrvSettingPanel(this, (Disk) item);
        } else if (item instanceof SafteUnit && ((SafteUnit) item).getTypeCode() == 3) {
            view = ib = new IicBusPanel((SafteUnit) item);
            watchUnit(ib);
        } else if (item instanceof SafteUnit) {
            view = sp = new SaftePanel((SafteUnit) item);
            watchUnit(sp);
        } else {
            return;
        }
        contentScrollPane.setViewportView(view);
    }

    /** Runs the enclosure and I2C bus updater while view is shown. */
    void watchUnit(JComponent view) {
        new Updaters(view) {
            Thread[] threads() {
                return new Thread[] {UpdateManagementDevicesPanel.progressThread,
                        UpdateManagementDevicesPanel.progressThread2};
            }

            void setStop(boolean stop) {
                UpdateManagementDevicesPanel.ancestorRemoved = stop;
            }

            void startUpdaters() {
                new UpdateManagementDevicesPanel(RaidView.this);
            }
        };
    }

    /** Stops the earlier statistics thread, sets the three last-event times and starts anew. */
    void startStatistics() {
        if (stats != null && stats.isAlive()) {
            stats.setContinue(false);
            try {
                stats.join();
            } catch (InterruptedException e) {
            }
        }
        ControllerStatistic times = new ControllerStatistic();
        ctlr.getControllerLastEventTimeStatistic(times);
        statLabels[3].setText("Last controller reset: " + date(times.getTmCtrlReset()));
        statLabels[4].setText("Last firmware download: " + date(times.getTmPreFwVer()));
        statLabels[5].setText("Last memory parity error: " + date(times.getTmMemParityErr()));
        stats = new queryStatistics();
        stats.setRVCtlr(systemTabbedPane, statLabels[0], statLabels[1], statLabels[2],
                statLabels[3], statLabels[4], statLabels[5]);
        stats.setContinue(true);
        stats.start();
    }

    /** A time in seconds since 1970 as a date, "none" for 0. */
    static String date(long seconds) {
        return seconds == 0 ? "none"
                : DateFormat.getDateTimeInstance().format(new Date(seconds * 1000));
    }

    /** Reloads the controller's logical drives, then rebuilds the tree from them. */
    public void updateData() {
        ctlr.refreshLogicalComponent();
        refreshTree();
    }

    /** Rebuilds the tree from the data already loaded, on the event thread. */
    void refreshTree() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                rebuild();
            }
        });
    }

    /** Rebuilds the tree, keeping its selected row and the shown view, and the board rows. */
    void rebuild() {
        int row = tree.getMinSelectionRow();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(ctlr);
        DefaultMutableTreeNode group = new DefaultMutableTreeNode("Logical drives");
        addNodes(group, ctlr.getLogicalDriveList());
        root.add(group);
        group = new DefaultMutableTreeNode("Drives");
        Vector list = ctlr.getScsiChannelList();
        for (int i = 0; i < list.size(); i++) {
            Channel channel = (Channel) list.elementAt(i);
            if (!channel.getScsiDiskList().isEmpty()) {
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(channel);
                addNodes(node, channel.getScsiDiskList());
                group.add(node);
            }
        }
        root.add(group);
        list = ctlr.getSafteUnitList();
        for (int i = 0; i < list.size(); i++) {
            SafteUnit unit = (SafteUnit) list.elementAt(i);
            if (unit.getTypeCode() == 2) {
                bdev = unit.getDevices();
            } else if (unit.getTypeCode() == 1 || unit.getTypeCode() == 3
                    || unit.getTypeCode() == 4) {
                root.add(new DefaultMutableTreeNode(unit));
            }
        }
        rebuilding = true;
        treeModel.setRoot(root);
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        if (row >= 0 && row < tree.getRowCount()) {
            tree.setSelectionRow(row);
        }
        rebuilding = false;
        int pos = 0;
        for (int c = 0; c < bdev.length; c++) {
            pos += bdev[c].length;
        }
        btm.setRowCount(pos);
        pos = 0;
        for (int c = 0; c < bdev.length; c++) {
            for (int i = 0; i < bdev[c].length; i++) {
                btm.setValueAt(bdev[c][i].getDeviceString(), pos++, 0);
            }
        }
    }

    /** Adds a node for each item of list to parent. */
    static void addNodes(DefaultMutableTreeNode parent, Vector list) {
        for (int i = 0; i < list.size(); i++) {
            parent.add(new DefaultMutableTreeNode(list.elementAt(i)));
        }
    }

    /**
     * Starts a view's updaters each time the view is shown, and sets their static stop flags
     * when it leaves. Starting waits for the updaters' earlier threads to see the flags and end,
     * so it runs in a background thread, one start at a time; the flags are then cleared on the
     * event thread, and only if the view is still shown, before the updaters start.
     */
    abstract static class Updaters implements AncestorListener {
        static final Object STARTING = new Object();
        JComponent view;
        /** The updaters run for the view; set and cleared on the event thread. */
        volatile boolean started;
        boolean go;

        Updaters(JComponent view) {
            this.view = view;
            view.addAncestorListener(this);
        }

        /** The updaters' threads that must end first. */
        abstract Thread[] threads();

        /** Sets or clears the updaters' stop flags. */
        abstract void setStop(boolean stop);

        /** Creates the updaters, which start their threads. */
        abstract void startUpdaters();

        public void ancestorAdded(AncestorEvent e) {
            new Thread("start updaters") {
                public void run() {
                    synchronized (STARTING) {
                        // A view that left meanwhile must not wait for the threads of the view
                        // shown now, which run on.
                        if (started || !view.isShowing()) {
                            return;
                        }
                        Thread[] earlier = threads();
                        for (int i = 0; i < earlier.length; i++) {
                            try {
                                if (earlier[i] != null) {
                                    earlier[i].join();
                                }
                            } catch (InterruptedException ex) {
                            }
                        }
                        try {
                            SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    go = !started && view.isShowing();
                                    if (go) {
                                        started = true;
                                        setStop(false);
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            return;
                        }
                        if (go) {
                            startUpdaters();
                        }
                    }
                }
            }.start();
        }

        public void ancestorRemoved(AncestorEvent e) {
            started = false;
            setStop(true);
        }

        public void ancestorMoved(AncestorEvent e) {
        }
    }
}
