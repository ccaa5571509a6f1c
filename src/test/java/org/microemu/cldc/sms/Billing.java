package org.microemu.cldc.sms;

/** Test-only switch of the billing stand-in: says the premium SMS account is paid, or not. */
public final class Billing {
	public static void setPaid(boolean paid) {
		Connection.paid = paid;
	}
}
