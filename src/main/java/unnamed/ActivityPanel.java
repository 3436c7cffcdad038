/*
 * Options panel for the activity chart. The user picks what the Y-axis measures: the plain entry
 * count, the count split by one chosen field, or the numeric user-defined fields. The user also
 * sets a time scale, an aggregate function, a date format and two display options. setData refills
 * the field combo and the numeric field list from the given fields, then calls loadSettings to
 * apply Config.chartSettings, and saveSettings writes the widget state back into a ChartSettings.
 * Small listener classes send widget events to updateTooltips, updateDistinctCount and
 * updateEnabledState, and updateEnabledState decides panel validity through setValid; handleEvents
 * is cleared while setData and loadSettings change widgets, so those callbacks do nothing until
 * the widgets are consistent.
 */
package unnamed;

import com.tortaria.logmx.Config;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.ReaderFileManager;
import com.tortaria.logmx.util.gui.FieldValidator;
import com.tortaria.logmx.util.gui.GuiUtils;
import com.tortaria.logmx.util.gui.ItemRenderer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public final class ActivityPanel extends AbstractOptionsPanel
{
    /**
     * Set by setData. Read only in updateDistinctCount, for field index 6, to choose an extractor
     * from its file manager, so setData must run before that path.
     */
    private LogView logView = null;

    // Count / field
    private JRadioButton countRadio = new JRadioButton("Number of entries");

    /**
     * Y-axis mode that counts entries per value of valueFieldCombo; the panel is invalid in this
     * mode once 16 distinct values are found.
     */
    private JRadioButton comparedCountRadio = new JRadioButton("Number of entries, compared by:");

    /**
     * setData enables this only when the numeric field list has at least one entry.
     */
    private JRadioButton userFieldRadio = new JRadioButton("Numeric value of user-defined field(s):");

    // Aggregate function
    private JRadioButton sumRadio = new JRadioButton("Sum");

    /**
     * Sum and average share one ButtonGroup and are enabled only in user-field mode; saveSettings
     * stores "sum" for the other modes.
     */
    private JRadioButton averageRadio = new JRadioButton("Average");

    /**
     * Holds the numeric fields whose index is not 0, rebuilt by each setData call; when it is
     * empty the list is disabled.
     */
    private DefaultListModel<ColumnKey> fieldListModel = new DefaultListModel<ColumnKey>();

    private JList<ColumnKey> fieldList = new JList<ColumnKey>(fieldListModel);

    // Time agg
    private JComboBox<TimeScale> scaleCombo = null;

    /**
     * Enabled in every Y-axis mode except the plain count.
     */
    private JCheckBox legendCheck = new JCheckBox("Show legend");

    private JCheckBox annotationCheck = new JCheckBox("Show marked entries as annotation");

    // Unique & overflow management
    private JComboBox<ColumnKey> valueFieldCombo = null;

    /**
     * Its text is saved as typed into settings.dateFormat.
     */
    private JTextField dateFormatField = null;

    /**
     * Shows the result of updateDistinctCount in italics, or a red warning when the count reaches
     * the cap.
     */
    private JLabel distinctLabel = new JLabel();

    /**
     * Set by updateDistinctCount when the scan reaches 16 distinct values; updateEnabledState
     * reads it to mark the panel invalid in compared-count mode.
     */
    private boolean tooManyValues = false;

    // Listener management
    private boolean handleEvents = true;

    /**
     * Stacks the Y-axis box, the X-axis box and the check-box row vertically at NORTH. Listeners
     * are attached after the widgets exist.
     */
    ActivityPanel(StatisticsDialog statisticsDialog)
    {
        super(statisticsDialog);

        valueFieldCombo = GuiUtils.createFieldCombo();

        // Create the layout
        EmptyBorder emptyBorder = new EmptyBorder(6, 10, 6, 6);

        // The groups keep exactly one Y-axis mode and at most one aggregate function selected at a
        // time.
        ButtonGroup groupValue = new ButtonGroup();
        groupValue.add(countRadio);
        groupValue.add(comparedCountRadio);
        groupValue.add(userFieldRadio);

        ButtonGroup groupFunction = new ButtonGroup();
        groupFunction.add(sumRadio);
        groupFunction.add(averageRadio);

        // Panel set
        JPanel generalPanel = new JPanel();
        generalPanel.setLayout(new BoxLayout(generalPanel, BoxLayout.Y_AXIS));
        add(generalPanel, BorderLayout.NORTH);

        // Scale
        scaleCombo = new JComboBox<TimeScale>();
        // Only the first six entries of ChartSettings.timeScales are offered.
        for (int i = 0; i < 6; i++)
        {
            scaleCombo.addItem(ChartSettings.timeScales[i]);
        }
        // The sum and average tooltips name the scale unit, so a scale change rebuilds them.
        scaleCombo.addItemListener(new ScaleItemListener(this));

        // Field
        userFieldRadio.setToolTipText("Use this option if your logs contain numeric user-defined fields (e.g. type 'integer' or 'double')");
        fieldList.setToolTipText("Select multiple numeric fields with Ctrl / Shift keys");
        // Runs after scaleCombo is filled, because updateTooltips reads its selected item.
        updateTooltips();

        fieldList.setCellRenderer(new ItemRenderer(fieldList));
        // A selection change can make the user-field mode valid or invalid, so it re-runs
        // updateEnabledState.
        fieldList.addListSelectionListener(new FieldSelectionListener(this));
        JScrollPane fieldScroll = new JScrollPane(fieldList,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Y-axis
        EmptyBorder spacerBorder = new EmptyBorder(3, 0, 3, 0);
        JPanel yAxisPanel = new JPanel();
        yAxisPanel.setBorder(new CompoundBorder(emptyBorder, new TitledBorder("Y-axis (value)")));
        yAxisPanel.setLayout(new BoxLayout(yAxisPanel, BoxLayout.Y_AXIS));

        // A left FlowLayout with zero gaps keeps each radio button on one row with the controls
        // that belong to it.
        JPanel countRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        countRow.add(countRadio);

        JPanel distinctRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        distinctRow.add(comparedCountRadio);
        distinctRow.add(valueFieldCombo);
        distinctRow.add(distinctLabel);

        JPanel userFieldRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        userFieldRow.add(userFieldRadio);
        userFieldRow.add(fieldScroll);
        userFieldRow.setBorder(spacerBorder);

        yAxisPanel.add(countRow);
        yAxisPanel.add(distinctRow);
        yAxisPanel.add(userFieldRow);

        // Options
        JPanel xAxisPanel = new JPanel();
        xAxisPanel.setBorder(new CompoundBorder(emptyBorder, new TitledBorder("X-axis (time)")));
        xAxisPanel.setLayout(new BoxLayout(xAxisPanel, BoxLayout.Y_AXIS));

        // Scale
        JPanel scaleRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        scaleRow.add(new JLabel("Aggregate scale:"));
        scaleRow.add(scaleCombo);

        JPanel functionRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        functionRow.setBorder(spacerBorder);
        functionRow.add(new JLabel("Aggregate function:"));
        functionRow.add(sumRadio);
        functionRow.add(averageRadio);

        // Date format
        JPanel dateRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        dateFormatField = new JTextField(30);
        // The FieldValidator object is not stored in a field.
        new FieldValidator(dateFormatField);
        dateRow.add(new JLabel("Date format:"));
        dateRow.add(dateFormatField);
        dateRow.add(GuiUtils.createDateHelpButton(statisticsDialog));
        dateRow.setBorder(spacerBorder);

        xAxisPanel.add(scaleRow);
        xAxisPanel.add(functionRow);
        xAxisPanel.add(dateRow);

        // Display options
        JPanel checkRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
        checkRow.add(legendCheck);
        checkRow.add(annotationCheck);

        generalPanel.add(yAxisPanel);
        generalPanel.add(xAxisPanel);
        generalPanel.add(checkRow);

        // Unique count
        valueFieldCombo.setBorder(new EmptyBorder(0, 0, 0, 10));
        // setData clears and refills this combo, which fires this listener. That is why
        // updateDistinctCount checks handleEvents first.
        valueFieldCombo.addItemListener(new AggregateItemListener(this));

        // Listeners
        EnabledStateListener enabledListener = new EnabledStateListener(this);
        // One shared listener serves all three radios; Swing fires an event for the deselected
        // button and one for the selected one, so a switch runs updateEnabledState twice.
        countRadio.addItemListener(enabledListener);
        comparedCountRadio.addItemListener(enabledListener);
        userFieldRadio.addItemListener(enabledListener);
        distinctLabel.setFont(distinctLabel.getFont().deriveFont(Font.ITALIC));
    }

    /**
     * Builds both tooltips from the lower-cased name of the selected scale; for example, a scale
     * whose toString is "Hour" yields "within the same hour". With no selection it falls back to
     * "time period".
     */
    final void updateTooltips()
    {
        String unit = "time period";
        TimeScale timeScale = (TimeScale)scaleCombo.getSelectedItem();
        if (timeScale != null)
        {
            unit = timeScale.toString().toLowerCase();
        }

        sumRadio.setToolTipText("<HTML>If multiple log entries are within the same " + unit + ", <B>add</B> their field values.</HTML>");
        averageRadio.setToolTipText("<HTML>If multiple log entries are within the same " + unit + ", <B>average</B> their field values.</HTML>");
    }

    /**
     * Counts the distinct values of the chosen field over dialog.getEntriesToProcess() and shows
     * the count next to the combo. Returns at once while handleEvents is false, which is the case
     * during loadSettings and setData.
     */
    final void updateDistinctCount()
    {
        if (!handleEvents)
        {
            return;
        }

        ColumnKey field = (ColumnKey)valueFieldCombo.getSelectedItem();
        if (field == null)
        {
            // With nothing selected, for example while the combo is empty, the count uses
            // DefaultField(3), the same default that loadSettings selects first.
            field = new DefaultField(3);
        }
        // fieldValue is passed to the custom extractor and also names the field in the label text.
        final String fieldValue = field.getValue();
        ValueExtractor extractor = null;
        // Pick the extractor matching the field index
        if (field.getIndex() == 5)
        {
            extractor = new DateValueExtractor(field);
        }
        else if (field.getIndex() == 3)
        {
            extractor = new TimeValueExtractor(field);
        }
        else if (field.getIndex() == 0)
        {
            extractor = new EntryCountExtractor(field);
        }
        else if (field.getIndex() == 4)
        {
            extractor = new ThreadValueExtractor(field);
        }
        else if (field.getIndex() == 2)
        {
            extractor = new LevelValueExtractor(field);
        }
        else if (field.getIndex() == 1)
        {
            extractor = new LoggerValueExtractor(field);
        }
        else if (field.getIndex() == 6)
        {
            // For index 6 the extractor depends on the view's file manager: a ReaderFileManager
            // gets a FileValueExtractor, and any other manager or null gets a FileNameExtractor.
            LogFileManager manager = logView.getFileManager();
            if (manager != null && (manager instanceof ReaderFileManager))
            {
                extractor = new FileValueExtractor((ReaderFileManager)manager, field);
            }
            else
            {
                extractor = new FileNameExtractor(field);
            }
        }
        else
        {
            // Every index not matched above is read through CustomValueExtractor.
            extractor = new CustomValueExtractor(fieldValue, field);
        }

        // Get unique count
        Set<String> values = new HashSet<String>();

        // Cleared before the scan so that a flag set for a previously selected field does not
        // carry over.
        tooManyValues = false;
        for (LogEntry entry : dialog.getEntriesToProcess())
        {
            String value = extractor.extract(entry);
            // The HashSet drops repeated values, and a null result counts as one distinct value.
            values.add(value);

            // The scan stops at the cap. For example, if the entries hold 40 distinct values, the
            // loop breaks when the set reaches 16, and the label reads "more than 16 different …".
            if (values.size() >= 16)
            {
                tooManyValues = true;
                break;
            }
        }

        // Update count label
        if (tooManyValues)
        {
            distinctLabel.setText("<HTML><FONT color=\"#DD0000\">" +
                    "(more than " + values.size() + " different " + fieldValue + ",<BR>" +
                    "option not available)</FONT></HTML>");
        }
        else
        {
            // For example, 3 distinct values give " (3 different " followed by the field value and
            // ")".
            distinctLabel.setText(" (" + values.size() +
                    " different " + fieldValue + ")");
        }

        // Validity depends on the tooManyValues flag that was just computed, so it is refreshed
        // here.
        updateEnabledState();
    }

    /**
     * Enables the controls that match the chosen Y-axis mode and sets panel validity. The panel is
     * invalid in two cases: compared count with 16 or more distinct values, or user-field mode
     * with no field selected. Returns at once while handleEvents is false.
     */
    final void updateEnabledState()
    {
        if (!handleEvents)
        {
            return;
        }

        boolean distinctOn = comparedCountRadio.isSelected();
        valueFieldCombo.setEnabled(distinctOn);
        distinctLabel.setEnabled(distinctOn);
        // The legend is enabled in compared-count and user-field modes.
        legendCheck.setEnabled(!countRadio.isSelected());

        boolean fieldOn = userFieldRadio.isSelected();
        boolean hasItems = (fieldListModel.getSize() != 0);
        sumRadio.setEnabled(fieldOn);
        averageRadio.setEnabled(fieldOn);

        // The list is usable only in user-field mode and only when it has at least one numeric
        // field.
        fieldList.setEnabled(fieldOn && hasItems);

        // Update panel validity
        if (distinctOn && tooManyValues)
        {
            setValid(false);
        }
        else if (fieldOn && fieldList.isSelectionEmpty())
        {
            setValid(false);
        }
        else
        {
            setValid(true);
        }
    }

    @Override
    final ChartType getType()
    {
        return ChartType.ACTIVITY;
    }

    /**
     * Applies Config.chartSettings to the widgets. handleEvents is false for the whole method, so
     * listener callbacks fired by the selections below return at once.
     */
    @Override
    final void loadSettings()
    {
        handleEvents = false;

        ChartSettings settings = Config.chartSettings;

        // Temporary selections
        countRadio.setSelected(false);
        // Count mode is set as the default first; the lines below may switch to another mode.
        countRadio.setSelected(true);

        // When comparedCount is true this switches to compared mode; when it is false the mode set
        // so far stays.
        comparedCountRadio.setSelected(settings.comparedCount);
        // User-field mode is restored only if saved user fields exist and setData has already
        // filled fieldListModel.
        userFieldRadio.setSelected((settings.userFields != null) && !fieldListModel.isEmpty());
        // The default field is selected first and the saved field second, so the default stays
        // when the saved field cannot be selected.
        valueFieldCombo.setSelectedItem(new DefaultField(3));
        valueFieldCombo.setSelectedItem(settings.valueField);

        List<ColumnKey> userFields = settings.userFields;
        if ((userFields != null) && !userFields.isEmpty())
        {
            // Apply field selection
            int[] indices = new int[userFields.size()];
            for (int i=0 ; i < userFields.size() ; i++)
            {
                // Select object
                ColumnKey field = userFields.get(i);
                // indexOf matches by equals, so saved field objects find the list entries that
                // compare equal to them.
                int index = fieldListModel.indexOf(field);
                if (index >= 0)
                {
                    indices[i] = index;
                }
            }
            fieldList.setSelectedIndices(indices);
        }

        scaleCombo.setSelectedItem(settings.timeScale);

        sumRadio.setSelected(false);
        sumRadio.setSelected(true);
        // The string "sum" selects sum; any other value, including null, selects average.
        if ("sum".equals(settings.aggregateFunction))
        {
            sumRadio.setSelected(true);
        }
        else
        {
            averageRadio.setSelected(true);
        }

        // Date format
        dateFormatField.setText(settings.dateFormat);

        legendCheck.setSelected(settings.activityShowLegend);
        annotationCheck.setSelected(settings.showAnnotation);

        handleEvents = true;
    }

    /**
     * Copies every widget into settings. userFields is a copy of the selected list values in
     * user-field mode and null otherwise, and loadSettings reads null as "not user-field mode".
     */
    @Override
    final void saveSettings(ChartSettings settings)
    {
        settings.comparedCount = comparedCountRadio.isSelected();
        settings.valueField = (ColumnKey)valueFieldCombo.getSelectedItem();

        if (userFieldRadio.isSelected())
        {
            List<ColumnKey> selectedValues =
                new ArrayList<ColumnKey>(fieldList.getSelectedValuesList());
            settings.userFields = selectedValues;
        }
        else
        {
            settings.userFields = null;
        }
        settings.timeScale = (TimeScale)scaleCombo.getSelectedItem();
        settings.aggregateFunction = (sumRadio.isSelected() ?
                "sum" : "avg");
        settings.dateFormat = dateFormatField.getText();

        settings.activityShowLegend = legendCheck.isSelected();
        settings.showAnnotation = annotationCheck.isSelected();
        // Outside user-field mode the function is always stored as "sum", whichever radio button
        // is selected.
        if (!userFieldRadio.isSelected())
        {
            settings.aggregateFunction = "sum";
        }
    }

    /**
     * Every field goes into the value combo, and numeric fields whose index is not 0 also go into
     * the list. handleEvents is cleared first, so the item events that removeAllItems and addItem
     * fire reach updateDistinctCount and return at once.
     */
    @Override
    final void setData(LogView logView, List<ColumnKey> fields)
    {
        this.logView = logView;
        handleEvents = false;

        valueFieldCombo.removeAllItems();
        fieldListModel.removeAllElements();

        for (ColumnKey field : fields)
        {
            valueFieldCombo.addItem(field);

            if (field.isNumeric() && (field.getIndex() != 0))
            {
                fieldListModel.addElement(field);
            }
        }

        // Adjust size
        int nbFields = fieldListModel.getSize();
        // Visible rows: 5 numeric fields show 3 rows with a scroll bar, 2 fields show 2 rows, and
        // 0 fields show 1 empty, disabled row.
        if (nbFields >= 3)
        {
            fieldList.setVisibleRowCount(3);
            // Turned back on after data that had no numeric fields
            fieldList.setEnabled(true);
            userFieldRadio.setEnabled(true);
        }
        else
        {
            fieldList.setVisibleRowCount(Math.max(1, nbFields));

            boolean hasFields = (nbFields != 0);
            fieldList.setEnabled(hasFields);
            userFieldRadio.setEnabled(hasFields);

            if (!hasFields)
            {
                // With no numeric fields, the plain count is selected so that the disabled
                // user-field mode is not left selected.
                countRadio.setSelected(true);
            }
        }

        // loadSettings already sets handleEvents back to true when it ends.
        loadSettings();
        handleEvents = true;
    }

    /**
     * The entries to process may have changed, so the distinct count is redone; that call also
     * refreshes the enabled state and validity.
     */
    @Override
    final void onChange()
    {
        updateDistinctCount();
    }
}
