package syromex.cuocsong.nhanquacongbangphan3;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int aboutBtn=0x7f090007;
        public static final int action_settings=0x7f09000c;
        public static final int checkBoxPhan1=0x7f090003;
        public static final int checkBoxPhan2=0x7f090004;
        public static final int checkBoxRepeat=0x7f090006;
        public static final int seekBar=0x7f090000;
        public static final int startPlayerBtn=0x7f09000b;
        public static final int stopPlayerBtn=0x7f090008;
        public static final int textView2=0x7f090005;
        public static final int textViewLesson=0x7f090009;
        public static final int textViewMax=0x7f090002;
        public static final int textViewProgress=0x7f090001;
        public static final int textViewStatus=0x7f09000a;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class menu {
        public static final int about=0x7f080000;
        public static final int main=0x7f080001;
    }
    public static final class raw {
        public static final int phan1=0x7f040000;
        public static final int phan2=0x7f040001;
    }
    public static final class string {
        public static final int AlertMsg=0x7f06001b;
        public static final int Close=0x7f060016;
        public static final int Confirmation=0x7f060018;
        public static final int EndTime=0x7f06000b;
        public static final int NghePhan1=0x7f060012;
        public static final int NghePhan2=0x7f060013;
        public static final int No=0x7f06001a;
        public static final int Repeat=0x7f06000c;
        public static final int StartTime=0x7f06000a;
        public static final int Yes=0x7f060019;
        public static final int aboutbtn=0x7f06000e;
        public static final int aboutmsg=0x7f06000d;
        public static final int action_settings=0x7f060002;
        public static final int app_name=0x7f060000;
        public static final int app_title=0x7f060001;
        public static final int baihoc=0x7f060017;
        public static final int dangnghe=0x7f060014;
        public static final int pauseMediaText=0x7f060004;
        public static final int pauseStatus=0x7f060007;
        public static final int phan1=0x7f060010;
        public static final int phan2=0x7f060011;
        public static final int playMediaText=0x7f060003;
        public static final int playStatus=0x7f060006;
        public static final int readyStatus=0x7f060009;
        public static final int stopMediaText=0x7f060005;
        public static final int stopStatus=0x7f060008;
        public static final int thongtin=0x7f060015;
        public static final int title_activity_about=0x7f06000f;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
