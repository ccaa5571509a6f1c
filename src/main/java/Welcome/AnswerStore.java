/*
 * Holds one answer string in a static field shared across the program; it starts empty, setAnswer
 * replaces it and clears sets it to null.
 */
package Welcome;

import unnamed.Static;

public final class AnswerStore {

    private static String answer;

    static {
        Static.regClass(8);
        cinitclone();
    }

    public static String getAnswer() {
        return answer;
    }

    public static void setAnswer(String value) {
        answer = value;
    }

    public static void cinitclone() {
        answer = "";
    }

    public static void clears() {
        answer = null;
    }
}
