package com.tortaria.logmx.business;

/**
 * A copy of an entry in a merged tab, with the stamp (index) of the source it comes from.
 */
public class MergedEntry extends LogEntry {

	private final int sourceStamp;

	public MergedEntry(final LogEntry entry, final int sourceStamp) {
		this.sourceStamp = sourceStamp;
		setNumber(entry.getNumber());
		setMessage(entry.getMessage());
		setLevel(entry.getLevel());
		setEmitter(entry.getEmitter());
		setThread(entry.getThread());
		setDate(entry.getDate());
		setFile(entry.getFile());
		setAbsoluteDate(entry.getAbsoluteDate());
		copyUserFields(entry);
	}

	public int getSourceStamp() {
		return sourceStamp;
	}
}
