/*
 * Modal dialog that lets the user pick a chart type and the entries to chart, then hands off to
 * OkListener. The constructor builds a toggle pair for the type, five source radios, and a card
 * panel holding the distribution and activity option panels. It then restores the last
 * ChartSettings from Config, while the toggle listeners keep currentPanel and the visible card in
 * step. display runs after construction: it gives both panels the log view's field keys, refreshes
 * the radios' counts and enabled states, and shows the dialog. getEntriesToProcess turns the
 * selected radio into an entry list and records the matching source.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import com.tortaria.logmx.Config;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.util.gui.GuiUtils;

/**
 * Statistics dialog.
 *
 */
public final class StatisticsDialog extends JDialog {

    /**
     * Supplies all, displayed and selected entries, the entries table, and the current log view
     * whose marks are used.
     */
    MainFrame owner = null;
    private JButton okButton = null;
    private JRadioButton allEntriesRadio       = new JRadioButton();
    private JRadioButton displayedEntriesRadio = new JRadioButton();
    private JRadioButton selectedEntriesRadio  = new JRadioButton();
    private JRadioButton markedEntriesRadio    = new JRadioButton();
    private JRadioButton foundEntriesRadio     = new JRadioButton();
    /**
     * Set only by the two toggle item listeners, so it stays null until one toggle is selected;
     * the constructor's doClick ensures that happens before display uses it.
     */
    AbstractOptionsPanel currentPanel = null;
    DistributionPanel    distributionPanel = null;
    ActivityPanel        activityPanel = null;
    JPanel cardPanel = null;
    CardLayout cardLayout = new CardLayout();
    /**
     * Written by getEntriesToProcess; OkListener reads it right after calling that method.
     */
    EntriesSource entriesSource = null;
    /**
     * Icons are loaded once per class from Resources and shared by every dialog instance.
     */
    private static final ImageIcon distributionIcon = new ImageIcon(Resources.getResource("gfx_stats_distrib.png"));
    private static final ImageIcon activityIcon = new ImageIcon(Resources.getResource("gfx_stats_activity.png"));
    /**
     * These toggles are package-visible because the item listeners read their selection and
     * deselect the other one.
     */
    IconToggleButton distributionButton = new IconToggleButton(distributionIcon, "Distribution");
    IconToggleButton activityButton     = new IconToggleButton(activityIcon, "Activity over time");

    /**
     * Constructor.
     * @param owner the main frame (parent window)
     */
    public StatisticsDialog(MainFrame owner) {
        super(owner, "Statistics", true);
        this.owner = owner;

        AbstractAction cancelAction = new CancelAction(this, "Cancel");
        JButton cancelButton = new JButton(cancelAction);

        okButton = new JButton("OK");
        okButton.addActionListener( new OkListener(this) );

        // --------------------
        // Stats type panel
        // --------------------

        JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 35, 0));
        TitledBorder typePanelTb = new TitledBorder("Statistics type");
        typePanel.setBorder(
            new CompoundBorder(
                typePanelTb,
                new EmptyBorder(0, 0, 10, 0)
            )
        );

        typePanel.add(distributionButton);
        typePanel.add(activityButton);
        distributionButton.applyStyle();
        activityButton.applyStyle();

        // Setting the same group on both models makes the two toggles mutually exclusive.
        ButtonGroup buttonGroup = new ButtonGroup();
        ((JToggleButton.ToggleButtonModel)distributionButton.getModel()).setGroup(buttonGroup);
        ((JToggleButton.ToggleButtonModel)activityButton.getModel())    .setGroup(buttonGroup);

        // Each listener acts only when its toggle becomes selected; deselection events pass
        // through without effect.
        distributionButton.addItemListener( new DistributionItemListener2(this) );
        activityButton    .addItemListener( new ActivityItemListener(this) );

        // --------------------
        // Entries source panel
        // --------------------

        JPanel entriesSourcePanel = new JPanel();
        TitledBorder entriesSourcePanelTb = new TitledBorder("Entries to use as input");
        entriesSourcePanel.setBorder(entriesSourcePanelTb);

        // Grouping the five radios allows one source at a time, which lets getEntriesToProcess
        // pick a single branch.
        ButtonGroup entriesGroup = new ButtonGroup();
        entriesGroup.add(allEntriesRadio);
        entriesGroup.add(displayedEntriesRadio);
        entriesGroup.add(selectedEntriesRadio);
        entriesGroup.add(markedEntriesRadio);
        entriesGroup.add(foundEntriesRadio);

        allEntriesRadio.setHorizontalAlignment(AbstractButton.CENTER);
        displayedEntriesRadio.setHorizontalAlignment(AbstractButton.CENTER);
        selectedEntriesRadio.setHorizontalAlignment(AbstractButton.CENTER);
        markedEntriesRadio.setHorizontalAlignment(AbstractButton.CENTER);
        foundEntriesRadio.setHorizontalAlignment(AbstractButton.CENTER);

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        Resources.addComponents(
                entriesSourcePanel,
                new Component[] {
                    allEntriesRadio,
                    displayedEntriesRadio,
                    selectedEntriesRadio,
                    markedEntriesRadio,
                    foundEntriesRadio },
                -1,
                constraints );

        // --------------------
        // Option panel
        // --------------------

        JPanel optionPanel = new JPanel(new BorderLayout(0, 0));
        cardPanel = new JPanel(cardLayout);
        TitledBorder optionsTb = new TitledBorder("Options");
        optionPanel.setBorder(optionsTb);
        optionPanel.add(cardPanel, BorderLayout.CENTER);

        distributionPanel = new DistributionPanel(this);
        activityPanel     = new ActivityPanel(this);
        // The card names distrib and activity must match the names the item listeners pass to
        // cardLayout.show.
        cardPanel.add(distributionPanel, "distrib");
        cardPanel.add(activityPanel,     "activity");

        // --------------------
        // Restore previous settings
        // --------------------

        ChartSettings settings = Config.chartSettings;

        // If a restored source's radio is disabled, fall back to all entries. If the saved source
        // matches no branch, no radio is selected, and getEntriesToProcess() then reports an
        // error.
        if (settings.entriesSource == EntriesSource.ALL_ENTRIES) {
            allEntriesRadio.setSelected(true);
        } else if (settings.entriesSource == EntriesSource.DISPLAYED_ENTRIES) {
            displayedEntriesRadio.setSelected(true);
        } else if (settings.entriesSource == EntriesSource.SELECTED_ENTRIES) {
            if (selectedEntriesRadio.isEnabled()) {
                selectedEntriesRadio.setSelected(true);
            } else {
                allEntriesRadio.setSelected(true);
            }
        } else if (settings.entriesSource == EntriesSource.MARKED_ENTRIES) {
            if (markedEntriesRadio.isEnabled()) {
                markedEntriesRadio.setSelected(true);
            } else {
                allEntriesRadio.setSelected(true);
            }
        } else if (settings.entriesSource == EntriesSource.FOUND_ENTRIES) {
            if (foundEntriesRadio.isEnabled()) {
                foundEntriesRadio.setSelected(true);
            } else {
                allEntriesRadio.setSelected(true);
            }
        }

        // Panels load their saved options before the type toggle is clicked, so the refresh run by
        // the listener sees them.
        distributionPanel.loadSettings();
        activityPanel    .loadSettings();

        // doClick selects the toggle and fires its item listener, which sets currentPanel; any
        // chart type other than DISTRIBUTION opens on the activity card.
        if (settings.chartType == ChartType.DISTRIBUTION) {
            distributionButton.doClick();
        } else {
            activityButton.doClick();
        }

        // --------------------
        // Layout
        // --------------------

        GridBagConstraints layoutConstraints = new GridBagConstraints();
        JPanel layoutPanel = new JPanel(new GridBagLayout());

        layoutConstraints.fill = GridBagConstraints.BOTH;
        // A single column at gridx 0 with weightx 100 lets the three stacked panels take all extra
        // width.
        layoutConstraints.gridx = 0;
        layoutConstraints.gridwidth = 1;
        layoutConstraints.weightx = 100;

        // Weight 0 keeps the type panel at its preferred height, while the source and options
        // panels below share any extra height equally at 0.5 each.
        layoutConstraints.weighty = 0;
        // The 8-pixel bottom inset applies to all three rows, since the same constraints object is
        // reused and GridBagLayout copies it on each add.
        layoutConstraints.insets = new Insets(0, 0, 8, 0);
        layoutConstraints.gridy = 0;
        layoutPanel.add(typePanel, layoutConstraints);

        layoutConstraints.gridy = 1;
        layoutConstraints.weighty = 0.5;
        layoutPanel.add(entriesSourcePanel, layoutConstraints);

        layoutConstraints.gridy = 2;
        layoutPanel.add(optionPanel, layoutConstraints);

        layoutPanel.setBorder( new EmptyBorder(10, 8, 10, 8) );

        // --------------------
        // Buttons
        // --------------------

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getContentPane().add(layoutPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        okButton.setDefaultCapable(true);
        // Making OK the root pane's default button lets Enter trigger OkListener.
        getRootPane().setDefaultButton(okButton);
        Resources.bindCancelAction(getRootPane(), cancelAction);
        setSize(750, 520);
        // Window.setMinimumSize enlarges a smaller window, so the initial 520 height becomes 530.
        setMinimumSize(new Dimension(600, 530));
    }

    /**
     * Display dialog.
     * @param logView LogView or null
     */
    public final void display(final LogView logView) {
        // Both panels receive the same field keys, so switching type needs no reload.
        distributionPanel.setData(logView, logView.getFieldKeys());
        // Both calls read getFieldKeys separately, so each panel gets its own result from the log
        // view.
        activityPanel    .setData(logView, logView.getFieldKeys());
        // currentPanel is non-null here because the constructor's doClick set it.
        currentPanel.refresh();

        // Update labels

        allEntriesRadio.setText(
            GuiUtils.formatEntryCountLabel(
                "All file entries",
                owner.getAllEntries().size(),
                allEntriesRadio.isEnabled()
            )
        );
        displayedEntriesRadio.setText(
            GuiUtils.formatEntryCountLabel(
                "Displayed entries",
                owner.getDisplayedEntries().size(),
                displayedEntriesRadio.isEnabled()
            )
        );

        // Update listeners
        ActionListener refreshListener = new ActivityRefreshListener(this);
        allEntriesRadio.addActionListener(refreshListener);
        displayedEntriesRadio.addActionListener(refreshListener);
        selectedEntriesRadio.addActionListener(refreshListener);
        markedEntriesRadio.addActionListener(refreshListener);
        foundEntriesRadio.addActionListener(refreshListener);

        // Entries selected?

        int selectedEntries = owner.getEntriesTable().getSelectedRowCount();
        // With no selected rows the radio is disabled; for example, 3 selected rows give an
        // enabled radio whose label carries 3.
        selectedEntriesRadio.setEnabled(selectedEntries != 0);
        selectedEntriesRadio.setText(
            GuiUtils.formatEntryCountLabel(
                "Selected entries",
                selectedEntries,
                selectedEntriesRadio.isEnabled()
            )
        );
        // If the restored choice is no longer available, selection moves to all entries, and the
        // ButtonGroup clears the disabled radio.
        if (selectedEntries == 0) {
            if (selectedEntriesRadio.isSelected()) {
                allEntriesRadio.setSelected(true);
            }
        }

        // Marked entries?

        List<LogEntry> markedEntries = owner.getCurrentLogView().getMarkManager().getMarkedEntries();
        int markedEntriesCount = markedEntries.size();
        markedEntriesRadio.setEnabled(markedEntriesCount != 0);
        markedEntriesRadio.setText(
            GuiUtils.formatEntryCountLabel(
                "Marked entries",
                markedEntriesCount,
                markedEntriesRadio.isEnabled()
            )
        );
        if (markedEntriesCount == 0) {
            if (markedEntriesRadio.isSelected()) {
                allEntriesRadio.setSelected(true);
            }
        }

        // Found entries?

        List<FoundEntry> entries = SearchManager.getInstance().getFoundEntries();
        // A null result from the search manager is treated like an empty list: the radio is
        // disabled and the count shown is 0.
        boolean enabled = entries != null && entries.size() > 0;
        int entriesCount = (entries == null)? 0 : entries.size();

        foundEntriesRadio.setEnabled(enabled);
        foundEntriesRadio.setText(
            GuiUtils.formatEntryCountLabel(
                "Found entries",
                entriesCount,
                foundEntriesRadio.isEnabled()
            )
        );
        if (!enabled) {
            if (foundEntriesRadio.isSelected()) {
                allEntriesRadio.setSelected(true);
            }
        }

        // Show dialog
        GuiUtils.locateRelativeTo(this, owner, true);
        // The dialog is modal, so this call blocks until it is hidden, for example by CancelAction
        // or by OkListener closing it.
        setVisible(true);
    }

    /**
     * Maps the one selected source radio to its entries and stores the matching EntriesSource in
     * entriesSource before returning.
     */
    final List<LogEntry> getEntriesToProcess() {
        EntriesSource source;
        List<LogEntry> entriesToProcess = null;
        if (allEntriesRadio.isSelected()) {
            entriesToProcess = owner.getAllEntries();
            source = EntriesSource.ALL_ENTRIES;
        } else if (displayedEntriesRadio.isSelected()) {
            entriesToProcess = owner.getDisplayedEntries();
            source = EntriesSource.DISPLAYED_ENTRIES;
        } else if (selectedEntriesRadio.isSelected()) {
            entriesToProcess = owner.getSelectedEntries();
            source = EntriesSource.SELECTED_ENTRIES;
        } else if (markedEntriesRadio.isSelected()) {
            entriesToProcess = owner.getCurrentLogView().getMarkManager().getMarkedEntries();
            source = EntriesSource.MARKED_ENTRIES;
        } else if (foundEntriesRadio.isSelected()) {
            List<FoundEntry> entries = SearchManager.getInstance().getFoundEntries();
            // Found entries are unwrapped into a new list sized to the search result; the other
            // sources return the owner's lists as given.
            entriesToProcess = new ArrayList<LogEntry>(entries.size());
            for (FoundEntry foundEntry: entries) {
                entriesToProcess.add(foundEntry.getEntry());
            }
            source = EntriesSource.FOUND_ENTRIES;
        } else {
            // With no radio selected it reports on standard error and returns an empty list,
            // recording ALL_ENTRIES as the source.
            System.err.println("ERROR in getEntriesToProcess()");
            entriesToProcess = new ArrayList<LogEntry>();
            source = EntriesSource.ALL_ENTRIES;
        }
        entriesSource = source;
        return entriesToProcess;
    }

    /**
     * Accessor for the OK button created in the constructor.
     */
    final JButton getOkButton() {
        return okButton;
    }
}
