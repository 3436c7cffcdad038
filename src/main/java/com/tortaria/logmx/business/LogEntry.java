package com.tortaria.logmx.business;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One entry of a log: the default fields of {@link #DEFAULT_FIELDS}, an absolute date when the parser
 * gives one, and the parser's user-defined fields.
 */
public class LogEntry {

	/** Names of the default fields, by index */
	public static final String[] DEFAULT_FIELDS = { "Number", "Message", "Level", "Emitter", "Thread", "Date", "File" };

	private int number;
	private String message = "";
	private int level;
	private String emitter = "";
	private String thread = "";
	private String date = "";
	private String file = "";
	private Date absoluteDate;
	private final Map<String, Object> userFields = new HashMap<>();

	public int getNumber() {
		return number;
	}

	public void setNumber(final int number) {
		this.number = number;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	/** @return the index of the level in {@link LevelManager#getLevels()} */
	public int getLevel() {
		return level;
	}

	public void setLevel(final int level) {
		this.level = level;
	}

	public String getEmitter() {
		return emitter;
	}

	public void setEmitter(final String emitter) {
		this.emitter = emitter;
	}

	public String getThread() {
		return thread;
	}

	public void setThread(final String thread) {
		this.thread = thread;
	}

	/** @return the date as written in the log */
	public String getDate() {
		return date;
	}

	public void setDate(final String date) {
		this.date = date;
	}

	public String getFile() {
		return file;
	}

	public void setFile(final String file) {
		this.file = file;
	}

	/** @return the absolute date, or null when the parser gave none */
	public Date getAbsoluteDate() {
		return absoluteDate;
	}

	public void setAbsoluteDate(final Date absoluteDate) {
		this.absoluteDate = absoluteDate;
	}

	public Object getUserField(final String name) {
		return userFields.get(name);
	}

	public void setUserField(final String name, final Object value) {
		userFields.put(name, value);
	}

	/** Copies the user-defined fields of the other entry into this one */
	protected void copyUserFields(final LogEntry other) {
		userFields.putAll(other.userFields);
	}

	/** @return the value of default field i */
	public Object getField(final int i) {
		switch (i) {
		case 0:
			return getNumber();
		case 1:
			return getMessage();
		case 2:
			return LevelManager.getLevels().get(getLevel());
		case 3:
			return getEmitter();
		case 4:
			return getThread();
		case 5:
			return getDate();
		default:
			return getFile();
		}
	}
}
