package grm;

import com.quadefen.raidclass.LogicalDrive;
import com.quadefen.raidclass.extSpec.rspCompletedStatus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The view of a logical drive: its rebuild, parity check and expansion progress, which its
 * updaters keep current while it is shown.
 */
public class LdPanel extends JPanel {

    RaidView rv;
    LogicalDrive ld;
    JProgressBar rebProgressBar = new JProgressBar();
    JLabel rebLabel = new JLabel();
    JProgressBar parityProgressBar = new JProgressBar();
    JLabel parityProgressLabel = new JLabel();
    JProgressBar expProgressBar = new JProgressBar();
    JLabel progressLabel = new JLabel();
    JPanel expPane = section("Expansion", null, null);

    public LdPanel(RaidView rv, LogicalDrive ld) {
        super(new BorderLayout());
        this.rv = rv;
        this.ld = ld;
        JPanel rows = new JPanel(new GridLayout(0, 1, 0, 4));
        add(rows, BorderLayout.NORTH);
        rows.add(new JLabel(ld.toString()));
        rows.add(section("Rebuild", rebProgressBar, rebLabel));
        rows.add(section("Parity check", parityProgressBar, parityProgressLabel));
        rows.add(expPane);
        initExpandPane();
        new RaidView.Updaters(this) {
            Thread[] threads() {
                return new Thread[] {UpdateRebuildProgress.progressThread,
                        UpdateCheckParityProgress.progressThread,
                        UpdateExpandProgress.progressThread};
            }

            void setStop(boolean stop) {
                UpdateRebuildProgress.ancestorRemoved = stop;
                UpdateCheckParityProgress.ancestorRemoved = stop;
                UpdateExpandProgress.ancestorRemoved = stop;
            }

            void startUpdaters() {
                new UpdateRebuildProgress(LdPanel.this);
                new UpdateCheckParityProgress(LdPanel.this);
                new UpdateExpandProgress(LdPanel.this);
            }
        };
    }

    /** A titled pane holding bar and label (none when bar is null). */
    static JPanel section(String title, JProgressBar bar, JLabel label) {
        JPanel pane = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pane.setBorder(BorderFactory.createTitledBorder(title));
        if (bar != null) {
            bar.setPreferredSize(new Dimension(300, 20));
            pane.add(bar);
            pane.add(label);
        }
        return pane;
    }

    /** done of total in percent; 0 for no total. */
    static int percent(int done, int total) {
        return total <= 0 ? 0 : (int) (100L * done / total);
    }

    /**
     * Fills pane, on the event thread, with bar and label at percent while an operation runs,
     * else with the text idle.
     */
    static void showProgress(final JPanel pane, final boolean running, final JProgressBar bar,
            final JLabel label, final int percent, final String idle) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                pane.removeAll();
                if (running) {
                    bar.setPreferredSize(new Dimension(300, 20));
                    bar.setValue(percent);
                    label.setText(percent + GrmApplet.messages.getString("% Completed"));
                    pane.add(bar);
                    pane.add(label);
                } else {
                    pane.add(new JLabel(idle));
                }
                pane.revalidate();
                pane.repaint();
            }
        });
    }

    /** Sets the expansion pane up from the drive's current state. */
    void initExpandPane() {
        rspCompletedStatus sts = new rspCompletedStatus();
        boolean running = ld.getCompletedStatus(sts) == 0 && (sts.getState() & 2) == 2;
        showProgress(expPane, running, expProgressBar, progressLabel,
                percent(sts.getCompletedExpandCount(), sts.getTotalExpandCount()),
                "No expansion in progress");
    }

    /** Rebuilds the navigation tree from the controller's data, already reloaded. */
    void refreshNaviStructTree() {
        rv.refreshTree();
    }
}
