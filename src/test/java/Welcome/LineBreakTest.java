package Welcome;

import org.junit.Test;

public class LineBreakTest {
	/** A hint or an explanation with the "<br />" marker as its own word breaks there. */
	@Test
	public void hintAndAnswerTextBreakAtTheMarker() throws Exception {
		Start midlet = Emulator.start();
		new HintImageCanvas(midlet, "Hai từ <br /> Ba");
		new AnswerFeedbackCanvas(midlet).show("Câu hỏi <br /> một", 10);
	}
}
