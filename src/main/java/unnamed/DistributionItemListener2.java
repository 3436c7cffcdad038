/*
 * Switches the statistics dialog to the distribution options card when its distribution toggle
 * becomes selected. It makes that panel current, refreshes it, shows the distrib card and clears
 * the activity toggle.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DistributionItemListener2 implements ItemListener {
    private StatisticsDialog dialog;
    DistributionItemListener2(StatisticsDialog dialog) { this.dialog = dialog; }
    @Override public final void itemStateChanged(ItemEvent e) {
        if (dialog.distributionButton.isSelected()) {
            dialog.currentPanel = dialog.distributionPanel;
            dialog.currentPanel.refresh();
            dialog.cardLayout.show(dialog.cardPanel, "distrib");
            dialog.activityButton.setSelected(false);
        }
    }
}
