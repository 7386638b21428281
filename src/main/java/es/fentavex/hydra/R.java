package es.fentavex.hydra;

public final class R {
    private R() {}

    public static final class drawable {
        public static int close_cross = 2131230925;
        public static int time = 2131231390;
        private drawable() {}
    }

    public static final class id {
        public static int date_picker = 2131362014;
        public static int date_time_set = 2131362016;
        public static int time_picker = 2131362761;
        private id() {}
    }

    public static final class layout {
        public static int date_picker = 2131558455;
        private layout() {}
    }

    public static final class string {
        public static int accept_permission_exit_button = 2131886112;
        public static int accept_permission_pre_read_write_message = 2131886113;
        public static int accept_permission_read_write_message = 2131886114;
        public static int accept_permission_read_write_title = 2131886115;
        public static int accept_permissions_message = 2131886116;
        public static int accept_permissions_settings_message = 2131886117;
        public static int accept_permissions_settings_title = 2131886118;
        public static int accept_permissions_title = 2131886119;
        private string() {}
    }

    public static final class xml {
        public static int provider_paths = 2132082695;

        private xml() {
        }
    }
}
