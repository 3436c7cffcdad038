/*
 * List-cell renderer for DistributionPanel's numeric combo. ItemRenderer builds each cell label
 * first. Only the null entry, which DistributionPanel places at the top of that combo, has its
 * text replaced and its icon cleared, so that choice reads as counting entries rather than naming
 * a field.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import com.tortaria.logmx.util.gui.ItemRenderer;

/**
 * Renders a null item as "Number of entries".
 */
public final class ValueFieldRenderer extends ItemRenderer
{
    public ValueFieldRenderer(JComboBox<ColumnKey> combo)
    {
        super(combo);
    }

    @Override
    public final Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus)
    {

        // The cast expects ItemRenderer to return a JLabel.
        JLabel label = (JLabel)super.getListCellRendererComponent(list,
                    value,
                    index,
                    isSelected,
                    cellHasFocus);

        if (value == null)
        {
            label.setText("Number of entries");
            label.setIcon(null);
        }
        return label;
    }
}
