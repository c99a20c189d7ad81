package com.evmerel.widget.common;

public final class R  {
    private R() {
    }

    public static final class attr {
        public static final int default_to_loading_more_scrolling_duration = 2130837610;
        public static final int default_to_refreshing_scrolling_duration = 2130837611;
        public static final int disallowintercept_enable = 2130837615;
        public static final int drag_ratio = 2130837621;
        public static final int is_reverse_order = 2130837658;
        public static final int load_more_complete_delay_duration = 2130837731;
        public static final int load_more_complete_to_default_scrolling_duration = 2130837732;
        public static final int load_more_enabled = 2130837733;
        public static final int load_more_final_drag_offset = 2130837734;
        public static final int load_more_trigger_offset = 2130837735;
        public static final int refresh_complete_delay_duration = 2130837765;
        public static final int refresh_complete_to_default_scrolling_duration = 2130837766;
        public static final int refresh_enabled = 2130837767;
        public static final int refresh_final_drag_offset = 2130837768;
        public static final int refresh_trigger_offset = 2130837769;
        public static final int release_to_loading_more_scrolling_duration = 2130837770;
        public static final int release_to_refreshing_scrolling_duration = 2130837771;
        public static final int swipe_style = 2130837797;
        public static final int swiping_to_load_more_to_default_scrolling_duration = 2130837798;
        public static final int swiping_to_refresh_to_default_scrolling_duration = 2130837799;
        public static final int touch_enable = 2130837840;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int error_view = 2131099734;

        private drawable() {
        }
    }

    public static final class id {
        public static final int above = 2131165190;
        public static final int blew = 2131165218;
        public static final int classic = 2131165228;
        public static final int root_layout = 2131165297;
        public static final int scale = 2131165299;

        private id() {
        }
    }

    public static final class layout {
        public static final int layout = 2131296286;

        private layout() {
        }
    }

    public static final class style {
        public static final int Transparent = 2131558673;
        public static final int VIVOWidgetNone = 2131558674;
        public static final int VIVOWidgetTranslucent = 2131558675;

        private style() {
        }
    }

    public static final class styleable {
        public static final int NestedScrollLayout_disallowintercept_enable = 0;
        public static final int NestedScrollLayout_touch_enable = 1;
        public static final int[] NestedScrollLayout = new int[]{2130837615, 2130837840};
        public static final int NestedScrollRefreshLoadMoreLayout_default_to_loading_more_scrolling_duration = 0;
        public static final int NestedScrollRefreshLoadMoreLayout_default_to_refreshing_scrolling_duration = 1;
        public static final int NestedScrollRefreshLoadMoreLayout_drag_ratio = 2;
        public static final int NestedScrollRefreshLoadMoreLayout_is_reverse_order = 3;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_complete_delay_duration = 4;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_complete_to_default_scrolling_duration = 5;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_enabled = 6;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_final_drag_offset = 7;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_trigger_offset = 8;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_complete_delay_duration = 9;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_complete_to_default_scrolling_duration = 10;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_enabled = 11;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_final_drag_offset = 12;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_trigger_offset = 13;
        public static final int NestedScrollRefreshLoadMoreLayout_release_to_loading_more_scrolling_duration = 14;
        public static final int NestedScrollRefreshLoadMoreLayout_release_to_refreshing_scrolling_duration = 15;
        public static final int NestedScrollRefreshLoadMoreLayout_swipe_style = 16;
        public static final int NestedScrollRefreshLoadMoreLayout_swiping_to_load_more_to_default_scrolling_duration = 17;
        public static final int NestedScrollRefreshLoadMoreLayout_swiping_to_refresh_to_default_scrolling_duration = 18;
        public static final int[] NestedScrollRefreshLoadMoreLayout = new int[]{2130837610, 2130837611, 2130837621, 2130837658, 2130837731, 2130837732, 2130837733, 2130837734, 2130837735, 2130837765, 2130837766, 2130837767, 2130837768, 2130837769, 2130837770, 2130837771, 2130837797, 2130837798, 2130837799};

        private styleable() {
        }
    }
}
