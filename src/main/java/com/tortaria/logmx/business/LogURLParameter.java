package com.tortaria.logmx.business;

/**
 * A named parameter of a log URL. Its value is null until the URL sets it; the default value and
 * the choices describe it to the user.
 */
public class LogURLParameter implements Cloneable {

	private final String name;
	private final LogURLParameterType type;
	private final Object defaultValue;
	private final boolean optional;
	private final Object[] choices;
	private boolean displayedAsGeneric = true;
	private Object value;

	public LogURLParameter(final String name, final LogURLParameterType type) {
		this(name, type, null, false, null);
	}

	public LogURLParameter(final String name, final LogURLParameterType type, final Object defaultValue,
			final boolean optional) {
		this(name, type, defaultValue, optional, null);
	}

	public LogURLParameter(final String name, final LogURLParameterType type, final Object defaultValue,
			final boolean optional, final Object[] choices) {
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue;
		this.optional = optional;
		this.choices = choices;
	}

	public String getName() {
		return name;
	}

	public LogURLParameterType getType() {
		return type;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public boolean isOptional() {
		return optional;
	}

	public Object[] getChoices() {
		return choices;
	}

	/** @return the value set, or null */
	public Object getValue() {
		return value;
	}

	public void setValue(final Object value) {
		this.value = value;
	}

	/** @return the value of this type written in a URL: an Integer, a Boolean or the text; null when empty */
	Object valueOf(final String text) {
		if (text == null || text.isEmpty())
			return null;
		return type == LogURLParameterType.INTEGER ? Integer.valueOf(text)
				: type == LogURLParameterType.BOOLEAN ? Boolean.valueOf(text) : text;
	}

	/** False for a parameter that a generic URL editor should not show */
	public void setShouldBeDisplayAsGeneric(final boolean displayedAsGeneric) {
		this.displayedAsGeneric = displayedAsGeneric;
	}

	public boolean shouldBeDisplayAsGeneric() {
		return displayedAsGeneric;
	}

	@Override
	public LogURLParameter clone() {
		try {
			return (LogURLParameter) super.clone();
		} catch (final CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
