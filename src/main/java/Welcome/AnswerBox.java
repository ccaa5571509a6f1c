/*
 * Builds a text-entry screen for the user's answer and handles its two commands. The back command
 * clears MainMenu.visible and MainMenu.active and returns to the previous screen. OK saves
 * non-empty text in AnswerStore and also returns. createTextBox must run before any command
 * arrives, because commandAction reads the textBox it creates.
 */
package Welcome;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.TextBox;

public final class AnswerBox implements CommandListener {

    private TextBox textBox;
    private Command backCommand;
    private Command okCommand;
    private Start game;

    public AnswerBox(Start midlet) {
        this.game = midlet;
    }

    public final TextBox createTextBox(String label) {
        // Starts empty with room for 256 characters; constraint 0 is TextField.ANY, so any text is
        // accepted.
        textBox = new TextBox(label, "", 256, 0);

        // Types 2 and 4 are Command.BACK and Command.OK, but commandAction tells them apart by
        // label, so this label must match the string compared there.
        backCommand = new Command("Trở lại", 2, 1);
        okCommand = new Command("OK", 4, 1);
        textBox.addCommand(backCommand);
        textBox.addCommand(okCommand);
        textBox.setCommandListener(this);
        return textBox;

    }

    public final void commandAction(Command c, Displayable d) {
        String label = c.getLabel();
        if (label.equals("Trở lại")) {
            MainMenu.visible = false;
            MainMenu.active = false;
            System.out.println("Quay lai");
            game.disManager.goBack();

        } else {
            // An empty answer shows an alert and returns without storing anything or calling
            // disManager.goBack(), so the user stays in the box.
            if (textBox.getString().equals("")) {
                //Kiểm tra người dùng có nhập câu trả lời không?
                Alert al = new Alert("", "Bạn không nên để trống câu trả lời", null, AlertType.INFO);
                al.setTimeout(1000);
                game.getDis().setCurrent(al);
                return;
            }

            // visible is raised only when active is false; if active is already set, visible keeps
            // its value.
            if (!MainMenu.active) {
                MainMenu.visible = true;
            }

            AnswerStore.setAnswer(textBox.getString());
            game.disManager.goBack();
        }
    }
}
