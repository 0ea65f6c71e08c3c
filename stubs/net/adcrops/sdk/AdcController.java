/*
 * Stand-in for the adcrops offerwall SDK's controller (ad services are not rebuilt here):
 * initialize succeeds, and isInstance answers whether it has run.
 */
package net.adcrops.sdk;

import android.content.Context;

import net.adcrops.sdk.exception.AdcSecurityException;

public class AdcController {
	private static boolean instance = false;

	public static void initialize(Context context) throws AdcSecurityException {
		instance = true;
	}

	public static boolean isInstance() {
		return instance;
	}
}
