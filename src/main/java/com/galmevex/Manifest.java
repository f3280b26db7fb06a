/*
 * Holds a permission name as a compile-time string constant for other code to reference.
 */
package com.galmevex;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.wandiangou.permission.JPUSH_MESSAGE";
	}
}
