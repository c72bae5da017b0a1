package com.syrevio;

public final class R {
    public static final class string {
        /**
         *  修改程序的标题
         */
        public static final int app_name = 0x7f09008c;
    }


}
