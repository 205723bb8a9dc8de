/*
 * Package-private class with only a private constructor, so no code outside it can create an
 * instance.
 */
package com.sp.lib.copy;

class SlibCopy {

	private SlibCopy() {
	}
	
}
