package unnamed;

/**
 * Selection changes and drag motion on the table both call notifyChanged.
 */
interface BookmarkChangeListener {
	/**
	 * Notifies the owner of a change
	 */
	void notifyChanged();
	/**
	 * Notifies the owner that a GUI refresh is required
	 */
	void notifyRefresh();
}
