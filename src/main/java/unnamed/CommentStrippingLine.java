/*
 * Presents a delegate Line's text with any # comment and surrounding whitespace removed, and
 * judges block start from that stripped text; other queries go to the delegate.
 */
package unnamed;

final class CommentStrippingLine implements Line{

	private Line delegate;
	
	CommentStrippingLine(Line aDelegate) {
		this.delegate = aDelegate;
	}

	@Override
	public final String getText() {
		String text = this.delegate.getText();
		// A # inside a double-quoted span is skipped, so a "b#c" # d yields a "b#c"; an unclosed
		// quote hides any # after it.
		for(int i = 0; i < text.length(); ++i)
			if(text.charAt(i) == '#'){
				text = text.substring(0, i);
				break;
			}else if(text.charAt(i) == '"')
				while(++i < text.length() && text.charAt(i) != '"')
					;
		return text.trim();
	}

	@Override
	public final int getLineNumber() {
		return this.delegate.getLineNumber();
	}
	
	@Override
	public final int getIndentation() {
		return this.delegate.getIndentation();
	}

	@Override
	public final boolean isBlockStart() {
		return new SourceLine(this.getText(), 0).isBlockStart();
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
