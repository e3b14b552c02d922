package com.talvirio.datatrace;

public final class R {

    private R() {}

    public static final class id {
        private id() {}

        public static final int sensors_analytics_debug_mode_cancel = 0x7f0803c9;
        public static final int sensors_analytics_debug_mode_message = 0x7f0803ca;
        public static final int sensors_analytics_debug_mode_only = 0x7f0803cb;
        public static final int sensors_analytics_debug_mode_title = 0x7f0803cc;
        public static final int sensors_analytics_debug_mode_track = 0x7f0803cd;
        public static final int sensors_analytics_tag_view_activity = 0x7f0803ce;
        public static final int sensors_analytics_tag_view_fragment_name = 0x7f0803cf;
        public static final int sensors_analytics_tag_view_fragment_name2 = 0x7f0803d0;
        public static final int sensors_analytics_tag_view_id = 0x7f0803d1;
        public static final int sensors_analytics_tag_view_ignored = 0x7f0803d2;
        public static final int sensors_analytics_tag_view_onclick_timestamp = 0x7f0803d3;
        public static final int sensors_analytics_tag_view_properties = 0x7f0803d4;
        public static final int sensors_analytics_tag_view_value = 0x7f0803d5;
    }

    public static final class layout {
        private layout() {}

        public static final int sensors_analytics_debug_mode_dialog_content = 0x7f0b00d8;
    }

}
