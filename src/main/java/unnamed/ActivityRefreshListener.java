/*
 * Recomputes the activity panel's distinct count when an entries-source radio fires, but only
 * while the activity panel is the dialog's current panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActivityRefreshListener implements ActionListener {
    private StatisticsDialog dialog;
    ActivityRefreshListener(StatisticsDialog dialog) { this.dialog = dialog; }
    @Override public final void actionPerformed(ActionEvent e) {
        if (dialog.currentPanel == dialog.activityPanel) {
            dialog.activityPanel.updateDistinctCount();
        }
    }
}
