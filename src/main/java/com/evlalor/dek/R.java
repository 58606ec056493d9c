package com.evlalor.dek;

public final class R {
    public static final class dimen {
        /** 
 Default screen margins.
         */
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int ab=0x7f020000;
        public static final int ic_launcher=0x7f020051;
    }
    public static final class id {
        public static final int btn1=0x7f0c0088;
        public static final int btn2=0x7f0c0089;
        public static final int btn3=0x7f0c008a;
        public static final int btn4=0x7f0c008b;
        public static final int btn5=0x7f0c008c;
        public static final int btn6=0x7f0c008d;
        public static final int btn7=0x7f0c008e;
        public static final int btn8=0x7f0c008f;
        public static final int nickchen=0x7f0c0083;
        public static final int layout1=0x7f0c0084;
        public static final int select1=0x7f0c0085;
        public static final int select2=0x7f0c0086;
        public static final int select3=0x7f0c0087;
        public static final int inputencrypt=0x7f0c0080;
        public static final int inputkey=0x7f0c0082;
        public static final int layout2=0x7f0c007b;
        public static final int keytitle=0x7f0c0081;
        public static final int encrypttitle=0x7f0c007f;
        public static final int encryptfilepath=0x7f0c007c;
        public static final int keyfilepath=0x7f0c007e;
        public static final int decryptfilepath=0x7f0c007d;
    }
    public static final class layout {
        public static final int activity_main=0x7f03000b;
    }
    public static final class string {
        public static final int app_name=0x7f060073;
        public static final int time=0x7f0600f8;
    }
    public static final class style {
        /** 
 Base application theme.
         */
        public static final int AppBaseTheme=0x7f080000;
        /** 
 Application theme.
         */
        public static final int AppTheme=0x7f080001;
    }
}
