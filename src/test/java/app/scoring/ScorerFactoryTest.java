/*
 * Builds bare Question objects from a category and answers and scores a selection through
 * ScorerFactory.create(q, null).score. A right answer gives 1 and a wrong one -1, a non-numeric
 * answer to a numerical question gives 0, and a category with no scorer gets null from create. The
 * cases cover single choice, multiple choice as an unordered exact set, integers with spaces
 * around them, and numerical keys with and without extra decimals.
 */
package app.scoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.zalnonia.apps.core.entity.Answer;
import com.zalnonia.apps.core.entity.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A saved answer is judged right (1) or wrong (-1) by the scorer for its question type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScorerFactoryTest {

    private static Question question(String category, Answer... answers) {
        Question q = new Question();
        q.category = category;
        q.questionCode = "Q1";
        for (Answer a : answers) {
            q.answers.add(a);
        }
        return q;
    }

    /**
     * The second argument to create is null in every case here.
     */
    private static int score(Question q, String selected) {
        return ScorerFactory.create(q, null).score(selected);
    }

    @Test
    public void singleChoiceTypesTakeTheMarkedOption() {
        for (String category : new String[] {"Single Choice", "Matrix Single Choice"}) {
            Question q = question(category, new Answer("A", false, 1, "x", ""), new Answer("B", true, 2, "y", ""));
            assertEquals(category, 1, score(q, "B"));
            assertEquals(category, -1, score(q, "A"));
            // An option code that no answer has counts as wrong, not as unanswered.
            assertEquals(category, -1, score(q, "E"));
        }
    }

    @Test
    public void multipleChoiceNeedsExactlyTheCorrectSetInAnyOrder() {
        Question q = question("Multiple Choice", new Answer("A", true, 1, "", ""), new Answer("B", false, 2, "", ""),
                new Answer("C", true, 3, "", ""));
        // Order doesn't matter, but the missing C in the subset and the wrong B in the superset
        // both fail.
        assertEquals(1, score(q, "C,A"));
        assertEquals(-1, score(q, "A"));
        assertEquals(-1, score(q, "A,B,C"));
    }

    @Test
    public void integerAnswerMatchesTheKeyIgnoringSpaces() {
        Question q = question("Integer", new Answer("A", true, 1, "42", ""));
        // Surrounding spaces are ignored; 41 against key 42 is wrong.
        assertEquals(1, score(q, " 42 "));
        assertEquals(-1, score(q, "41"));
    }

    @Test
    public void numericalAnswerAcceptsAHundredthAboveALongKeyElseExactValue() {
        Question longKey = question("Subjective Numerical", new Answer("A", true, 1, "3.14159", ""));
        // With key 3.14159, only 3.14 and 3.15 pass, while 3.13 below and 3.16 above fail.
        assertEquals(1, score(longKey, "3.14"));
        assertEquals(1, score(longKey, "3.15"));
        assertEquals(-1, score(longKey, "3.13"));
        assertEquals(-1, score(longKey, "3.16"));

        Question shortKey = question("Subjective Numerical", new Answer("A", true, 1, "2.5", ""));
        // Key 2.5 has no extra decimals, so only an equal value passes: 2.50 does and 2.51
        // doesn't, and the unparsable "two" gives 0 instead of -1.
        assertEquals(1, score(shortKey, "2.50"));
        assertEquals(-1, score(shortKey, "2.51"));
        assertEquals(0, score(shortKey, "two"));
    }

    @Test
    public void numericalLongKeyOfAThousandOrMoreTakesItsRoundedValue() {
        Question q = question("Subjective Numerical", new Answer("A", true, 1, "1234.567", ""));
        // 1234.567 rounded to two places is 1234.57, and that value is accepted.
        assertEquals(1, score(q, "1234.57"));
    }

    @Test
    public void unknownQuestionTypeHasNoScorer() {
        // A question with no answers and an unlisted category.
        assertNull(ScorerFactory.create(question("Essay"), null));
    }
}
