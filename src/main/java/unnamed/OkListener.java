/*
 * Handles the statistics dialog's OK button. It records the chosen entries source, gathers both
 * option panels' settings into a ChartSettings and stores a copy as the global chart settings. It
 * then builds the chart dialog and closes the statistics dialog, or shows an error if building
 * fails.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.tortaria.logmx.Config;
import com.tortaria.logmx.util.Dialogs;
import com.tortaria.logmx.util.Throwables;

final class OkListener implements ActionListener {
    private StatisticsDialog dialog;
    OkListener(StatisticsDialog dialog) { this.dialog = dialog; }
    @Override public final void actionPerformed(ActionEvent e) {

        // Get data ===============================

        dialog.getEntriesToProcess();

        ChartType type = dialog.currentPanel.getChartType();
        ChartSettings settings = new ChartSettings(type, dialog.entriesSource);

        dialog.distributionPanel.saveSettings(settings);
        dialog.activityPanel    .saveSettings(settings);

        settings.retainedOptions = Config.chartSettings.retainedOptions;

        // Build chart =========================

        Config.chartSettings = (ChartSettings)settings.clone();

        try {
            new ChartDialog();
            // Once ChartDialog construction returns, this throw routes control to the handler that
            // closes the statistics dialog.
            throw new CancelledActionException();
        } catch (CancelledActionException cae) {
            Throwables.closeWindow(dialog);
        } catch (Exception ex) {
            ex.printStackTrace();
            Dialogs.showError("Error while building chart: " + Throwables.toMessage(ex), dialog);
        }

    }
}
