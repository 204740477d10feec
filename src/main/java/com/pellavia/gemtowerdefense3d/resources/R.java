package com.pellavia.gemtowerdefense3d.resources;

public final class R {
    private R() {}

    public static final class xml {
        private xml() {}

        public static final int file_paths = 0x7f0e0000;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f0b0027;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_webview = 0x7f09001c;
    }

    public static final class id {
        private id() {}

        public static final int webView = 0x7f0700aa;
    }
}
