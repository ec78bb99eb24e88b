/*
 * Labels where a rating request came from with a name string. Each nested subclass keeps one
 * shared instance with a fixed name.
 */
package app.ui.rate;

public abstract class RateOrigin {
    public final String name;

    public RateOrigin(String str) {
        this.name = str;
    }

    public static final class HappyMomentOrigin extends RateOrigin {
        public static final HappyMomentOrigin instance = new HappyMomentOrigin("happy_moment");

        public HappyMomentOrigin(String str) {
            super(str);
        }

        /**
         * Equality depends only on the class, so an origin built with another name still equals
         * instance, and the constant hashCode keeps that consistent.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof HappyMomentOrigin;
        }

        public int hashCode() {
            return -1769084455;
        }

        /**
         * toString gives a label different from name, so code that needs the stored string must
         * read name.
         */
        public String toString() {
            return "FromHappyMoment";
        }
    }

    public static final class RelaunchOrigin extends RateOrigin {
        public static final RelaunchOrigin instance = new RelaunchOrigin("relaunch");

        public RelaunchOrigin(String str) {
            super(str);
        }

        /**
         * As with the happy-moment origin, any RelaunchOrigin equals any other, whatever its name.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof RelaunchOrigin;
        }

        public int hashCode() {
            return -693139091;
        }

        public String toString() {
            return "FromRelaunch";
        }
    }
}
