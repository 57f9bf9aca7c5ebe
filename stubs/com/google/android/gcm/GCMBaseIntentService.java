/*
 * Stand-in for the GCM client library's base service: hands each GCM intent to the app's callback.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/**
	 * Sender ids are ignored here, unlike in the GCM library.
	 */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		} else if (REGISTRATION.equals(intent.getAction())) {
			// An error always goes straight to onError here; the GCM library retries on
			// SERVICE_NOT_AVAILABLE.
			if (intent.hasExtra("error"))
				onError(context, intent.getStringExtra("error"));
			else if (intent.hasExtra("unregistered"))
				onUnregistered(context, intent.getStringExtra("unregistered"));
			else if (intent.hasExtra("registration_id"))
				onRegistered(context, intent.getStringExtra("registration_id"));
		}
	}
}
