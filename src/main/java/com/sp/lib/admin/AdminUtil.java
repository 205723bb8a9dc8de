/*
 * Holds an empty, package-private init method, so calling it has no effect.
 */
package com.sp.lib.admin;

public class AdminUtil {
	
	void init() {
		
	}
}
