/*
 * Checked exception for failed authentication, optionally holding a causing exception.
 */
package org.drabenix.omuddi;

public class NotAuthenticatedException extends Exception {
	Exception e;
	public NotAuthenticatedException() {}
	public NotAuthenticatedException(Exception e) {
		this.e = e;
	}
}
