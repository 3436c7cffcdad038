package com.tortaria.logmx.mgr;

/**
 * Part of a tab's state (see LogTab); no behaviour of its own yet.
 */
public interface LogSummary {
}
