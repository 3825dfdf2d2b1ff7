/*
 * Fingerprint callback for LockPassword. startAuth begins listening, and a recognised finger goes
 * through KeypadClickListener.unlock just as a correct code would, recording the unlock time for
 * extra "Package" and finishing the lock.
 */
package com.mimevik.applock.password;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/** Listens for a fingerprint on LockPassword; a recognised one unlocks like the right code. */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
	LockPassword lock;

	public FingerprintHandler(LockPassword lock) {
		this.lock = lock;
	}

	public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
		// With flags 0 and a null handler, the callbacks arrive on the main thread.
		manager.authenticate(cryptoObject, new CancellationSignal(), 0, this, null);
	}

	@Override
	public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
		KeypadClickListener.unlock(lock, lock.getIntent().getStringExtra("Package"), lock);
	}
}
