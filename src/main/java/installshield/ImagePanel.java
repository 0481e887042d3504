package installshield;

import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Panel that shows one picture file of the working folder, scaled to the panel's size. A picture
 * that is missing or can't be read leaves the panel blank.
 */
public class ImagePanel extends JPanel
{
    Image image = null;

    public ImagePanel(String pictureFile)
    {
        changeit(pictureFile);
    }

    /**
     * Switches to another picture file; the caller repaints.
     */
    public void changeit(String pictureFile)
    {
        image = null;
        if (pictureFile == null || !new File(pictureFile).isFile())
        {
            return;
        }
        try
        {
            image = ImageIO.read(new File(pictureFile));
        }
        catch (IOException e)
        {
            image = null;
        }
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        if (image != null)
        {
            g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
        }
    }
}
