/*
 * Pairs a request code with an Intent; create boxes the int request code into the Integer first
 * element.
 */
package com.galravan.photon.push;

import android.content.Intent;
import android.util.Pair;

public final class IntentPair extends Pair<Integer, Intent> {

	public IntentPair(Integer first, Intent second) {
		super(first, second);
	}

	public static IntentPair create(int requestCode, Intent intent) {
		return new IntentPair(requestCode, intent);
	}
}
