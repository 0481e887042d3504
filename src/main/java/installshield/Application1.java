package installshield;

import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * Starts the installer: opens the wizard window in the middle of the screen.
 */
public class Application1
{
    public static void main(String[] args)
    {
        Frame1 frame = new Frame1();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = frame.getSize();
        frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        frame.setVisible(true);
    }
}
