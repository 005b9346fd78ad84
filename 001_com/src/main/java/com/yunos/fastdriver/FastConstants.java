/*
 * Gathers the string keys and integer codes shared across the package as compile-time constants,
 * grouped into nested classes, with no state or logic. The four top-level keys all begin with
 * "_fast_", while the nested key groups use shorter strings that start with an underscore.
 */
package com.yunos.fastdriver;

public class FastConstants {
    //common
    public static final String METHODNAME_KEY = "_fast_mnk";

    public static final String METHOD_CONTENT = "_fast_mc";

    public static final String PROPERTY_NAME = "_fast_pn";

    public static final String PROPERTY_VALUE = "_fast_pv";

    /**
     * Each key here is a distinct string, so all of them can sit side by side in one map without
     * one overwriting another.
     */
    public static class FastFields {
        public static final String APPKEY = "_ak";

        public static final String SUBAPPKEY = "_sak";

        public static final String SDK_VERSION = "_sv";

        public static final String APP_VERSION = "_av";

        public static final String DEBUG_FLAG = "_dg";

        public static final String CHANNEL = "_cl";

        public static final String PROTOCOL_VERSION = "_pvn";

        public static final String PACKAGE_NAME = "_pn";

        public static final String USERNICK = "_un";

        public static final String USERID = "_uid";

        public static final String PRIMARY_KEY = "_pak";

        public static final String APP_NAME = "_an";

        public static final String APP_VERSIONCODE = "_avc";

        public static final String APP_TITLE = "_at";

        public static final String APP_TYPE = "_atp";

    }

    /**
     * Three numbered data keys plus one key for the args map.
     */
    public static class FastPFields {
        public static final String DATA1 = "_d1";

        public static final String DATA2 = "_d2";

        public static final String DATA3 = "_d3";

        public static final String DATA_ARGS = "_dargs";
    }

    /**
     * The codes run from 1 to 7 with no gaps and no zero, in the same order as the seven tracking
     * methods on DataAgent. Because they are compile-time constants, they can serve as switch case
     * labels.
     */
    public static class FastMethodName {
        public static final int COMMIT_EVENT = 1;

        public static final int CTRL_CLICKED = 2;

        public static final int ITEM_SELECTED = 3;

        public static final int ENTER_VIEW = 4;

        public static final int LEAVE_VIEW = 5;

        public static final int ENTER_PAGE = 6;

        public static final int LEAVE_PAGE = 7;
    }
}
