/*
 * Stand-in for Cordova 2.x's PluginResult (outside code, not served): the status a plug-in hands
 * back to the page.
 */
package org.apache.cordova.api;

public class PluginResult {
	public enum Status {
		/**
		 * Has fewer values than Cordova's enum, which begins with NO_RESULT, so the ordinals
		 * differ.
		 */
		OK, CLASS_NOT_FOUND_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION
	}

	private final Status status;

	public PluginResult(Status status) {
		this.status = status;
	}

	public int getStatus() {
		return status.ordinal();
	}
}
