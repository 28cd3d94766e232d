package com.meltaza.filedialogs;

public final class R {
    public static final class drawable {
        public static final int folder32 = 0x7f02005c;
        public static final int paper32 = 0x7f020066;
    }
    public static final class layout {
        public static final int main = 0x7f03002c;
        public static final int text_dialog = 0x7f030031;
    }
    public static final class string {
        public static final int app_name = 0x7f060013;
        public static final int can_not_open_the_file = 0x7f060014;
        public static final int cannot_open_the_file = 0x7f060000;
        public static final int discard = 0x7f060004;
        public static final int file_is_not_saved = 0x7f060003;
        public static final int save_file_dialog_cancel = 0x7f060002;
        public static final int save_file_dialog_name = 0x7f060001;
    }
    public static final class id {
        public static final int copyButton = 0x7f0700e3;
        public static final int shareButton = 0x7f0700e4;
        public static final int textEditText = 0x7f0700e2;
    }
}
