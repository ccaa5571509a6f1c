/*
 * Keeps a registry of class ids and sends per-class static setup and teardown by id. regClass
 * appends an id to one static Vector, and every Static instance passes that same Vector to its
 * lib.Stack superclass. cinitclones and clears map each id from 0 to 24 to the named class's
 * static cinitclone or clears method. HelpScreen, for example, calls regClass(15) from its static
 * initializer, and id 15 routes clears to HelpScreen.clears, which drops its stored Start
 * reference.
 */
package unnamed;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {

    /**
     * The field is static, so ids registered from any class land in the one Vector that every
     * instance hands to its superclass.
     */
    private static Vector staticvector;

    static {
        // Class initialization of Static completes before any regClass body runs, so the Vector
        // already exists when addElement is called.
        staticvector = new Vector();
    }

    public Static() {
        // Every instance is given this same Vector rather than its own, so all of them see each id
        // registered before and after they were made.
        super(staticvector);

    }

    /**
     * Maps an id to one class's static cinitclone; an id outside 0 to 24 matches no case and does
     * nothing.
     */
    public final void cinitclones(int clname) {
        switch (clname) {
            // Ids 0 to 15 name classes in the Welcome package and 16 to 24 classes in this
            // package; they must match the id each class passes to regClass and the ids used in
            // clears.
            case 0:
                //Welcome/QuizCanvas
                Welcome.QuizCanvas.cinitclone();
                break;
            case 1:
                //Welcome/QuestionView
                Welcome.QuestionView.cinitclone();
                break;
            case 2:
                //Welcome/MainMenu
                Welcome.MainMenu.cinitclone();
                break;
            case 3:
                //Welcome/KeyCodeMapper
                Welcome.KeyCodeMapper.cinitclone();
                break;
            case 4:
                //Welcome/ChallengeCanvas
                Welcome.ChallengeCanvas.cinitclone();
                break;
            case 5:
                //Welcome/ChoiceCanvas
                Welcome.ChoiceCanvas.cinitclone();
                break;
            case 6:
                //Welcome/SpeedLevelCanvas
                Welcome.SpeedLevelCanvas.cinitclone();
                break;
            case 7:
                //Welcome/Level3Canvas
                Welcome.Level3Canvas.cinitclone();
                break;
            case 8:
                //Welcome/AnswerStore
                Welcome.AnswerStore.cinitclone();
                break;
            case 9:
                //Welcome/LevelCanvas
                Welcome.LevelCanvas.cinitclone();
                break;
            case 10:
                //Welcome/LevelScreen
                Welcome.LevelScreen.cinitclone();
                break;
            case 11:
                //Welcome/MenuCanvas
                Welcome.MenuCanvas.cinitclone();
                break;
            case 12:
                //Welcome/AnswerFeedbackCanvas
                Welcome.AnswerFeedbackCanvas.cinitclone();
                break;
            case 13:
                //Welcome/HintImageCanvas
                Welcome.HintImageCanvas.cinitclone();
                break;
            case 14:
                //Welcome/GameCanvas
                Welcome.GameCanvas.cinitclone();
                break;
            // HelpScreen's static initializer already calls cinitclone right after regClass(15),
            // and its cinitclone body is empty, so this case has no effect on it.
            case 15:
                //Welcome/HelpScreen
                Welcome.HelpScreen.cinitclone();
                break;
            case 16:
                //unnamed/Md5Digest
                Md5Digest.cinitclone();
                break;
            case 17:
                //unnamed/LevelStore
                LevelStore.cinitclone();
                break;
            case 18:
                //unnamed/ImageRecordLoader
                ImageRecordLoader.cinitclone();
                break;
            case 19:
                //unnamed/ImageInfoStore
                ImageInfoStore.cinitclone();
                break;
            case 20:
                //unnamed/NamespaceScope
                NamespaceScope.cinitclone();
                break;
            case 21:
                //unnamed/ClientIdStore
                ClientIdStore.cinitclone();
                break;
            case 22:
                //unnamed/HttpOpener
                HttpOpener.cinitclone();
                break;
            case 23:
                //unnamed/ImageCache
                ImageCache.cinitclone();
                break;
            case 24:
                //unnamed/LevelLoader
                LevelLoader.cinitclone();
                break;
        }
    }

    /**
     * Appends the id boxed as an Integer without any check, so registering the same id twice
     * leaves two entries, and an id that cinitclones and clears do not know is still stored.
     */
    public static void regClass(int clname) {
        staticvector.addElement(new Integer(clname));
    }

    /**
     * Uses the same id-to-class mapping as cinitclones but calls each class's static clears; an
     * unknown id does nothing.
     */
    public final void clears(int clname) {
        switch (clname) {
            case 0:
                //Welcome/QuizCanvas
                Welcome.QuizCanvas.clears();
                break;
            case 1:
                //Welcome/QuestionView
                Welcome.QuestionView.clears();
                break;
            case 2:
                //Welcome/MainMenu
                Welcome.MainMenu.clears();
                break;
            case 3:
                //Welcome/KeyCodeMapper
                Welcome.KeyCodeMapper.clears();
                break;
            case 4:
                //Welcome/ChallengeCanvas
                Welcome.ChallengeCanvas.clears();
                break;
            case 5:
                //Welcome/ChoiceCanvas
                Welcome.ChoiceCanvas.clears();
                break;
            case 6:
                //Welcome/SpeedLevelCanvas
                Welcome.SpeedLevelCanvas.clears();
                break;
            case 7:
                //Welcome/Level3Canvas
                Welcome.Level3Canvas.clears();
                break;
            case 8:
                //Welcome/AnswerStore
                Welcome.AnswerStore.clears();
                break;
            case 9:
                //Welcome/LevelCanvas
                Welcome.LevelCanvas.clears();
                break;
            case 10:
                //Welcome/LevelScreen
                Welcome.LevelScreen.clears();
                break;
            case 11:
                //Welcome/MenuCanvas
                Welcome.MenuCanvas.clears();
                break;
            case 12:
                //Welcome/AnswerFeedbackCanvas
                Welcome.AnswerFeedbackCanvas.clears();
                break;
            case 13:
                //Welcome/HintImageCanvas
                Welcome.HintImageCanvas.clears();
                break;
            case 14:
                //Welcome/GameCanvas
                Welcome.GameCanvas.clears();
                break;
            // HelpScreen.clears sets its static Start reference to null, so the next HelpScreen
            // constructor must set it again before its key or pointer handlers reach
            // start.disManager.
            case 15:
                //Welcome/HelpScreen
                Welcome.HelpScreen.clears();
                break;
            case 16:
                //unnamed/Md5Digest
                Md5Digest.clears();
                break;
            case 17:
                //unnamed/LevelStore
                LevelStore.clears();
                break;
            case 18:
                //unnamed/ImageRecordLoader
                ImageRecordLoader.clears();
                break;
            case 19:
                //unnamed/ImageInfoStore
                ImageInfoStore.clears();
                break;
            case 20:
                //unnamed/NamespaceScope
                NamespaceScope.clears();
                break;
            case 21:
                //unnamed/ClientIdStore
                ClientIdStore.clears();
                break;
            case 22:
                //unnamed/HttpOpener
                HttpOpener.clears();
                break;
            case 23:
                //unnamed/ImageCache
                ImageCache.clears();
                break;
            case 24:
                //unnamed/LevelLoader
                LevelLoader.clears();
                break;
        }
    }
}
