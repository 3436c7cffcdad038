package unnamed;

import com.tortaria.logmx.business.LevelManager;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * One check box per level: unticking a level hides the entries of that level in the current tab.
 */
public final class FilterPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final JCheckBox[] boxes = new JCheckBox[LevelManager.getLevels().size()];

    FilterPanel()
    {
        super(new GridLayout(0, 2));
        setBorder(new TitledBorder("Levels"));
        for (int i = 1; i < boxes.length; i++)
        {
            final int level = i;
            boxes[i] = new JCheckBox(LevelManager.getLevels().get(i), true);
            boxes[i].addActionListener(e -> {
                final LogView view = MainFrame.getInstance().getCurrentView();
                if (view != null)
                {
                    view.getShownLevels()[level] = boxes[level].isSelected();
                    MainFrame.getInstance().refreshView(view, true, false);
                }
            });
            add(boxes[i]);
        }
    }

    /** @return the number of levels, the placeholder left out */
    public final int getLevelCount()
    {
        return boxes.length - 1;
    }

    /** Ticks the boxes of the levels shown */
    public final void setShownLevels(final boolean[] shown)
    {
        for (int i = 1; i < boxes.length; i++)
        {
            boxes[i].setSelected(i < shown.length && shown[i]);
        }
    }
}
