package org.caldelio.library.android;

public final class R {
    private R() {}

    public static final class attr {
        public static final int maxElevation = 0x7f0400c0;
        public static final int scrollDistance = 0x7f0400df;
        private attr() {}
    }

    public static final class color {
        public static final int invalid = 0x7f060042;
        private color() {}
    }

    public static final class drawable {
        public static final int bg_invalid = 0x7f08005c;
        public static final int ic_launcher = 0x7f08009b;
        private drawable() {}
    }

    public static final class id {
        public static final int tag_invalid_bg = 0x7f0900db;
        public static final int tag_original_bg = 0x7f0900df;
        private id() {}
    }

    public static final class raw {
        public static final int correct = 0x7f0e0000;
        public static final int finish = 0x7f0e0001;
        public static final int grow = 0x7f0e0002;
        private raw() {}
    }

    public static final class string {
        public static final int counts_fingers = 0x7f0f0047;
        public static final int hand_movements = 0x7f0f0059;
        public static final int lux_warning = 0x7f0f006e;
        public static final int message_validator_after = 0x7f0f0095;
        public static final int message_validator_before = 0x7f0f0096;
        public static final int message_validator_empty = 0x7f0f0097;
        public static final int message_validator_format = 0x7f0f0098;
        public static final int message_validator_title = 0x7f0f0099;
        public static final int no_perception_of_light = 0x7f0f009c;
        public static final int perception_of_light = 0x7f0f009f;
        public static final int title_lux_warning = 0x7f0f00db;
        public static final int unknown = 0x7f0f00e2;
        private string() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f100008;
        public static final int AppTheme = 0x7f100009;
        private style() {}
    }

    public static final class styleable {
        public static final int[] ElevatingLinearLayout = { 0x7f0400c0, 0x7f0400df };
        public static final int ElevatingLinearLayout_maxElevation = 0x00000000;
        public static final int ElevatingLinearLayout_scrollDistance = 0x00000001;
        private styleable() {}
    }
}
