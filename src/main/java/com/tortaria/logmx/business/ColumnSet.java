package com.tortaria.logmx.business;

/**
 * Part of a tab's state (see LogTab); no behaviour of its own yet.
 */
public interface ColumnSet {
}
