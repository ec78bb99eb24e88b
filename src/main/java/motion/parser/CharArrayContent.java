package motion.parser;

/**
 * Parser element that only holds raw characters.
 */
public final class CharArrayContent extends ParserContainer {
    public CharArrayContent(char[] content) {
        super(content);
    }
}
