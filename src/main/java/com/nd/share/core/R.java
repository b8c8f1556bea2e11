package com.nd.share.core;

public final class R {
    public static final class raw {
        public static final int third_config = 0x7f0b0000;
    }
    public static final class string {
        public static final int share_error_image = 0x7f0c0080;
        public static final int share_error_http_url_thumb_qq = 0x7f0c0081;
        public static final int share_error_http_url_thumb_weibo = 0x7f0c0085;
        public static final int share_error_no_msg = 0x7f0c007f;
        public static final int share_error_not_installed_qq = 0x7f0c0034;
        public static final int share_error_not_installed_weibo = 0x7f0c0035;
        public static final int share_error_not_installed_wx = 0x7f0c0036;
        public static final int share_error_params = 0x7f0c0033;
        public static final int share_error_platform_not_support = 0x7f0c0037;
        public static final int share_error_qq_not_share_text = 0x7f0c0086;
        public static final int share_error_text = 0x7f0c0082;
        public static final int share_error_title = 0x7f0c0083;
        public static final int share_error_http_url = 0x7f0c0084;
    }
};
