/*
 * Holds two permission name strings as constants, grouped under the nested permission class so
 * code can refer to them by name.
 */
package com.example.tudisiimple58v2;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
        public static final String JPUSH_MESSAGE = "com.example.tudisiimple58v2.permission.JPUSH_MESSAGE";
    }
}
