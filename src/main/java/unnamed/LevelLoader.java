/*
 * Reads /xml/level1.xml from the JAR into five parallel static Vectors, adding one entry to each
 * per "Quesiton" element, and the static getters read entry n from them. The constructor must run
 * before loadLevel, since it creates the Vectors, and before any getter. Parsing works on events
 * where type 64 opens a tag and 16 closes it: inside a question, the text of the event right after
 * a ResultSign, ResultText, Suggest or mean tag is kept, and each answertext tag inside Answer
 * fills the next slot of a 1x4 array. Other elements are skipped to their closing tag, and the
 * loop stops at the close of Level-1.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * LevelLoader
 * Reads the level questions from an XML resource in the JAR.
 */
public final class LevelLoader {

    /**
     * Each question adds exactly one element to every Vector, so index i in all five refers to the
     * same question.
     */
    private static Vector resultSigns;
    private static Vector resultTexts;
    private static Vector suggests;
    private static Vector means;
    private static Vector answers;

    /**
     * The Vectors are static, so a new instance discards everything loaded through an earlier one.
     */
    public LevelLoader() {
        resultSigns = new Vector();
        resultTexts = new Vector();
        suggests  = new Vector();
        means = new Vector();
        answers = new Vector();
    }

    final public void loadLevel() {
        String s = "/xml/level" + "1" + ".xml";
        InputStream is = null;
        InputStreamReader reader;
        try {
            is = getClass().getResourceAsStream(s);
            reader = new InputStreamReader(is, "UTF-8");

            ParseContext parser = new ParseContext(reader);

            String resultSign = null;
            String resultText = null;
            String suggest = null;
            String mean = null;
            // Holds at most four answer texts per question; a fifth answertext would index past
            // the array.
            String[][] answer = null;
            String tagName = null;
            // Index of the next answer slot; reset to 0 after each question.
            int count = 0;
            boolean ok = true;
            parser.skipIgnorable();
            // event type 64 opens a tag, 16 closes it
            parser.expect(64, null, "Level-1");
            ParseEvent evt = null;
            while (ok) {
                evt = parser.nextEvent();
                if(evt.getType() == 64){
                    tagName = evt.getName();
                    // Matching is exact, so the XML must use this spelling for the element.
                    if(tagName.equals("Quesiton")){
                        answer = new String[1][4];
                        // Runs until the closing tag of this question; a child tag that never
                        // appears leaves its field null, and that null is still stored.
                        while(evt.getType() != 16 || !evt.getName().equals(tagName)){
                            evt = parser.nextEvent();
                            if(evt.getType() == 64 && evt.getName().equals("ResultSign")){
                                // The value is assumed to be the event directly after the opening
                                // tag; an empty element would yield the text of whatever event
                                // comes next.
                                evt = parser.nextEvent();
                                resultSign = evt.getText();
                            }else if(evt.getType() == 64 && evt.getName().equals("ResultText")){
                                evt = parser.nextEvent();
                                resultText = evt.getText();
                            }else if(evt.getType() == 64 && evt.getName().equals("Suggest")){
                                evt = parser.nextEvent();
                                suggest = evt.getText();
                            }else if(evt.getType() == 64 && evt.getName().equals("mean")){
                                evt = parser.nextEvent();
                                mean = evt.getText();
                            }else if(evt.getType() == 64 && evt.getName().equals("Answer")){
                                // Reads events up to the closing Answer tag, so tags other than
                                // answertext inside it are passed over.
                                while(evt.getType() != 16 || !evt.getName().equals("Answer")){
                                    evt = parser.nextEvent();
                                    if(evt.getType() == 64 && evt.getName().equals("answertext")){
                                        evt = parser.nextEvent();
                                        answer[0][count] = evt.getText();
                                        count++;
                                    }
                                }
                            }
                        }
                        resultSigns.addElement(resultSign);
                        resultTexts.addElement(resultText);
                        suggests.addElement(suggest);
                        means.addElement(mean);
                        answers.addElement(answer);
                        // Resetting per question keeps one question's values from leaking into the
                        // next when a tag is absent.
                        count = 0;
                        resultSign = null;
                        resultText = null;
                        suggest = null;
                        mean = null;
                        answer = null;
                        System.gc();
                        // The current event is the question's closing tag, which cannot be the
                        // Level-1 close, so the end check is skipped.
                        continue;
                    }
                    // Skips an unknown element by name; a nested element with the same name would
                    // end the skip at the inner close.
                    while(evt.getType() != 16 || !evt.getName().equals(tagName)){
                        evt = parser.nextEvent();
                    }
                }
                // Reached after an unknown element was skipped or when the event read is itself a
                // closing tag.
                if (evt.getType() == 16 && evt.getName().equals("Level-1")) {
                    ok = false;
                }
            }
            System.gc();
        } catch (IOException e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * line is the question's position in file order; Vector.elementAt throws
     * ArrayIndexOutOfBoundsException when it is out of range. The stored array itself is returned,
     * not a copy.
     */
    public static String[][] getAnswers(int line){
        return (String[][])answers.elementAt(line);
    }
    public static String getMean(int line){
        return (String)means.elementAt(line);
    }
    public static String getResultSign(int line){
        return (String)resultSigns.elementAt(line);
    }
    public static String getResultText(int line){
        return (String)resultTexts.elementAt(line);
    }
    public static String getSuggest(int line){
        return (String)suggests.elementAt(line);
    }

    static public void cinitclone() {
    }

    /**
     * After this the getters throw NullPointerException until a new LevelLoader is built and
     * loadLevel runs again.
     */
    static public void clears() {
        resultSigns = null;
        resultTexts = null;
        suggests =  null;
        means =  null;
        answers = null;
    }

    static {
        Static.regClass(24);
        cinitclone();
    }
}
