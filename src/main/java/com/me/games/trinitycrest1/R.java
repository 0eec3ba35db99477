package com.me.games.trinitycrest1;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int load_anm00=0x7f020001;
        public static final int load_anm01=0x7f020002;
        public static final int load_anm02=0x7f020003;
        public static final int load_massage=0x7f020004;
    }
    public static final class id {
        public static final int dialog_load_gauge=0x7f070002;
        public static final int dialog_load_image=0x7f070001;
        public static final int dialog_load_layout=0x7f070000;
    }
    public static final class layout {
        public static final int dialog_loading=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int hello=0x7f060000;
        public static final int app_name=0x7f060001;
    }
    public static final class anim {
         public static final int load_bar = 0x7f040000;
    }
    public static final class raw {
        public static final int bgm_01 = 0x7f050000;
        public static final int bgm_02 = 0x7f050001;
        public static final int bgm_03 = 0x7f050002;
        public static final int bgm_04 = 0x7f050003;
        public static final int bgm_05 = 0x7f050004;
        public static final int bgm_06 = 0x7f050005;
        public static final int bgm_07 = 0x7f050006;
        public static final int bgm_08 = 0x7f050007;
        public static final int bgm_09 = 0x7f050008;
        public static final int bgm_10 = 0x7f050009;
        public static final int bgm_11 = 0x7f05000a;
        public static final int bgm_12 = 0x7f05000b;
        public static final int bgm_13 = 0x7f05000c;
        public static final int bgm_14 = 0x7f05000d;

        public static final int binary = 0x7f05000e;
        public static final int cmnimg = 0x7f05000f;
        public static final int efdata = 0x7f050010;
        public static final int efimg = 0x7f050011;
        public static final int evt00 = 0x7f050012;
        public static final int evt01 = 0x7f050013;
        public static final int evt02 = 0x7f050014;
        public static final int evt03 = 0x7f050015;
        public static final int evtmove = 0x7f050016;
        public static final int evtscene = 0x7f050017;
        public static final int evttxt = 0x7f050018;
        public static final int evttxtout = 0x7f050019;
        public static final int map0000 = 0x7f05001a;

        public static final int map000000 = 0x7f05001b;
        public static final int map000001 = 0x7f05001c;
        public static final int map000002 = 0x7f05001d;
        public static final int map000003 = 0x7f05001e;
        public static final int map000004 = 0x7f05001f;
        public static final int map000005 = 0x7f050020;
        public static final int map000006 = 0x7f050021;
        public static final int map000007 = 0x7f050022;
        public static final int map000008 = 0x7f050023;
        public static final int map000009 = 0x7f050024;

        public static final int map000010 = 0x7f050025;
        public static final int map000011 = 0x7f050026;
        public static final int map000012 = 0x7f050027;
        public static final int map000013 = 0x7f050028;
        public static final int map000014 = 0x7f050029;
        public static final int map000015 = 0x7f05002a;
        public static final int map000016 = 0x7f05002b;
        public static final int map000017 = 0x7f05002c;
        public static final int map000018 = 0x7f05002d;
        public static final int map000019 = 0x7f05002e;

        public static final int map000020 = 0x7f05002f;
        public static final int map000021 = 0x7f050030;

        public static final int map0001 = 0x7f050031;
        public static final int map0002 = 0x7f050032;
        public static final int map0003 = 0x7f050033;
        public static final int map0004 = 0x7f050034;
        public static final int map0005 = 0x7f050035;
        public static final int map0006 = 0x7f050036;

        public static final int se_01 = 0x7f050037;
        public static final int se_02 = 0x7f050038;
        public static final int se_03 = 0x7f050039;
        public static final int se_04 = 0x7f05003a;
        public static final int se_05 = 0x7f05003b;
        public static final int se_06 = 0x7f05003c;
        public static final int se_07 = 0x7f05003d;
        public static final int se_08 = 0x7f05003e;
        public static final int se_09 = 0x7f05003f;

        public static final int se_10 = 0x7f050040;
        public static final int se_11 = 0x7f050041;
        public static final int se_12 = 0x7f050042;
        public static final int se_13 = 0x7f050043;
        public static final int se_14 = 0x7f050044;
        public static final int se_15 = 0x7f050045;
        public static final int se_16 = 0x7f050046;
        public static final int se_17 = 0x7f050047;
        public static final int se_18 = 0x7f050048;
        public static final int se_19 = 0x7f050049;

        public static final int se_20 = 0x7f05004a;
        public static final int se_21 = 0x7f05004b;
        public static final int se_22 = 0x7f05004c;
        public static final int se_23 = 0x7f05004d;
        public static final int se_24 = 0x7f05004e;
        public static final int se_25 = 0x7f05004f;
        public static final int se_26 = 0x7f050050;
        public static final int se_27 = 0x7f050051;
        public static final int se_28 = 0x7f050052;
        public static final int se_29 = 0x7f050053;

        public static final int se_30 = 0x7f050054;
        public static final int se_31 = 0x7f050055;
        public static final int se_32 = 0x7f050056;

        public static final int spr00 = 0x7f050057;
        public static final int spr0000 = 0x7f050058;
        public static final int spr01 = 0x7f050059;
        public static final int spr0100 = 0x7f05005a;

        public static final int spr02 = 0x7f05005b;
        public static final int spr0200 = 0x7f05005c;
        public static final int spr03 = 0x7f05005d;
        public static final int spr0300 = 0x7f05005e;

        public static final int spr04 = 0x7f05005f;
        public static final int spr0400 = 0x7f050060;
        public static final int spr0401 = 0x7f050061;
        public static final int spr0402 = 0x7f050062;
        public static final int spr0403 = 0x7f050063;

        public static final int spr05 = 0x7f050064;
        public static final int spr0500 = 0x7f050065;
        public static final int spr0501 = 0x7f050066;
        public static final int spr06 = 0x7f050067;
        public static final int spr0600 = 0x7f050068;
        public static final int spr0601 = 0x7f050069;

        public static final int spr07 = 0x7f05006a;
        public static final int spr0700 = 0x7f05006b;
        public static final int spr08 = 0x7f05006c;
        public static final int spr0800 = 0x7f05006d;
        public static final int spr0801 = 0x7f05006e;
        public static final int spr0802 = 0x7f05006f;
        public static final int spr0803 = 0x7f050070;
        public static final int spr0804 = 0x7f050071;
        public static final int spr0805 = 0x7f050072;
        public static final int spr0806 = 0x7f050073;
        public static final int spr0807 = 0x7f050074;

        public static final int textimage = 0x7f050075;
        public static final int textimage00 = 0x7f050076;
        public static final int textimage01 = 0x7f050077;
        public static final int textimage_ = 0x7f050078;

    }
}
