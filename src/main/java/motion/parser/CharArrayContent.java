/*
 * Parser container element built directly over a character array, with no extra behaviour.
 */
package motion.parser;

import androidx.constraintlayout.core.parser.CLContainer;

public final class CharArrayContent extends CLContainer {
    public CharArrayContent(char[] content) {
        super(content);
    }
}
