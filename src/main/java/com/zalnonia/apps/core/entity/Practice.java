/*
 * Holds a practice record that is both stored and mapped to JSON. It combines server fields (ID,
 * xpath, name, version, format, locale, goal, exam, sequence, question count, finished, hidden)
 * with local fields for the session, sync state and which parts of its data are available.
 * Identity rests on practiceId alone, since equals and hashCode both read only that field.
 * Instances come from the no-argument constructor, a field-by-field copy of a models.Practice, a
 * full constructor, an int ID, or the Parcel-based CREATOR, which restores only the ID.
 */
package com.zalnonia.apps.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.objectbox.annotation.Entity;

@Entity
public class Practice {

    /**
     * Identity for equals and hashCode. equals calls a method on the receiver's value, so it must
     * be set on any Practice compared that way.
     */
    @SerializedName("practiceId")
    public Integer practiceId;
    @SerializedName("xpath")
    public String xPath;
    @SerializedName("practiceName")
    public String practiceName;
    @SerializedName("practiceVersion")
    public Integer practiceVersion;
    @SerializedName("formatId")
    public Integer formatId;
    @SerializedName("locale")
    public String locale;
    @SerializedName("goal")
    public String goal;
    @SerializedName("exam")
    public String exam;
    @SerializedName("sequence")
    public Integer sequence;
    @SerializedName("question_count")
    public Integer questionCount;
    @SerializedName("finished")
    public Boolean finished;
    /**
     * These local fields have no SerializedName, so Gson maps them by their field names. Only the
     * copy and full constructors fill them.
     */
    public Long sessionId;
    public Boolean synced;
    public Boolean readyToOpen;
    public Boolean dataAvailable;
    public Boolean questionSetAvailable;
    public Boolean questionsAvailable;
    public Boolean conceptsAvailable;
    public Boolean imagesAvailable;
    @SerializedName("is_hidden")
    public Boolean isPracticeHidden;

    /**
     * Store key; none of the constructors set it, so every new instance starts at 0 and is treated
     * as unsaved.
     */
    public long id;

    public Practice() {
    }

    /**
     * Compares by practiceId only, so two records with the same ID but different names or versions
     * are equal. A null practiceId on the argument simply yields false. Boolean.TRUE and
     * Boolean.FALSE unbox to the primitive result.
     */
    @Override
    public boolean equals(Object o) {

        // A same-reference check returns true before practiceId is read, so an object equals
        // itself even when its ID is null.
        if (this == o)
            return Boolean.TRUE;
        // instanceof also rejects null, which returns false.
        if (!(o instanceof Practice))
            return Boolean.FALSE;

        Practice practice = (Practice) o;

        return this.practiceId.equals(practice.practiceId);
    }

    public Boolean getConceptsAvailable() {
        return conceptsAvailable;
    }

    public Boolean getDataAvailable() {
        return dataAvailable;
    }

    public String getExam() {
        return exam;
    }

    public Boolean getFinished() {
        return finished;
    }

    public Integer getFormatId() {
        return formatId;
    }

    public String getGoal() {
        return goal;
    }

    public Boolean getImagesAvailable() {
        return imagesAvailable;
    }

    public String getLocale() {
        return locale;
    }

    public Boolean getPracticeHidden() {
        return isPracticeHidden;
    }

    public Integer getPracticeId() {
        return practiceId;
    }

    public String getPracticeName() {
        return practiceName;
    }

    public Integer getPracticeVersion() {
        return practiceVersion;
    }

    public Integer getQuestionCount() {
        return questionCount;
    }

    public Boolean getQuestionSetAvailable() {
        return questionSetAvailable;
    }

    public Boolean getQuestionsAvailable() {
        return questionsAvailable;
    }

    public Boolean getReadyToOpen() {
        return readyToOpen;
    }

    public Integer getSequence() {
        return sequence;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public Boolean getSynced() {
        return synced;
    }

    public String getxPath() {
        return xPath;
    }

    /**
     * Uses only practiceId, matching equals, so equal practices hash alike. For example,
     * practiceId 7 gives 7 * 31 = 217, and a null ID gives 0.
     */
    @Override
    public int hashCode() {
        int result = practiceId != null ? practiceId.hashCode() : 0;
        return 31 * result;
    }

    public void setConceptsAvailable(Boolean conceptsAvailable) {
        this.conceptsAvailable = conceptsAvailable;
    }

    public void setDataAvailable(Boolean dataAvailable) {
        this.dataAvailable = dataAvailable;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public void setFinished(Boolean finished) {
        this.finished = finished;
    }

    public void setFormatId(Integer formatId) {
        this.formatId = formatId;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public void setImagesAvailable(Boolean imagesAvailable) {
        this.imagesAvailable = imagesAvailable;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setPracticeHidden(Boolean practiceHidden) {
        isPracticeHidden = practiceHidden;
    }

    public void setPracticeId(Integer practiceId) {
        this.practiceId = practiceId;
    }

    public void setPracticeName(String practiceName) {
        this.practiceName = practiceName;
    }

    public void setPracticeVersion(Integer practiceVersion) {
        this.practiceVersion = practiceVersion;
    }

    public void setQuestionCount(Integer questionCount) {
        this.questionCount = questionCount;
    }

    public void setQuestionSetAvailable(Boolean questionSetAvailable) {
        this.questionSetAvailable = questionSetAvailable;
    }

    public void setQuestionsAvailable(Boolean questionsAvailable) {
        this.questionsAvailable = questionsAvailable;
    }

    public void setReadyToOpen(Boolean readyToOpen) {
        this.readyToOpen = readyToOpen;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public void setSynced(Boolean synced) {
        this.synced = synced;
    }

    public void setxPath(String xPath) {
        this.xPath = xPath;
    }

    /**
     * Prints only the ID, xPath and name, e.g. Practice{practiceId=3, xPath='a/b',
     * practiceName='Intro'}.
     */
    @Override
    public String toString() {
        return "Practice{" + "practiceId=" + practiceId + ", xPath='" + xPath + '\'' + ", practiceName='" + practiceName + '\'' + '}';
    }

    /**
     * Copies all twenty mapped fields from the model class with the same simple name, which is why
     * it is fully qualified here. id is not copied, so the result is a new unsaved entity.
     */
    public Practice(com.zalnonia.apps.core.models.Practice practice) {
        this.practiceId = practice.practiceId;
        this.xPath = practice.xPath;
        this.practiceName = practice.practiceName;
        this.practiceVersion = practice.practiceVersion;
        this.formatId = practice.formatId;
        this.locale = practice.locale;
        this.goal = practice.goal;
        this.exam = practice.exam;
        this.sequence = practice.sequence;
        this.questionCount = practice.questionCount;
        this.finished = practice.finished;
        this.sessionId = practice.sessionId;
        this.synced = practice.synced;
        this.readyToOpen = practice.readyToOpen;
        this.dataAvailable = practice.dataAvailable;
        this.questionSetAvailable = practice.questionSetAvailable;
        this.questionsAvailable = practice.questionsAvailable;
        this.conceptsAvailable = practice.conceptsAvailable;
        this.imagesAvailable = practice.imagesAvailable;
        this.isPracticeHidden = practice.isPracticeHidden;
    }

    /**
     * Sets every field except id, in declaration order. The arguments are positional, so the many
     * Boolean parameters must be passed in exactly this order.
     */
    public Practice(Integer practiceId, String xPath, String practiceName, Integer practiceVersion, Integer formatId,
             String locale, String goal, String exam, Integer sequence, Integer questionCount, Boolean finished,
             Long sessionId, Boolean synced, Boolean readyToOpen, Boolean dataAvailable, Boolean questionSetAvailable,
             Boolean questionsAvailable, Boolean conceptsAvailable, Boolean imagesAvailable, Boolean isPracticeHidden) {
        this.practiceId = practiceId;
        this.xPath = xPath;
        this.practiceName = practiceName;
        this.practiceVersion = practiceVersion;
        this.formatId = formatId;
        this.locale = locale;
        this.goal = goal;
        this.exam = exam;
        this.sequence = sequence;
        this.questionCount = questionCount;
        this.finished = finished;
        this.sessionId = sessionId;
        this.synced = synced;
        this.readyToOpen = readyToOpen;
        this.dataAvailable = dataAvailable;
        this.questionSetAvailable = questionSetAvailable;
        this.questionsAvailable = questionsAvailable;
        this.conceptsAvailable = conceptsAvailable;
        this.imagesAvailable = imagesAvailable;
        this.isPracticeHidden = isPracticeHidden;
    }

    /**
     * Reads a single int into practiceId and leaves every other field null, so the parcel must
     * begin with that int.
     */
    protected Practice(Parcel in) {
        this.practiceId = in.readInt();
    }

    /**
     * Builds a practice that carries only its ID, which is all equals and hashCode read.
     */
    public Practice(int practiceId) {
        this.practiceId = practiceId;
    }

    /**
     * Rebuilds instances through the Parcel constructor. newArray returns an array whose slots are
     * all null.
     */
    public static final Parcelable.Creator<Practice> CREATOR = new Parcelable.Creator<Practice>() {
        @Override
        public Practice createFromParcel(Parcel in) {
            return new Practice(in);
        }

        @Override
        public Practice[] newArray(int size) {
            return new Practice[size];
        }
    };
}
