/*
 * Keyword element of a motion-scene parser whose equality first compares text content and then
 * defers to the container's equality.
 */
package motion.parser;

import java.util.ArrayList;

public final class MotionKeywords extends ParserContainer {

    public MotionKeywords(char[] content) {
        super(content);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Different text makes two keywords unequal; equal text, or a non-keyword argument, still
        // defers to the superclass.
        if (obj instanceof MotionKeywords) {
            if (!content().equals(((MotionKeywords) obj).content())) {
                return false;
            }
        }
        return super.equals(obj);
    }

    static {
        ArrayList<String> keywords = new ArrayList<>();
        keywords.add("ConstraintSets");
        keywords.add("Variables");
        keywords.add("Generate");
        keywords.add("Transitions");
        keywords.add("KeyFrames");
        keywords.add("KeyAttributes");
        keywords.add("KeyPositions");
        keywords.add("KeyCycles");
    }
}
