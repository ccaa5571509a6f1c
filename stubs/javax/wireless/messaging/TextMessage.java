/*
 * Stand-in for the phone's SMS API (JSR-120 Wireless Messaging), which no package registry
 * serves: only the members the game calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
	void setPayloadText(String text);
}
