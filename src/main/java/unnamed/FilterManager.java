/*
 * Converts between a view's filtering state and a saved filter. buildFilter captures the shown
 * levels, hidden emitters and list data, plus clones of the detailed filters when the view is
 * filtered. When nothing filters, it shows an info dialog and returns null. applyFilter pushes a
 * saved filter back into the view and the filter panel, then refreshes the view. nextUntitledName
 * picks the first Untitled#n name not used by a saved filter.
 */
package unnamed;

import com.tortaria.logmx.Config;
import com.tortaria.logmx.business.DetailedFilter;
import com.tortaria.logmx.util.Dialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class FilterManager {

	/**
	 * Created on the first getInstance call.
	 */
	private static FilterManager instance = null;

	private FilterManager() {
	}

	public static FilterManager getInstance() {
		if (instance == null) {
			instance = new FilterManager();
		}
		return instance;
	}

	public static com.tortaria.logmx.business.SavedFilter buildFilter(LogView oView) {

		com.tortaria.logmx.business.SavedFilter oFilter = new com.tortaria.logmx.business.SavedFilter();

		// shown levels (from index 1):
		boolean abShown[] = oView.getShownLevels();
		// Index of the last level where the shown state flips; it stays -1 while no flip is found.
		int limitLevel = -1;
		// With only index 0 present, no levels are set on the filter.
		if (abShown.length > 1) {
			int nbLimits = 0;
			boolean currentShown = false;
			boolean first = true;
			List<Integer> shownLevels =
					new ArrayList<Integer>(abShown.length);

			// Walks levels from index 1, counting flips of the shown state. For example, {_, F, F,
			// T, T} flips once at 3, shows levels 3 and 4, and passes 3 as the second setLevels
			// argument. {_, T, T, F} flips at 3 and passes 3 as the third argument.
			for (int i = 1; i < abShown.length; i++) {
				if (first) {
					currentShown = abShown[i];
					first = false;
				} else {
					if (abShown[i] != currentShown) {
						nbLimits++;
						currentShown = !currentShown;
						limitLevel = i;
					}
				}
				if (currentShown) {
					shownLevels.add(i);
				}
			}
			// With no flip, every level shares one state, so only the shown list is stored and
			// both limits are -1.
			if (nbLimits == 0) {
				if (!abShown[1]) {
					oFilter.setLevels(
							shownLevels,
							-1,
							-1);
				} else {
					oFilter.setLevels(
							shownLevels,
							-1,
							-1);
				}
			} else if (nbLimits == 1) {
				// a single limit: it is the max or the min level depending on
				// the first level:
				if (abShown[1]) {
					oFilter.setLevels(
							shownLevels,
							-1,
							limitLevel);
				} else {
					oFilter.setLevels(
							shownLevels,
							limitLevel,
							-1);
				}
			} else { // more than one limit:
				oFilter.setLevels(
						shownLevels,
						-1,
						-1);
			}
		}

		Set mCurrentEmitters =
				oView.getEmitterTree().getHiddenEmitters();
		oFilter.getHiddenEmitters().addAll(mCurrentEmitters);

		oFilter.getListData().putAll(oView.getListModel().getData());

		List<DetailedFilter> aoDetailedFiltersTemp = new ArrayList<DetailedFilter>(0);

		if (oView.isFiltered()) {

			aoDetailedFiltersTemp = oView.getDetailedFilters();
			for (DetailedFilter oRegEx : aoDetailedFiltersTemp) {
				oFilter.getDetailedFilters().add((DetailedFilter) oRegEx.clone());
			}
		}

		// Hidden levels are all levels, minus index 0, minus the shown ones. For example, 6 levels
		// with 3 shown gives 2 hidden.
		int nbHiddenLevels =
				com.tortaria.logmx.business.LevelManager.getLevels().size() - 1 - oFilter.getShownLevels().size();

		// The filter is returned only if a level or emitter is hidden, the view had detailed
		// filters, or list data exists.
		if (nbHiddenLevels != 0 || mCurrentEmitters.size() != 0
				|| aoDetailedFiltersTemp.size() != 0
				|| oFilter.getListData().size() != 0) {

			return oFilter;

		} else {
			Dialogs.showInfo(
					"No filtering element currently applied (no hidden level or emitter, and no filter used)",
					MainFrame.getInstance());
			return null;
		}
	}

	/**
	 * Applies the given filter to the given view.
	 * @param oFilter
	 * @param oView
	 */
	public static void applyFilter(com.tortaria.logmx.business.SavedFilter oFilter, LogView oView) {
		MainFrame oGUI = MainFrame.getInstance();
		// update levels:
		FilterPanel oFilterPane =
				MainFrame.getInstance().getFilterPanel();
		// Index 0 and levels beyond the panel's count are skipped. Levels not listed stay hidden,
		// because the array starts all false.
		boolean[] abShown = new boolean[oFilterPane.getLevelCount() + 1];
		for (int iLevel : oFilter.getShownLevels()) {
			if (iLevel > 0 && iLevel < abShown.length) {
				abShown[iLevel] = true;
			}
		}
		oView.setShownLevels(abShown);
		oFilterPane.setShownLevels(abShown);
		// emitters
		oView.getEmitterTree().setHiddenEmitters(oFilter.getHiddenEmitters());

		oView.getEmitterTree().setListData(oFilter.getListData());

		oView.getEmitterTree().updateUI();
		oView.getEmitterTree().repaint();

		// Now regEx:
		if (oFilter.getDetailedFilters().size() > 0) {

			List<DetailedFilter> aoDetailedFiltersTemp = oFilter.getDetailedFilters();

			List<DetailedFilter> aoDetFilters =
					new ArrayList<DetailedFilter>(aoDetailedFiltersTemp.size());

			// The view receives clones rather than the saved filter's own objects.
			for (DetailedFilter oRegEx : aoDetailedFiltersTemp) {
				DetailedFilter oClonedRegEx = (DetailedFilter) oRegEx.clone();
				aoDetFilters.add(oClonedRegEx);
			}

			// Detailed filtering is turned on only when the saved filter has detailed filters;
			// otherwise it is switched off.
			oGUI.getController().setFilterEnabled(true, false);

			oView.getFilterPane().setFilters(aoDetFilters);
			oView.getFilterPane().applyFilters(false, true);
		}
		else {
			oGUI.getController().setFilterEnabled(false, false);
		}

		oGUI.refreshView(oView, false, true);
	}

	/**
	 * Finds unused name such as "Untitled#1" (and not one of the currently used
	 * ones).
	 */
	public static String nextUntitledName() {
		if (Config.savedFilters.size() == 0) {
			return "Untitled#1";
		}
		String sName = null;
		boolean b_duplicated = true;
		int iCurCount = 0;
		// Tries Untitled#1, #2 and so on, stopping at the first name that matches no saved
		// filter's name. For example, existing Untitled#1 and Untitled#2 give Untitled#3.
		while (b_duplicated == true) {
			b_duplicated = false;
			++iCurCount;
			for (com.tortaria.logmx.business.SavedFilter oFilter : Config.savedFilters) {
				sName = "Untitled#" + iCurCount;
				if (sName.equals(oFilter.getName())) {
					b_duplicated = true;
				}
			}
		}
		return sName;
	}
}
