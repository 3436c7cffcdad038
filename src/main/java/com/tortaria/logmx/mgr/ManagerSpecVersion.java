package com.tortaria.logmx.mgr;

/**
 * Versions of what a manager provides.
 */
public enum ManagerSpecVersion {
	V1_2
}
