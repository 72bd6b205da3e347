package com.dx168.patchsdk;

public final class R {
    public static final class drawable {
        public static final int patchsdk_pb_color = 2130837824;
    }

    public static final class layout {
        public static final int activity_full_update = 2130968613;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131427356;
        public static final int activity_vertical_margin = 2131427417;
    }

    public static final class id {
        public static final int patchsdk_btn_install = 2131755338;
        public static final int patchsdk_btn_not_update = 2131755343;
        public static final int patchsdk_btn_update = 2131755345;
        public static final int patchsdk_content = 2131755339;
        public static final int patchsdk_download = 2131755335;
        public static final int patchsdk_install = 2131755337;
        public static final int patchsdk_pb = 2131755336;
        public static final int patchsdk_tv_desc = 2131755342;
        public static final int patchsdk_tv_latest_version = 2131755340;
        public static final int patchsdk_tv_title = 2131755334;
        public static final int patchsdk_tv_update_time = 2131755341;
        public static final int patchsdk_view_split = 2131755344;
    }
}
