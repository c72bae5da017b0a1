/*
 * Exposes one permission name as a compile-time constant inside a nested permission class.
 */
package com.mivenix.newyan;

public final class Manifest {
	
    public static final class permission { 
		/**
		 * 自定义广播接收者权限
		 */
        public static final String JPUSH_MESSAGE="com.mivenix.newyan.permission.JPUSH_MESSAGE";
    }
}
