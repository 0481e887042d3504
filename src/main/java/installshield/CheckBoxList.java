package installshield;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * List of check boxes. Each entry is drawn as its own JCheckBox, and a click on an entry toggles
 * that box unless the box is disabled.
 */
public class CheckBoxList extends JList<JCheckBox>
{
    public CheckBoxList()
    {
        setCellRenderer(new CheckBoxRenderer());
        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                int index = locationToIndex(e.getPoint());
                if (index < 0)
                {
                    return;
                }
                // locationToIndex gives the nearest entry, so a click below the last one is
                // ignored here.
                Rectangle cell = getCellBounds(index, index);
                if (cell == null || !cell.contains(e.getPoint()))
                {
                    return;
                }
                JCheckBox checkBox = getModel().getElementAt(index);
                if (checkBox.isEnabled())
                {
                    checkBox.setSelected(!checkBox.isSelected());
                    repaint(cell);
                }
            }
        });
    }

    /**
     * Number of entries.
     */
    public int getcount()
    {
        return getModel().getSize();
    }

    /**
     * Draws each entry as the JCheckBox itself, in the list's selection colours.
     */
    static class CheckBoxRenderer implements ListCellRenderer<JCheckBox>
    {
        public Component getListCellRendererComponent(JList<? extends JCheckBox> list, JCheckBox value,
                                                      int index, boolean isSelected, boolean cellHasFocus)
        {
            value.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            value.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            value.setFont(list.getFont());
            return value;
        }
    }
}
