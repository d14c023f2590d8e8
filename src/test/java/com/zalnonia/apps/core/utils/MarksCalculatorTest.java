/*
 * Checks MarksCalculator.getMarks on Questions and Attempts built here: full, negative and partial
 * marks by question category and the partialMarking kind passed in. The question and attempt
 * helpers build the entities. The marks helper scores an "answered" attempt whose correctness is
 * 0, so those cases show what the answer text alone earns.
 */
package com.zalnonia.apps.core.utils;

import static org.junit.Assert.assertEquals;

import com.zalnonia.apps.core.entity.Answer;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Question;

import org.junit.Test;

/** Marks of an answered question: full, negative or partial by question type and the test's partial-marking kind. */
public class MarksCalculatorTest {

    private final MarksCalculator calculator = new MarksCalculator();

    private static Question question(String category, double pmarks, double nmarks, Answer... answers) {
        Question q = new Question();
        q.category = category;
        q.pmarks = pmarks;
        q.nmarks = nmarks;
        for (Answer a : answers) {
            q.answers.add(a);
        }
        return q;
    }

    /**
     * In the single-choice case correctness 1 gives pmarks and -1 gives nmarks.
     */
    private static Attempt attempt(String status, String answer, int correctness) {
        Attempt a = new Attempt();
        a.setStatus(status);
        a.setAnswer(answer);
        a.setCorrectness(correctness);
        return a;
    }

    private double marks(Question q, String answer, int partialMarking) {
        return calculator.getMarks(q, attempt("answered", answer, 0), partialMarking);
    }

    @Test
    public void singleAnswerTypesFollowCorrectnessAndOnlyAnsweredQuestionsScore() {
        Question q = question("Single Choice", 4, -1, new Answer("A", true, 1, "", ""));
        assertEquals(4.0, calculator.getMarks(q, attempt("answered", "A", 1), 0), 0);
        assertEquals(-1.0, calculator.getMarks(q, attempt("answered", "B", -1), 0), 0);
        // Only status "answered" scores: "notVisited" gets 0 even with the right answer A and
        // correctness 1.
        assertEquals(0.0, calculator.getMarks(q, attempt("notAnswered", "", 0), 0), 0);
        assertEquals(0.0, calculator.getMarks(q, attempt("notVisited", "A", 1), 0), 0);
    }

    @Test
    public void multipleChoiceGivesOneMarkPerCorrectOptionOnlyWithPartialMarking() {
        Question mc = question("Multiple Choice", 4, -2, new Answer("A", true, 1, "", ""),
                new Answer("B", true, 2, "", ""), new Answer("C", true, 3, "", ""), new Answer("D", false, 4, "", ""));
        // "C,B,A" holds the three correct options in another order and earns the full 4 with kind
        // 0.
        assertEquals(4.0, marks(mc, "C,B,A", 0), 0);
        // Any wrong option, here D, gives nmarks -2 even with partial marking.
        assertEquals(-2.0, marks(mc, "A,D", 1), 0);
        // A correct subset, A and C, earns one mark per option, 2, with kinds 1 and 3; kinds 0 and
        // 2 give -2 instead.
        assertEquals(2.0, marks(mc, "A,C", 1), 0);
        assertEquals(2.0, marks(mc, "A,C", 3), 0);
        assertEquals(-2.0, marks(mc, "A,C", 0), 0);
        assertEquals(-2.0, marks(mc, "A,C", 2), 0);

        Question linked = question("Linked Comprehension Multiple Choice", 4, -2, new Answer("A", true, 1, "", ""),
                new Answer("B", true, 2, "", ""), new Answer("C", false, 3, "", ""));
        assertEquals(4.0, marks(linked, "B,A", 1), 0);
        assertEquals(-2.0, marks(linked, "A", 1), 0);
    }

    @Test
    public void matrixScoresEachFilledColumnWithPartialMarkingElseAllOrNothing() {
        String menu = "[['p','q','r'],['p','q','r']]";
        Question q = question("Matrix", 4, -1, new Answer("A", true, 1, menu + ";;A-p,q;B-r;C-p", ""));
        // Three columns: 4/3 per right column, -1/3 per wrong one, none for an empty one; two decimals.
        assertEquals(2.67, marks(q, menu + ";;A-q,p;B-r;C-", 1), 0);
        // Kind 2 also scores Matrix columns: A right gives 4/3, B wrong gives -1/3, and the
        // missing C gives nothing, so 1.0.
        assertEquals(1.0, marks(q, menu + ";;A-p,q;B-p", 2), 0);
        assertEquals(4.0, marks(q, menu + ";;A-p,q;B-r;C-p", 0), 0);
        // Without partial marking, option order inside a column does not matter (q,p matches p,q).
        // One wrong column, as in the next line, gives nmarks -1.
        assertEquals(4.0, marks(q, menu + ";;A-q,p;B-r;C-p", 0), 0);
        assertEquals(-1.0, marks(q, menu + ";;A-p,q;B-r;C-q", 0), 0);
    }
}
