/*
 * Billing stand-in for the phone's premium SMS (the "sms:" scheme of MicroEmulator's
 * Connector.open, which looks up org.microemu.cldc.<scheme>.Connection). It keeps the address
 * and text it was asked to send and refuses every send, as an unpaid account does. Only a test
 * sets it paid.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
	static boolean paid;

	/** The last message a send was asked for, whether or not it went. */
	public static String lastAddress, lastText;

	public javax.microedition.io.Connection open(String name) {
		return this;
	}

	public Message newMessage(String type) {
		return new Text();
	}

	public void send(Message message) throws IOException {
		lastAddress = ((Text) message).address;
		lastText = ((Text) message).text;
		if (!paid) {
			throw new IOException("premium SMS refused: no credit");
		}
	}

	static class Text implements TextMessage {
		String address, text;

		public void setAddress(String address) {
			this.address = address;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}

	public void close() {
	}
}
