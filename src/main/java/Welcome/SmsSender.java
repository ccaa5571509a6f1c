/*
 * Sends one text message on its own thread. run opens a MessageConnection for the address, builds
 * a text message with the payload, sends it and shows a success alert on the owning form's
 * display. A bad address, a denied permission or an I/O error is only printed, with no alert. The
 * finally block closes any open connection and resets it to null after a clean close.
 */
package Welcome;

import java.io.IOException;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

public final class SmsSender extends Thread {

    private String address;
    private String payload;
    private MessageConnection connection;
    private final SmsForm midlet;

    public SmsSender(
            SmsForm midlet,
            String address,
            String payload) {
        this.midlet = midlet;
        this.connection = null;
        this.address = address;
        this.payload = payload;
    }

    public final void run() {
        try {
            if (this.connection == null) {
                this.connection = (MessageConnection) Connector.open(
                        address);

            }
            TextMessage textMessage = (TextMessage) this.connection.newMessage("text");
            textMessage.setAddress(address);
            textMessage.setPayloadText(payload);
            this.connection.send(textMessage);

            Alert alert = new Alert("Thong bao", "Tang game thanh cong", null, AlertType.INFO);
            // -2 is Alert.FOREVER, so the alert stays until the user dismisses it.
            alert.setTimeout(-2);

            // The display is reached through the form's midlet field.
            this.midlet.midlet.display.setCurrent(alert);

            return;
        } catch (IllegalArgumentException iae) {
            System.out.println(new StringBuffer().append("Illegal : ").append(iae.getMessage()).toString());
            return;
        } catch (SecurityException se) {
            System.out.println("Security : ");

            return;
        } catch (IOException e) {
            System.out.println("IOEX : ");

            return;
        } finally {
            if (this.connection != null) {
                try {
                    this.connection.close();
                    this.connection = null;
                    Runtime.getRuntime().gc();
                } catch (IOException ioX) {
                    System.out.println("finally ioexeoption: ");
                }
            }
        }
    }
}
