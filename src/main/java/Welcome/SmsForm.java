package Welcome;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Form;

public final class SmsForm extends Form implements CommandListener{
	
	Start midlet;
	/**
	 * Accepts up to 16 characters under the phone-number input constraint.
	 */
	private TextField phoneField = new TextField("Số điện thoại : ", "", 16, TextField.PHONENUMBER);
	private Command backCommand = new Command("Trở về", Command.EXIT, 1);
	private Command sendCommand = new Command("Gửi", Command.SCREEN, 2);
	private Thread sendThread;

	public SmsForm(String title, Start midlet) { 
		super(title);
		this.midlet = midlet;
		
		this.append(phoneField);
		this.addCommand(backCommand);
		this.addCommand(sendCommand);
		this.setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable displayable) {
		if(c == backCommand)	{
			sendThread = null;
			phoneField = null;
			backCommand = null;
			sendCommand = null;
			Runtime.getRuntime().gc();
			midlet.switchState(this, new MainMenu(midlet));
			return;
		}
		if (c == sendCommand) {
			String cp = "DLS100008";
			String concat = phoneField.getString();
			// The message is the prefix, one space and the typed text; a typed 123 gives
			// "DLS100008 123".
			cp = cp + " " + concat;
			System.out.println("Cua phap : "+cp);
			sendThread = new SmsSender(this, "sms://+8202", cp);
			// Each Send starts a new thread, and sendThread keeps only the latest one.
			sendThread.start();
		}
	}
}
