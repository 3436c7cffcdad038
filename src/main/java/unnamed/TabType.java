package unnamed;

/**
 * Kinds of tab.
 */
public enum TabType
{
    TYPE_EMPTY, TYPE_FILE, TYPE_FILE_MERGE
}
