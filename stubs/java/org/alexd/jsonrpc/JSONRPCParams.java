// Stand-in for org.alexd.jsonrpc.JSONRPCParams (not served by any registry); only the Versions enum.
package org.alexd.jsonrpc;

public class JSONRPCParams {

	public enum Versions {
		VERSION_1, VERSION_2
	}
}
