/*
 * Wraps another Line and memoizes its text, indentation and block-start flag, asking the delegate
 * only on the first call to each; line number, string form and ordering pass straight through.
 */
package unnamed;

final class CachedTreeLine implements Line{

	private Line delegate;
	private String cachedText;
	/**
	 * -1 marks the indentation as not yet fetched.
	 */
	private int cachedIndent = -1;
	/**
	 * Boxed so null can mean not yet fetched, apart from a false result.
	 */
	private Boolean cachedBlockStart;

	CachedTreeLine(Line aDelegate) {
		this.delegate = aDelegate;
	}

	@Override
	public final String getText() {
		if(this.cachedText == null)
			this.cachedText = this.delegate.getText();
		return this.cachedText;
	}

	@Override
	public final int getLineNumber() {
		return this.delegate.getLineNumber();
	}
	
	@Override
	public final int getIndentation() {
		if(this.cachedIndent == -1)
			this.cachedIndent = this.delegate.getIndentation();
		return this.cachedIndent;
	}

	@Override
	public final boolean isBlockStart() {
		if(this.cachedBlockStart == null)
			this.cachedBlockStart = this.delegate.isBlockStart();
		return this.cachedBlockStart.booleanValue();
	}

	@Override
	public final String toString() {
		return this.delegate.toString();
	}

	@Override
	public final int compareTo(Line o) {
		return this.delegate.compareTo(o);
	}
}
