/*
 * Offers a logging hook whose log method discards every message.
 */
package com.belvonia.wifimouse;

public class DebugLog {

	public static void log( String msg ){
	}
}
