/*
 * Replacement for ksoap2's org.ksoap2.SoapEnvelope, which no registry serves.
 * Holds only what WsEptvMobile calls: the SOAP 1.1 version constant.
 */
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.1, the only version this replacement writes. */
	public static final int VER11 = 110;
}
