/*
 * Serializable holder of one flag recording whether the torch is on.
 */
package com.alvano.data;

import java.io.Serializable;

public class Flashlight implements Serializable {
	private boolean isTorchOn;

	public boolean isTorchOn() {
		return isTorchOn;
	}

	public void setIsTorchOn(boolean isTorchOn) {
		this.isTorchOn = isTorchOn;
	}

}
