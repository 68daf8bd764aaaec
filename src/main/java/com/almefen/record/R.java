package com.almefen.record;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int beijing=0x7f020000;
        public static final int bian=0x7f020001;
        public static final int delete1=0x7f020002;
        public static final int delete2=0x7f020003;
        public static final int exit=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int jian1=0x7f020007;
        public static final int jian2=0x7f020008;
        public static final int jifen=0x7f020009;
        public static final int list_selector=0x7f02000a;
        public static final int lound1=0x7f02000b;
        public static final int lound2=0x7f02000c;
        public static final int mention=0x7f02000d;
        public static final int play1=0x7f02000e;
        public static final int play2=0x7f02000f;
        public static final int rec1=0x7f020010;
        public static final int rec2=0x7f020011;
        public static final int repeat1=0x7f020012;
        public static final int repeat2=0x7f020013;
        public static final int setting=0x7f020014;
        public static final int stop1=0x7f020015;
        public static final int stop2=0x7f020016;
    }
    public static final class id {
        public static final int action_settings=0x7f090013;
        public static final int button_delete=0x7f090012;
        public static final int button_pause=0x7f090005;
        public static final int button_play=0x7f090007;
        public static final int button_recorde=0x7f090006;
        public static final int button_repeat=0x7f090008;
        public static final int button_repeat_stop=0x7f090009;
        public static final int list_view=0x7f090003;
        public static final int main_ad=0x7f090004;
        public static final int main_button=0x7f090001;
        public static final int main_list=0x7f090000;
        public static final int main_null=0x7f09000f;
        public static final int main_title=0x7f090002;
        public static final int textView1=0x7f090010;
        public static final int textView2=0x7f09000a;
        public static final int textView3=0x7f09000b;
        public static final int textView4=0x7f09000c;
        public static final int textView5=0x7f09000d;
        public static final int text_info=0x7f09000e;
        public static final int text_item=0x7f090011;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int list_item=0x7f030001;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class raw {
        public static final int ring=0x7f040000;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int cancel=0x7f06000c;
        public static final int delete=0x7f060008;
        public static final int get_money=0x7f06000e;
        public static final int input=0x7f060009;
        public static final int list=0x7f060002;
        public static final int lock_repeat=0x7f06000f;
        public static final int mention=0x7f06000d;
        public static final int nok=0x7f06000b;
        public static final int ok=0x7f06000a;
        public static final int play=0x7f060005;
        public static final int recorde=0x7f060003;
        public static final int recorde_stop=0x7f060004;
        public static final int repeat=0x7f060006;
        public static final int stop=0x7f060007;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
