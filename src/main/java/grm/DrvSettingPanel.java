/*
 * Shows one drive's clone, copy-and-replace and media check progress. The constructor builds the
 * rows, fills the media check pane once from a status query, and hands the three bars to updater
 * objects. The updaters run only while the panel is shown: each time it appears, the panel waits
 * for the updaters' earlier threads to end, clears their stop flags and starts new ones. When it
 * leaves, it sets the flags again.
 */
package grm;

import com.quadefen.raidclass.Disk;
import com.quadefen.raidclass.extSpec.rspCompletedStatus;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The view of a drive: its clone, copy-and-replace and media check progress, which its updaters
 * keep current while it is shown.
 */
public class DrvSettingPanel extends JPanel {

    RaidView rv;
    Disk dsk;
    JProgressBar clonePb = new JProgressBar();
    JLabel clonePgs = new JLabel();
    JProgressBar copyPb = new JProgressBar();
    JLabel perCopy = new JLabel();
    JProgressBar drvCheckPb = new JProgressBar();
    JLabel perDrvCheck = new JLabel();
    /**
     * Starts as an empty titled pane; showProgress later fills it with either the bar and label or
     * the idle text.
     */
    JPanel drvCheckPane = LdPanel.section("Media check", null, null);

    public DrvSettingPanel(RaidView rv, Disk dsk) {
        super(new BorderLayout());
        this.rv = rv;
        this.dsk = dsk;
        JPanel rows = new JPanel(new GridLayout(0, 1, 0, 4));
        add(rows, BorderLayout.NORTH);
        rows.add(new JLabel(dsk.toString()));
        rows.add(LdPanel.section("Clone", clonePb, clonePgs));
        rows.add(LdPanel.section("Copy and replace", copyPb, perCopy));
        rows.add(drvCheckPane);
        initDrvCheckPane();
        // Registers itself as an ancestor listener on this panel, so the updaters start and stop
        // with the panel's visibility.
        new RaidView.Updaters(this) {
            Thread[] threads() {
                return new Thread[] {UpdateCloneReplaceProgress.progressThread,
                        UpdateCopyReplaceProgress.progressThread,
                        UpdateDriveCheckProgress.progressThread};
            }

            void setStop(boolean stop) {
                // These flags are static, so they are shared by every DrvSettingPanel, and by
                // every updater of the same class.
                UpdateCloneReplaceProgress.ancestorRemoved = stop;
                UpdateCopyReplaceProgress.ancestorRemoved = stop;
                UpdateDriveCheckProgress.ancestorRemoved = stop;
            }

            void startUpdaters() {
                new UpdateCloneReplaceProgress(DrvSettingPanel.this);
                new UpdateCopyReplaceProgress(DrvSettingPanel.this);
                new UpdateDriveCheckProgress(DrvSettingPanel.this);
            }
        };
    }

    /** Sets the media check pane up from the drive's current state. */
    void initDrvCheckPane() {
        rspCompletedStatus sts = new rspCompletedStatus();
        // Counts as running only when the query returns 0 and bit 0 of the state is set.
        boolean running = dsk.getCompletedStatusForCloneOrCopy(sts) == 0
                && (sts.getState() & 1) == 1;
        // Computes the percentage as completed times 100 over total, e.g. 50 of 200 gives 25, and
        // a total of 0 gives 0; the pane itself is filled later on the event thread.
        LdPanel.showProgress(drvCheckPane, running, drvCheckPb, perDrvCheck,
                LdPanel.percent(sts.getCompletedMediCheckCountL(), sts.getTotalMediCheckCountL()),
                "No media check in progress");
    }
}
