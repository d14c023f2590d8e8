/*
 * Scores one attempted question. getMarks scores only attempts whose status is "answered" and
 * sends them by category to the multiple-choice, linked-comprehension or matrix scorer; any other
 * category uses the attempt's correctness flag. The choice scorers compare the sorted
 * comma-separated codes the user chose with the codes of answers flagged correct. The matrix
 * scorer parses per-column answers out of strings delimited by ";;" and ";". packageType turns on
 * partial or per-column marking, and each computed score is rounded to at most two decimals.
 */
package com.zalnonia.apps.core.utils;

import android.util.Log;

import com.zalnonia.apps.core.entity.Answer;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Question;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MarksCalculator {

  private static final String TAG_CLASS_NAME = MarksCalculator.class.getName();

  /**
   * Splits on ';' and keys each entry by its first character, with the text after its first '-' as
   * the value: "A-p,q;B-r" gives {A="p,q", B="r"}. A repeated key keeps the later value and an
   * empty value is skipped. Every entry must be non-empty, since charAt(0) is read before any
   * check.
   */
  private Map<String, String> getKeyValuePairs(String str) {
    String[] split = str.split(";");
    Map<String, String> keyValuePairs = new HashMap<String, String>();
    for (int i = 0; i < split.length; i++) {
      String entry = split[i];
      char c = entry.charAt(0);

      // With no '-', indexOf gives -1, so the whole entry, key character included, becomes the
      // value.
      String value = entry.substring(entry.indexOf("-") + 1, entry.length());
      if (value != null && !value.isEmpty()) {
        keyValuePairs.put(c + "", value);
      }
    }
    return keyValuePairs;
  }

  /**
   * All-or-nothing: any chosen code outside the correct set gives nmarks, an exact match of the
   * sorted lists gives pmarks, and anything else, such as a strict subset or no answer, gives
   * nmarks. With correct codes A and C, "C,A" scores pmarks, while "A" or "A,B" score nmarks.
   */
  private double getMarksForLCMCQ(Question question, Attempt attempt, int packageType) {
    double marks;

    // Get answers
    List<String> correctAnsCodes = new ArrayList<>();
    List<Answer> collectionOfAnswers = question.getAnswers();
    for (Answer ans : collectionOfAnswers) {
      if (ans.getCorrect() != null && ans.getCorrect()) {
        correctAnsCodes.add(ans.getCode());
        Collections.sort(correctAnsCodes);
      }
    }

    List<String> attemptAnsCodes = new ArrayList<>();
    String attemptAnswer = attempt.getAnswer();
    if (attemptAnswer != null && !attemptAnswer.isEmpty()) {
      // Codes are not trimmed, so " C" differs from "C". A repeated code also breaks the
      // exact-list match.
      attemptAnsCodes = Arrays.asList(attemptAnswer.split(","));
      Collections.sort(attemptAnsCodes);
      List<String> commonElements = new ArrayList<String>(attemptAnsCodes);
      commonElements.retainAll(correctAnsCodes);
    }

    List<String> incorrectAnsCodesSelected = new ArrayList<>(attemptAnsCodes);
    incorrectAnsCodesSelected.removeAll(correctAnsCodes);

    if (!incorrectAnsCodesSelected.isEmpty()) {
      marks = question.getNmarks();
    } else if (attemptAnsCodes.equals(correctAnsCodes)) {
      marks = question.getPmarks();
    } else {
      marks = question.getNmarks();
    }

    // Rounds to at most two decimals and parses the result back, so 1.3333 becomes 1.33.
    DecimalFormat df = new DecimalFormat("##.##");
    String value = df.format(marks);
    return Double.parseDouble(value);
  }

  /**
   * Uses the same rules as the linked-comprehension scorer, except for one case: when packageType
   * is 1 or 3 and the user chose no wrong codes but not all correct ones, it gives one mark per
   * correct code chosen. With correct codes A, B and C, "C,A" scores 2.0 under package 1 and
   * nmarks under package 2.
   */
  private double getMarksForMCQ(Question question, Attempt attempt, int packageType) {

    double marks;

    // Get answers
    List<String> correctAnsCodes = new ArrayList<>();
    List<Answer> collectionOfAnswers = question.getAnswers();
    for (Answer ans : collectionOfAnswers) {
      if (ans.getCorrect() != null && ans.getCorrect()) {
        correctAnsCodes.add(ans.getCode());
        Collections.sort(correctAnsCodes);
      }
    }

    List<String> attemptAnsCodes = new ArrayList<>();
    int commonElementsSize = 0;
    String attemptAnswer = attempt.getAnswer();
    if (attemptAnswer != null && !attemptAnswer.isEmpty()) {
      attemptAnsCodes = Arrays.asList(attemptAnswer.split(","));
      Collections.sort(attemptAnsCodes);
      List<String> commonElements = new ArrayList<String>(attemptAnsCodes);
      commonElements.retainAll(correctAnsCodes);
      commonElementsSize = commonElements.size();
    }

    List<String> incorrectAnsCodesSelected = new ArrayList<>(attemptAnsCodes);
    incorrectAnsCodesSelected.removeAll(correctAnsCodes);

    if (!incorrectAnsCodesSelected.isEmpty()) {
      marks = question.getNmarks();
    } else if (attemptAnsCodes.equals(correctAnsCodes)) {
      marks = question.getPmarks();
    } else {
      // Partial marking for package types 1 and 3
      if (packageType == 1 || packageType == 3) {
        marks = commonElementsSize;
      } else {
        marks = question.getNmarks();
      }
    }

    DecimalFormat df = new DecimalFormat("##.##");
    String value = df.format(marks);
    return Double.parseDouble(value);
  }

  /**
   * The correct answer's body holds the menus and the right answers, split by ";;". The attempt's
   * answer must also contain ";;", because only its second part is read. The menus are unwrapped:
   * two characters are dropped from each end, "],[" becomes ';' and quotes are removed. So
   * "[['p','q'],['x']]" gives "p,q;x", and the first menu, p,q, sets two columns.
   */
  private double getMarksForMatrix(Question question, Attempt attempt, int packageType) {
    
    List<Answer> collectionOfAnswers = question.getAnswers();
    Answer correctAns = null;
    for (Answer ans : collectionOfAnswers) {
      if (ans.getCorrect() != null && ans.getCorrect()) {
        correctAns = ans;
        break;
      }
    }

    if (correctAns == null) {
      Log.e(TAG_CLASS_NAME, "Invalid data. No correct answer found. Question Code: " + question.getQuestionCode());
      return 0;
    }

    double marks = 0;
    String[] split = correctAns.body.split(";;");

    String dropDownMenuOptions = split[0];
    String ansString = split[1];
    String[] qColumns = dropDownMenuOptions.substring(2, dropDownMenuOptions.length() - 2)
        .replace("],[", ";").replace("'", "").split(";");
    String qMenu = qColumns[0];

    int noOfColumns = qMenu.split(",").length;
    // With pmarks 4 and two columns, each right column adds 2.
    double fullMarksPerColumn = question.getPmarks()/noOfColumns;
    double incorrectAnsMarksPerColumn = question.getNmarks()/noOfColumns;
    String ansForQuestion = attempt.getAnswer();
    String ansForAllColumns = ansForQuestion.split(";;")[1];

    Map<String, String> ansSelected = getKeyValuePairs(ansForAllColumns);
    Map<String, String> rightAns = getKeyValuePairs(ansString);

    // Per-column marking for package types 1 and 2
    if (packageType == 1 || packageType == 2) {

      // Only the right answer's keys are visited, so a blank column adds nothing and extra
      // selected keys are ignored. Order does not matter: "q,p" matches "p,q".
      Iterator<String> it = rightAns.keySet().iterator();
      while (it.hasNext()) {
        String colKey = it.next();
        String recentCol = ansSelected.get(colKey);
        String correctCol = rightAns.get(colKey);
        if (recentCol != null && !recentCol.isEmpty()) {
          if (sort(recentCol).equals(sort(correctCol))) {
            marks += fullMarksPerColumn;
          } else {
            marks += incorrectAnsMarksPerColumn;
          }
        }
      }

    } else {

      //If all columns are correct then, a student will get full and
      //if anyone is wrong then -ve marking will be applied.
      if (sortValues(ansSelected).equals(sortValues(rightAns))) {
        // Both maps need the same keys with the same sorted values, so a missing or extra column
        // also leads to nmarks.
        marks = question.getPmarks();
      } else {
        marks = question.getNmarks();
      }
    }

    DecimalFormat df = new DecimalFormat("##.##");
    String value = df.format(marks);
    return Double.parseDouble(value);
  }

  /**
   * Returns Arrays.toString of the sorted parts, so "q,p" becomes "[p, q]"; the result is only
   * compared, never parsed. A null input stays null.
   */
  private String sort(String str) {
    if (str == null) return null;
    String[] arr = str.split(",");
    Arrays.sort(arr);
    return Arrays.toString(arr);
  }

  /**
   * Returns a copy of the map with every value passed through sort, for order-insensitive equality.
   */
  private Map<String, String> sortValues(Map<String, String> map) {
    Map<String, String> sorted = new HashMap<String, String>();
    for (Map.Entry<String, String> entry : map.entrySet()) {
      sorted.put(entry.getKey(), sort(entry.getValue()));
    }
    return sorted;
  }

  /**
   * Status and category are matched with equals on the returned strings, so both must be non-null.
   * An attempt that is not "answered" scores 0.
   */
  public double getMarks(Question question, Attempt attempt, int packageType) {
    double marks = 0;

    if (attempt.getStatus().equals("answered")) {

      if (question.getCategory().equals("Multiple Choice")) {
        return getMarksForMCQ(question, attempt, packageType);
      }

      if (question.getCategory().equals("Matrix")) {
        return getMarksForMatrix(question, attempt, packageType);
      }

      if (question.getCategory().equals("Linked Comprehension Multiple Choice")) {
        return getMarksForLCMCQ(question, attempt, packageType);
      }

      marks += attempt.getCorrectness() == 1 ? question.getPmarks() : question.getNmarks();
    }

    DecimalFormat df = new DecimalFormat("##.##");
    String value = df.format(marks);
    return Double.parseDouble(value);
  }

}
