/*
 * Switches the statistics dialog to the activity options card when its activity toggle becomes
 * selected. It makes that panel current, refreshes it, shows the activity card and clears the
 * distribution toggle.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ActivityItemListener implements ItemListener {
    private StatisticsDialog dialog;
    ActivityItemListener(StatisticsDialog dialog) { this.dialog = dialog; }
    @Override public final void itemStateChanged(ItemEvent e) {
        if (dialog.activityButton.isSelected()) {
            dialog.currentPanel = dialog.activityPanel;
            dialog.currentPanel.refresh();
            dialog.cardLayout.show(dialog.cardPanel, "activity");
            dialog.distributionButton.setSelected(false);
        }
    }
}
