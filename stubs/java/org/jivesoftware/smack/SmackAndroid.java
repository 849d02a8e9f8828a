/*
 * Stand-in for SmackAndroid, Smack 4.0's Android add-on, which no registry serves. On this host
 * making Smack ready means setting its DNS resolver, which smack-resolver-javax does.
 */
package org.jivesoftware.smack;

import android.content.Context;

import org.jivesoftware.smack.util.dns.javax.JavaxResolver;

public class SmackAndroid {

	public static void init(Context context) {
		JavaxResolver.setup();
	}
}
