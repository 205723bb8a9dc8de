/*
 * Unchecked exception that only hands a detail message to RuntimeException.
 */
package com.sp.lib.exception;

public class SlibInitialiseException extends RuntimeException {
	
	public SlibInitialiseException(String detailMessage) {
		super(detailMessage);
	}
	
}
