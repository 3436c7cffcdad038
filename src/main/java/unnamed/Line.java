/*
 * Describes one parsed input line: its trimmed text, line number, indentation, and whether it
 * opens a nested block.
 */
package unnamed;

interface Line extends Comparable<Line>
{
    String getText();

    int getLineNumber();

    int getIndentation();

    boolean isBlockStart();
}
