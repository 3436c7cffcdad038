/*
 * Options panel for the distribution chart. One combo picks the field that entries are split by,
 * and a second picks an optional numeric field whose null first item means counting entries. Check
 * boxes set emitter-only, legend, labels, values and name shortening. setData refills both combos
 * from the given fields, then applies Config.chartSettings through loadSettings, and saveSettings
 * copies the widgets back. Two listeners keep dependent boxes in step: the labels box drives the
 * values box, and the distribution field drives the emitter-only box.
 */
package unnamed;

import com.tortaria.logmx.Config;
import com.tortaria.logmx.util.gui.GuiUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class DistributionPanel extends AbstractOptionsPanel
{
    private JComboBox<ColumnKey> distributionCombo = null;

    private JComboBox<ColumnKey> numericCombo = null;

    /**
     * Enabled only while the selected distribution field has index 3.
     */
    private JCheckBox emitterOnlyCheck = new JCheckBox("Process emitter's package only");

    private JCheckBox legendCheck = new JCheckBox("Show legend");

    private JCheckBox labelsCheck = new JCheckBox("Show labels");

    private JCheckBox valuesCheck = new JCheckBox("Show values");

    private JCheckBox shortenCheck = new JCheckBox("Shorten too long names");

    DistributionPanel(StatisticsDialog statisticsDialog)
    {
        super(statisticsDialog);

        // Value fields
        this.distributionCombo = GuiUtils.createFieldCombo();
        this.numericCombo = GuiUtils.createFieldCombo();
        numericCombo.setToolTipText("Pick a user-defined field having a numeric type (integer/double)");
        // This renderer gives the null first item of the numeric combo its text.
        numericCombo.setRenderer(new ValueFieldRenderer(numericCombo));

        JPanel generalPanel = new JPanel();
        generalPanel.setLayout(new BoxLayout(generalPanel, BoxLayout.Y_AXIS));
        add(generalPanel, BorderLayout.NORTH);

        // Value field row
        JPanel distributionRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
        distributionRow.add(new JLabel(" Distribution on:"));
        distributionRow.add(distributionCombo);
        distributionRow.add(GuiUtils.createSpacer(50));
        distributionRow.add(emitterOnlyCheck);

        JPanel numericRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
        numericRow.add(new JLabel(" Numeric value:"));
        numericRow.add(numericCombo);

        // Options row
        JPanel optionsRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
        optionsRow.add(legendCheck);
        optionsRow.add(labelsCheck);
        optionsRow.add(valuesCheck);
        optionsRow.add(shortenCheck);

        generalPanel.add(distributionRow);
        generalPanel.add(numericRow);
        generalPanel.add(optionsRow);

        // Listeners
        labelsCheck.addItemListener(new EmitterOptionListener(this));
        distributionCombo.addItemListener(new DistributionItemListener(this));
    }

    /**
     * The values box can be used only while labels are shown. When clear is true, which is the
     * case when the user toggles labels, its selection is reset to match, so turning labels on
     * also turns values on. setData passes false, which only syncs the enabled state.
     */
    final void updateValuesEnabled(boolean clear)
    {
        valuesCheck.setEnabled(labelsCheck.isSelected());
        if (clear)
        {
            valuesCheck.setSelected(labelsCheck.isSelected());
        }
    }

    final void updateEmitterEnabled()
    {
        ColumnKey field = (ColumnKey)distributionCombo.getSelectedItem();
        // A null selection, such as during the clear and refill in setData, disables the box.
        final boolean enabled = (field != null) && (field.getIndex() == 3);
        emitterOnlyCheck.setEnabled(enabled);
    }

    @Override
    final ChartType getType()
    {
        return ChartType.DISTRIBUTION;
    }

    @Override
    final void loadSettings()
    {
        ChartSettings settings = Config.chartSettings;

        // The default field is selected first and the saved field second, so the default stays
        // when the saved field cannot be selected.
        distributionCombo.setSelectedItem(new DefaultField(3));
        distributionCombo.setSelectedItem(settings.distributionField);
        numericCombo.setSelectedItem(settings.numericField);
        emitterOnlyCheck.setSelected(settings.emitterOnly);
        legendCheck.setSelected(settings.distributionShowLegend);
        labelsCheck.setSelected(settings.showLabels);
        // A change to labelsCheck just above fires EmitterOptionListener, which resets
        // valuesCheck; this line then restores the saved showValues.
        valuesCheck.setSelected(settings.showValues);
        shortenCheck.setSelected(settings.shortenNames);
    }

    @Override
    final void saveSettings(ChartSettings settings)
    {
        settings.distributionField = (ColumnKey)distributionCombo.getSelectedItem();
        settings.numericField = (ColumnKey)numericCombo.getSelectedItem();

        settings.emitterOnly = emitterOnlyCheck.isSelected();
        settings.distributionShowLegend = legendCheck.isSelected();
        settings.showLabels = labelsCheck.isSelected();
        settings.showValues = valuesCheck.isSelected();
        settings.shortenNames = shortenCheck.isSelected();
    }

    @Override
    final void setData(LogView logView, List<ColumnKey> fields)
    {
        updateValuesEnabled(false);
        // Clearing and refilling the combo fires DistributionItemListener, and
        // updateEmitterEnabled handles the null selection that occurs in between.
        distributionCombo.removeAllItems();
        numericCombo.removeAllItems();
        // The leading null item lets the user choose no numeric field, which saveSettings stores
        // as a null numericField.
        numericCombo.addItem(null);

        // Update combos
        for (ColumnKey field : fields)
        {
            distributionCombo.addItem(field);

            if (field.isNumeric() && (field.getIndex() != 0))
            {
                numericCombo.addItem(field);
            }
        }

        loadSettings();
    }

    @Override
    final void onChange()
    {
        // This panel has no invalid state, so each change marks it valid.
        super.setValid(true);
    }
}
