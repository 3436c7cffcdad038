package unnamed;

import com.tortaria.logmx.Config;
import com.tortaria.logmx.mgr.ContextUtils;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.LogFileParser;
import com.tortaria.logmx.mgr.ManagerFactory;
import com.tortaria.logmx.mgr.MultiSourceManager;
import com.tortaria.logmx.mgr.ProgressDialog;
import com.tortaria.logmx.mgr.managers.MergeManager;
import com.tortaria.logmx.util.Dialogs;
import com.tortaria.logmx.util.gui.MessageDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Merges several log sources into one view, either appended one after another or interlaced by
 * absolute date. Each instance keeps the result of the last merge it ran in the fields below.
 */
public final class FileMerger {

	/**
	 * Counts merges that open a new view. mergeViews also increments it, even when that merge is
	 * then aborted.
	 */
	static int mergeCount = 0;

	/** The message of the evaluation limit on tail mode */
	static final String TAIL_LIMIT = "Feature not available in this evaluation version (Tail mode on merged files).";

	/**
	 * Absolute date in milliseconds for each entry, indexed by the number the entry had before
	 * sorting (from 1). Slot 0 is never written. Filled only by interlaceEntries.
	 */
	long[] interlaceTimes = null;
	List<com.tortaria.logmx.business.LogEntry> mergedEntries = null;

	public final void startMergeThread() {
		SourceChooser chooser = new SourceChooser();
		List<String> sources = chooser.chooseSources();
		// A null list from the chooser means no thread is started.
		if (sources == null)
			return;
		MergeThread processor =
				new MergeThread(this, "LogMX_MergeThread", sources, chooser);
		processor.start();
	}

	/**
	 * Opens or updates a merged view with the provided files.
	 * @param sourceFiles
	 *            list of URLs to merge
	 * @param mergeType
	 *            can be <code>null</code> (then the configured default is
	 *            used)
	 * @param addCurrentLog
	 *            if <code>true</code>, the current view is added at the
	 *            beginning of the merge
	 * @param oTab
	 *            can be <code>null</code> (a new tab is opened; else this
	 *            merged view is updated)
	 * @param oHeader
	 * @return the merged view, or <code>null</code> if the merge was not
	 *         performed
	 */
	public final LogView mergeFiles(
			List<String> sourceFiles,
			MergeType mergeType,
			boolean addCurrentLog,
			LogView oTab,
			Header oHeader)
	{
		// Tail mode on merged files stops here with a message and returns null, before any view is
		// opened or the counter changes.
		if (oHeader.tailMode) {
			try {
				throw new EvaluationLimitException();
			} catch (Exception e) {
				com.tortaria.logmx.util.Throwables.showFeatureUnavailable(MainFrame.getInstance(), TAIL_LIMIT);
				return null;
			}
		}

		List<MergeSource> sources = null;
		if (oTab == null) { // counts merges opening a new tab
			++mergeCount;
		}
		// An explicit merge type wins over the configured default.
		boolean interlaceEntries = mergeType != null ? mergeType == MergeType.MERGE_TYPE_INTERLACED
				: Config.interlaceMerge;
		int entryCount = 0;
		int srcFileCounter = 0;
		// One extra slot for the current view when it goes first.
		int totalFilesCount = (addCurrentLog ? sourceFiles.size() + 1 : sourceFiles.size());
		MainFrame mainFrame = MainFrame.getInstance();

		MergeManager nextManager = new MergeManager();
		sources = new ArrayList<MergeSource>(totalFilesCount);

		try {

			/*
			 * add the sources of the current view at the beginning of the list
			 */
			if (addCurrentLog) {
				// Throws for a multi-source manager; the catch below reports it through
				// processingFailed.
				checkedMergeSupported(mainFrame.getCurrentView());
				LogView currentView = mainFrame.getCurrentView();

				List<String> sourcesList = new ArrayList<String>(totalFilesCount);
				/*
				 * replace ';' characters, which are used as separators
				 */
				if (currentView.getType() == TabType.TYPE_FILE_MERGE) {
					String sourceStr = currentView.getUrl().replaceFirst(
							"\\Qmerge://\\E",
							"");
					sourceStr = sourceStr.replaceAll(";", "[-fsk-]");
					sourcesList.add(sourceStr);
				} else {
					sourcesList.add(currentView.getUrl());
				}

				// A null result means the cloning error was already shown to the user.
				MergeSource currentSrc = FileMerger.cloneContext(currentView, true);
				if (currentSrc == null)
					return null;
				// The current view takes index 0, so files from sourceFiles are numbered from 1.
				++srcFileCounter;
				currentSrc.setSourceIndex(0);
				sources.add(currentSrc);
				sourcesList.addAll(sourceFiles);
				// Starts the total with the current view's entries, so the merged list is sized
				// for every source.
				entryCount = currentView.getEntries().size();
				nextManager.setUrls(sourcesList, null, interlaceEntries);
			} else {
				nextManager.setUrls(sourceFiles, null, interlaceEntries);
			}

			// *** Prepare LogTab (view) & other GUI "interactions":
			// ***********************************************************

			// if specified tab is NULL, we ask GUI for a new LogTab:
			if (oTab == null) {
				oTab =
						mainFrame.openView(
								nextManager.getCurrentURL(),
								TabType.TYPE_FILE_MERGE,
								oHeader);
			}

			LogFileManager currentManager = oTab.getManager();

			// Reuse existing tail Manager if possible:
			if (currentManager != null
					&& currentManager instanceof com.tortaria.logmx.mgr.managers.TailMergeManager) {
				com.tortaria.logmx.mgr.managers.TailMergeManager tailManager = (com.tortaria.logmx.mgr.managers.TailMergeManager) currentManager;
				tailManager.update(nextManager);
			} else {
				oTab.setManager(nextManager);
			}

			nextManager.setView(oTab);

			// Ensure view source is the first of new ones:
			if (addCurrentLog && sources.size() > 0) {
				// The cloned source now belongs to the merged tab, not to the view it was cloned
				// from.
				sources.get(0).setParentView(oTab);
			}

			// In tail mode, two parsing steps per file
			int nbParsingSteps = 1;
			if (oHeader.tailMode) {
				nbParsingSteps = 2;
			}
			// Total steps are files times steps per file, e.g. 3 files with 2 steps give 6.
			ProgressDialog progressDialog =
					new ProgressDialog(totalFilesCount * nbParsingSteps);

			mainFrame.setProgressDialog(progressDialog);

			mainFrame.setCurrentUrl(nextManager.getCurrentURL());

			mainFrame.startProcessing("merge", oTab, oHeader);

			MergeSource currentSource = null;
			// Only files that open are counted, so source indexes stay contiguous when a file is
			// skipped. A skipped file still gets a progress step.
			for (String sourceFile : sourceFiles) {
				currentSource =
						openMergedFile(
								sourceFile,
								srcFileCounter,
								oTab,
								progressDialog,
								oHeader,
								1);
				if (currentSource != null) {
					entryCount += currentSource.entries.size();
					sources.add(currentSource);
					++srcFileCounter; // after append to sources
					// A cancelled parse stops reading further files, but the entries read so far
					// are still merged.
					if (currentSource.getProcessor() != null
							&& currentSource.getProcessor().isCancelled()) {
						break;
					}
				}
				// no progress step after the last file, except in tail mode
				if (srcFileCounter >= totalFilesCount
						&& !oHeader.tailMode) {
					continue;
				}
				progressDialog.step();
			}

			nextManager.setMergeSources(sources);
			oTab.getModel().bind(oTab);

			// Sized to the sum of all sources' entries counted above.
			mergedEntries = new com.tortaria.logmx.mgr.EntryList(entryCount);

			if (interlaceEntries) {
				interlaceEntries(sources, entryCount);
			} else { // simple add:
				addEntries(sources);
			}

			oTab.setEntries(mergedEntries);

			// The listener gets the complete merged list once, then the end-of-loading signal.
			if (oHeader.filterListener != null) {
				oHeader.filterListener.entriesLoaded(mergedEntries, null, oTab);
				oHeader.filterListener.loadingDone();
			}

			// *** Parse in Tail mode
			// ***************************
			if (oHeader.tailMode) {
				mainFrame.prepareView(oTab, false);
				for (MergeSource s : sources) {
					s.setTailMode(true);
				}

				mainFrame.getController().startTail(oTab, true, oHeader.tailOptions.interval);

				progressDialog.close();

				// Tailers start only after startTail and after the progress dialog is closed, each
				// from its own saved start position.
				for (MergeSource s : sources) {
					if (s != null && s.getTailer() != null) {
						s.getTailer().setStart(s.tailStart);
						s.getTailer().setEnabled(true);
						s.getTailer().start();
					}
				}
			}

			mainFrame.processingDone(oTab, oHeader);

			return oTab;

		} catch (Throwable e) {
			mainFrame.processingFailed(e, oTab);
			return oTab;

		} finally {
			mainFrame.releaseView(oTab);
		}
	}

	/**
	 * Appends the sources in list order and numbers entries across all of them. Example: sources
	 * of 3 and 2 entries give numbers 1-3, then 4-5. Each merged entry keeps its source's stamp.
	 */
	private void addEntries(List<MergeSource> sources) {
		int newLineNumber = 1;
		for (MergeSource currentSrc : sources) {
			int curSrcStamp = currentSrc.getSourceStamp();
			for (com.tortaria.logmx.business.LogEntry entry : currentSrc.entries) {
				com.tortaria.logmx.business.MergedEntry newEntry =
						new com.tortaria.logmx.business.MergedEntry(entry, curSrcStamp);
				newEntry.setNumber(newLineNumber++);
				mergedEntries.add(newEntry);
			}
		}
	}

	/**
	 * Adds the entries of all sources, stores their absolute dates, then sorts
	 * them and re-numbers them.
	 * @param sources
	 * @param entryCount
	 */
	private void interlaceEntries(List<MergeSource> sources, int entryCount) {
		// Numbers start at 1 so that the entry numbered k has its date in interlaceTimes[k].
		int entryIndex = 1;
		// once the user chose not to be asked again, no more warnings:
		boolean nextEntriesAcceptable = true;
		LogFileParser srcParser = null;
		// One extra slot because index 0 is not used.
		interlaceTimes = new long[entryCount + 1];

		for (MergeSource currentSource : sources) {
			/*
			 * with a multi-source manager, the parser is the one of the entry's
			 * source
			 */
			MultiSourceManager multiManager = null;
			// A multi-source manager whose source list is null is handled like a plain source.
			if (currentSource.manager instanceof MultiSourceManager) {
				multiManager = (MultiSourceManager) currentSource.manager;
				if (multiManager.getSources() == null) {
					multiManager = null;
				}
			}
			int curSrcStamp = currentSource.getSourceStamp();

			for (com.tortaria.logmx.business.LogEntry entry : currentSource.entries) {
				com.tortaria.logmx.business.MergedEntry newEntry =
						new com.tortaria.logmx.business.MergedEntry(entry, curSrcStamp);
				newEntry.setNumber(entryIndex);
				mergedEntries.add(newEntry);
				try {
					if (multiManager == null) {
						srcParser = currentSource.parser;
					} else {
						srcParser =
								multiManager.getSourceOf((com.tortaria.logmx.business.MergedEntry) entry).parser;
					}
					interlaceTimes[entryIndex] =
							srcParser.getAbsoluteEntryDate(newEntry).getTime();

				} catch (Exception e) {
					if (nextEntriesAcceptable) {
						String srcParserLabel =
								srcParser == null ? "null" : srcParser
										.getDescriptionForUser();
						String errorMsg =
								"Parser ["
										+ srcParserLabel
										+ "]\n"
										+ "was not able to get absolute date for following entry:\n\n"
										+ com.tortaria.logmx.util.Throwables.abbreviate(newEntry, 40)
										+ "\n\n" + "from file \""
										+ currentSource.fileName
										+ "\".\n\n"
										+ "This entry will not be interlaced with other entries.\n"
										+ "Do you want to continue merging these files?";
						MessageDialog messageDlg =
								new MessageDialog(
										MainFrame.getInstance(),
										errorMsg,
										"File merge",
										true,
										false,
										com.tortaria.logmx.util.gui.GuiUtils.WARNING);
						int iReturn = messageDlg.showDialog();
						// Any answer other than Yes stops here. mergedEntries then holds the entries
						// added so far, unsorted and with their first numbering.
						if (iReturn != JOptionPane.YES_OPTION) {
							return;
						}
						if (messageDlg.isDontAskAgain()) {
							nextEntriesAcceptable = false;
						}
					}
				}
				++entryIndex;
			}
		}
		// The sort depends on the numbers set above, so they must not change before this call.
		// Afterwards the numbers follow the sorted order.
		Collections.sort(mergedEntries, new EntryComparator(this));
		entryIndex = 1;
		// Now we have the sorted entries, re-set the line numbers:
		for (com.tortaria.logmx.business.LogEntry entry : mergedEntries) {
			entry.setNumber(entryIndex++);
		}
	}

	/**
	 * Opens one file of the merge.
	 * @return the opened source, or <code>null</code> if the file was skipped
	 */
	protected final static MergeSource openMergedFile(
			String currentFile,
			int currentFileCount,
			LogView oTab,
			ProgressDialog oPopupProcessProgress,
			Header oHeader,
			int nbParsingSteps)
			throws Exception
	{
		MergeSource currentSource = new MergeSource(currentFile, oTab);
		com.tortaria.logmx.mgr.FileProcessor processor = new com.tortaria.logmx.mgr.FileProcessor();

		processor.setParsingSteps(nbParsingSteps);

		LogFileManager currentSourceManager =
				ManagerFactory.getInstance().createManager(currentFile);
		currentSource.manager = currentSourceManager;
		currentSource.processor = processor;

		// Throws for a multi-source manager. This is outside the try below, so it ends the whole
		// merge instead of skipping the file.
		checkedMergeSupported(currentSource);

		currentSource.setSourceIndex(currentFileCount);

		LogFileManager mainManager = oTab.getManager();
		if (mainManager != null
				&& mainManager instanceof MultiSourceManager) {
			MultiSourceManager multiManager = (MultiSourceManager) mainManager;

			multiManager.addSource(currentSource);
		}

		try {
			// In tail mode nothing is parsed here: entries start empty and the parser fields stay
			// unset.
			if (oHeader.tailMode) {
				ContextUtils.prepareTail(currentSource, oHeader);
				currentSource.entries = new com.tortaria.logmx.mgr.EntryList();
			} else {
				currentSource.entries =
						processor.parse(
								currentSource.manager,
								oPopupProcessProgress,
								false,
								oHeader,
								oTab);

				currentSource.parser = processor.getParser();
				currentSource.activeParser = processor.getParser();
			}
		} catch (Exception e) {
			/* a fatal exception stops the whole merge */
			if (e instanceof FatalMergeException) {
				throw e;
			}
			/*
			 * other errors only skip this file
			 */
			String msg = null;
			if (e instanceof MergeSkipException) {
				msg =
						"File \"" + currentFile + "\" skipped for merge.\n";
			} else {
				msg =
						"Unable to open \"" + currentFile + "\".\n\n"
								+ com.tortaria.logmx.util.Throwables.describe(e)
								+ "\n\n";
			}
			String note =
					"(this file will not be included in the merge, but LogMX will start processing the next file)";
			// Batch mode only warns and moves to the next file. Interactive mode asks, and any
			// answer other than Yes throws MergeSkipException out of this method.
			if (com.tortaria.logmx.AppContext.getInstance().isBatchMode()) {
				com.tortaria.logmx.util.Dialogs.showWarning(msg + " " + note, null);
			} else {
				int iReturn =
						com.tortaria.logmx.util.Dialogs.confirm(
								msg + "Do you want to continue? " + note,
										MainFrame.getInstance());
				if (iReturn != JOptionPane.YES_OPTION) {
					throw new MergeSkipException("Operation cancelled by user");
				}
			}

			// Null tells the caller to skip this file without counting it.
			return null;
		}

		return currentSource;
	}

	/**
	 * Builds a merge source from an open view with its own clones of manager, parser and
	 * processor. Links are kept: where the view's processor pointed at the view's own manager or
	 * parser, the copy points at the matching clone. Returns null after showing an error if
	 * cloning fails.
	 */
	public static final MergeSource cloneContext(LogView oTab, boolean cloneEntries) {

		/*
		 * managers and parsers are cloned, not shared with oTab
		 */
		LogFileParser fileParser = null;
		LogFileManager manager;
		com.tortaria.logmx.mgr.FileProcessor newProcessor;

		try {
			if (oTab.getParser() != null) {
				fileParser = ContextUtils.cloneParser(oTab.getParser());
			}
			manager = ContextUtils.cloneManager(oTab.getManager());

			// share context, not context content
			newProcessor = oTab.getProcessor().copy();
			LogFileManager mainManager = ContextUtils.getManager(oTab.getProcessor());
			if (mainManager == null) {
				ContextUtils.setManager(newProcessor, null);

			} else {
				// The identity check reuses the one clone instead of cloning the same manager
				// twice.
				if (mainManager == oTab.getManager()) {
					ContextUtils.setManager(newProcessor, manager);
				} else {
					ContextUtils.setManager(newProcessor, ContextUtils.cloneManager(mainManager));
				}
			}

			if (oTab.getParser() != null) {
				if (ContextUtils.getProcessor(oTab.getParser()) == oTab.getProcessor()) {
					ContextUtils.setProcessor(fileParser, newProcessor);
				} else {
					ContextUtils.setProcessor(fileParser, oTab.getProcessor().copy());
				}
			}

			if (oTab.getProcessor().getParser() == null) {
				newProcessor.setParser(null);
			} else {
				if (oTab.getProcessor().getParser() == oTab.getParser()) {
					newProcessor.setParser(fileParser);
				} else {
					newProcessor.setParser(ContextUtils
							.cloneParser(oTab.getProcessor().getParser()));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

			Dialogs.showError(
					"Unable to merge files, error while cloning context data:\n\n"
							+ com.tortaria.logmx.util.Throwables.describe(e),
							MainFrame.getInstance());
			return null;
		}

		MergeSource newSource = new MergeSource(null, manager, fileParser);
		newSource.setUrl(oTab.getUrl());
		newSource.setProcessor(newProcessor);
		newSource.setEntries(cloneEntries ? new com.tortaria.logmx.mgr.EntryList(oTab.getEntries())
				: new com.tortaria.logmx.mgr.EntryList());

		// Reuses the same parser clone, so the active parser and the main parser stay one object.
		if (oTab.getActiveParser() == oTab.getParser()) {
			newSource.setActiveParser(fileParser);
		} else {
			if (oTab.getActiveParser() != null) {
				try {
					newSource.setActiveParser(ContextUtils
							.cloneParser(oTab.getActiveParser()));
				} catch (Exception e) {
					e.printStackTrace();

					Dialogs.showError(
							"Unable to merge files, error while cloning context data:\n\n"
									+ com.tortaria.logmx.util.Throwables.describe(e),
									MainFrame.getInstance());
					return null;
				}
			}
		}

		return newSource;
	}

	public static int getMergeCount() {
		return mergeCount;
	}

	/**
	 * Returns an error message for a multi-source manager, and null otherwise, including for a
	 * null view or manager.
	 */
	private static String checkMergeSupported(LogView oTab) {
		if (oTab == null || oTab.getManager() == null) {
			return null;
		}
		LogFileManager currentManager = oTab.getManager();
		if (currentManager instanceof MultiSourceManager) {
			return "This merge cannot be performed since it contains at least one multiple-sources Manager"
					+ "\n"
					+ "(\""
					+ currentManager.getName()
					+ "\" for file \""
					+ oTab.getUrl()
					+ "\")"
					+ ".\n\n"
					+ "Operation not supported at this time.";
		}
		return null;
	}

	/**
	 * Same check on a source about to be merged, through a placeholder view of its manager and URL.
	 */
	private static void checkedMergeSupported(MergeSource source) throws Exception {
		LogView sourceView = LogTab.createPlaceholder();
		sourceView.setManager(source.manager);
		sourceView.setPath(source.getUrl());
		checkedMergeSupported(sourceView);
	}

	/**
	 * Throws an unchecked exception carrying that message.
	 */
	private static void checkedMergeSupported(LogView oTab) throws Exception {
		String res = checkMergeSupported(oTab);
		if (res != null) {
			throw new RuntimeException(res);
		}
	}

	/**
	 * Merges already opened views into a new merged view.
	 */
	static void mergeViews(FileMerger merger, List<LogView> views, MergeType mergeType) {
		mergeCount++;
		for (LogView view : views) {
			String error = checkMergeSupported(view);
			if (error != null) {
				Dialogs.showWarning(error, MainFrame.getInstance());
				return;
			}
		}
		int size = views.size();
		List<MergeSource> sources = new ArrayList<MergeSource>(size);
		int entryCount = 0;
		int sourceIndex = 0;
		for (LogView view : views) {
			entryCount += view.getEntries().size();
			MergeSource source = cloneContext(view, true);
			if (source == null) {
				return;
			}
			source.setSourceIndex(sourceIndex++);
			sources.add(source);
		}
		merger.mergedEntries = new com.tortaria.logmx.mgr.EntryList(entryCount);
		boolean interlace = mergeType == MergeType.MERGE_TYPE_INTERLACED;
		if (interlace) {
			merger.interlaceEntries(sources, entryCount);
		} else {
			merger.addEntries(sources);
		}
		MergeManager manager = new MergeManager();
		manager.init(sources, interlace);
		LogView mergedView = MainFrame.getInstance().openView(manager.getCurrentURL(), TabType.TYPE_FILE_MERGE, null);
		for (MergeSource source : sources) {
			source.setParentView(mergedView);
		}
		mergedView.setManager(manager);
		mergedView.setEntries(merger.mergedEntries);
		mergedView.getModel().bind(mergedView);
		MainFrame mainFrame = MainFrame.getInstance();
		try {
			// Nothing is parsed here, so processing is started and ended straight away with a
			// default header.
			Header header = Header.createDefault();
			mainFrame.startProcessing("merge", mergedView, header);
			mainFrame.processingDone(mergedView, header);
		} catch (Throwable e) {
			mainFrame.processingFailed(e, mergedView);
			return;
		} finally {
			mainFrame.releaseView(mergedView);
		}
	}
}
