package com.welvelia.shades;

public final class R {
    private R() {}

    public static final class AttrIds {
        public static final int[] primaryIds = {2130969062, 2130969255};
        public static final int[] secondaryIds = {2130969284, 2130969286, 2130969461, 2130969466, 2130969475, 2130969478};
        public static final int[] tileIds = {2130969207, 2130969682, 2130969683};
        public static final int[] cornerIds = {2130968741, 2130969023, 2130969775, 2130969783};
        public static final int[] colorIds = {2130969695, 2130969696, 2130969797};
    }
}
