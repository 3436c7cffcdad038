package unnamed;

/**
 * How merged logs are ordered: one after the other, or interlaced by date.
 */
public enum MergeType
{
    MERGE_TYPE_APPENDED, MERGE_TYPE_INTERLACED
}
