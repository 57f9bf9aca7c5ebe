/*
 * Stand-in for the GCM client library, which no registry serves: only the members the app calls.
 * register() hands a new registration id to the app's GCMIntentService as GCM does; running that
 * started service, like delivering a push, is the host's part.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

	/**
	 * Empty here; the GCM library throws when the device or manifest cannot support GCM.
	 */
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(GCMBaseIntentService.REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra("registration_id", UUID.randomUUID().toString());
		context.startService(intent);
	}
}
