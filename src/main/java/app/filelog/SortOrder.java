/*
 * Sort directions; FileNameComparator sorts ascending only for POSITIVE and descending for both
 * others.
 */
package app.filelog;

public enum SortOrder {
	POSITIVE,
	FLASHBACK,
	NONE;
}
