package com.alrenix.record;

public final class Manifest {
	public static final class permission {
		/**
		 * The permission name kept as a constant so code can refer to it without repeating the
		 * literal.
		 */
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
	}
}
