/*
 * Callback contract with one method through which an implementer receives a single boolean flag
 * named installed.
 */
package com.melvitec.integralwall.imp;

public interface OffersInterface {

	void IsInstalled(boolean installed);
}
