package com.tortaria.logmx.business;

/**
 * Kinds of value of a URL parameter.
 */
public enum LogURLParameterType {
	LOGIN, HOST, INTEGER, FILEPATH, ENUM, STRING, BOOLEAN
}
