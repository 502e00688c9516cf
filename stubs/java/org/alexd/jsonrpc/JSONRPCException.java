// Stand-in for org.alexd.jsonrpc.JSONRPCException (not served by any registry); any failed call.
package org.alexd.jsonrpc;

public class JSONRPCException extends Exception {

	public JSONRPCException(String message) {
		super(message);
	}

	public JSONRPCException(String message, Throwable cause) {
		super(message, cause);
	}
}
