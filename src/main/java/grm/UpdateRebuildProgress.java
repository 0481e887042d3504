/*
 * Shows the rebuild progress of a logical drive on an LdPanel. The constructor sets the bar's
 * range to 0–100 and starts a thread. Every 2.5 seconds the thread reads the drive's completed
 * status and turns its counts into a percentage. The loop ends when ancestorRemoved is set, when
 * the query returns nonzero, or after status 0 shows 100%.
 */
package grm;

import com.quadefen.raidclass.extSpec.rspCompletedStatus;

import java.util.ResourceBundle;

public class UpdateRebuildProgress implements Runnable
{
  /**
   * Starts true and the constructor does not clear it, so the thread returns at once unless the
   * flag is set false before its first check.
   */
  public static volatile boolean ancestorRemoved = true;
  ResourceBundle res = GrmApplet.messages;

  // Progress Bar
  public static Thread progressThread;
  final static int MY_MINIMUM = 0;
  final static int MY_MAXIMUM = 100;

  LdPanel ldp;

  public UpdateRebuildProgress(LdPanel ldp)
  {
    this.ldp = ldp;

    try
    {
      jbInit();
      progressThread = new Thread(this);
      progressThread.start();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    ldp.rebProgressBar.setMinimum(MY_MINIMUM);
    ldp.rebProgressBar.setMaximum(MY_MAXIMUM);
  }

  public void run()
  {
    try
    {
      updateProgress();
      if (GrmFrame.rv.contentScrollPane.getViewport().getView() instanceof LdPanel) 
      {
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void updateProgress()
  {
    rspCompletedStatus compSts = new rspCompletedStatus();
    int sts;
    float percent = 0;
    int i;

    while(true)
    {
      if (ancestorRemoved) return;

      sts = ldp.ld.getCompletedStatus(compSts);

      try
      {
        // The sleep sits between the query and the test of its result, so a failing query still
        // delays the return by 2.5 s.
        Thread.sleep(2500);
      }
      catch (Exception e)
      {  e.printStackTrace();  }

      if (sts != 0)
        return;

      switch (compSts.getLdStatus())
      {
        case 1:
      float total = compSts.getTotalRebuildCount();
      float comp = compSts.getCompletedRebuildCount();
      // Float division, e.g. 30 of 120 gives 25.0 and then 25; a total of 0 with nothing completed
      // gives NaN, which the cast turns into 0.
      percent = ((comp/total)*100);
      i = (int) percent;

      ldp.rebProgressBar.setValue(i);
      ldp.rebLabel.setText(i+res.getString("% Completed"));

      ldp.rebLabel.revalidate();
      ldp.rebLabel.repaint();
          
          break;
      
        // Statuses other than 0 and 1 leave the display unchanged and keep polling.
        case 0:
      ldp.rebProgressBar.setValue(MY_MAXIMUM);
      ldp.rebLabel.setText(res.getString("100% Completed"));
      ldp.rebLabel.revalidate();
      ldp.rebLabel.repaint();
      return;
      }
    }
  }
}
