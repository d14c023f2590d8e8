/*
 * Describes one practice both as a JSON object and as a row of the practice table. @SerializedName
 * binds the keys Gson reads, and @Column maps fields to columns through the ollie Model base
 * class. All fields are public boxed types, so any of them can be null unless a constructor or
 * setter fills it. Identity rests on practiceId alone: equals and hashCode compare only it, and
 * parceling carries only it.
 */
package com.zalnonia.apps.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import ollie.Model;
import ollie.annotation.Column;
import ollie.annotation.Table;

@Table("practice")
public class Practice extends Model implements Parcelable {

    @SerializedName("practiceId")
    @Column("practice_id")
    public Integer practiceId;

    @SerializedName("xpath")
    @Column("xpath")
    public String xPath;

    @SerializedName("practiceName")
    @Column("practice_name")
    public String practiceName;

    @SerializedName("practiceVersion")
    @Column("practice_version")
    public Integer practiceVersion;

    @SerializedName("formatId")
    @Column("format_id")
    public Integer formatId;

    @SerializedName("locale")
    @Column("locale")
    public String locale;

    @SerializedName("goal")
    @Column("goal")
    public String goal;

    @SerializedName("exam")
    @Column("exam")
    public String exam;

    @SerializedName("sequence")
    @Column("sequence")
    public Integer sequence;

    @SerializedName("finished")
    @Column("finished")
    public Boolean finished;

    @SerializedName("is_hidden")
    @Column("is_hidden")
    public Boolean isPracticeHidden;

    @SerializedName("question_count")
    @Column("question_count")
    public Integer questionCount;

    /**
     * From here to dataAvailable the fields carry only a column name. If Gson fills them, the JSON
     * key is the Java field name itself.
     */
    @Column("session_id")
    public Long sessionId;

    @Column("ready_to_open")
    public Boolean readyToOpen;

    @Column("question_set_available")
    public Boolean questionSetAvailable;
    @Column("questions_available")
    public Boolean questionsAvailable;
    @Column("concepts_available")
    public Boolean conceptsAvailable;
    @Column("images_available")
    public Boolean imagesAvailable;
    @Column("synced")
    public Boolean synced;
    @Column("data_available")
    public Boolean dataAvailable;

    public Practice() {
    }

    /**
     * Builds an otherwise empty instance. Because equals looks only at practiceId, new
     * Practice(12) equals any loaded Practice whose practiceId is 12.
     */
    public Practice(int practiceId) {
        this.practiceId = practiceId;
    }

    /**
     * Besides copying the arguments, starts the practice unfinished and ready to open, with
     * question set, questions, concepts and images all marked unavailable. questionCount,
     * sessionId, synced and dataAvailable are left null.
     */
    public Practice(int practiceId, String xPath, String practiceName, int practiceVersion, int formatId, String locale,
                    String goal, String exam, int sequence,
                    Boolean isPracticeHidden) {
        this.practiceId = practiceId;
        this.xPath = xPath;
        this.practiceName = practiceName;
        this.practiceVersion = practiceVersion;
        this.formatId = formatId;
        this.locale = locale;
        this.goal = goal;
        this.exam = exam;
        this.sequence = sequence;
        this.finished = false;
        this.readyToOpen = true;
        this.questionSetAvailable = false;
        this.questionsAvailable = false;
        this.conceptsAvailable = false;
        this.imagesAvailable = false;

        this.isPracticeHidden = isPracticeHidden;
    }

    /**
     * Reads back the single int that writeToParcel writes. Both methods must keep the same fields
     * in the same order, or the practiceId read here will be wrong.
     */
    protected Practice(Parcel in) {
        practiceId = in.readInt();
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
     * Returns the boxed value, which is null unless something set it. Unboxing it in a condition
     * then throws NullPointerException.
     */
    public Boolean isFinished() {
        return finished;
    }


    /**
     * Derives the hash from practiceId alone to match equals: the Integer's value times 31. So
     * practiceId 7 gives 217, and a null id gives 0.
     */
    @Override
    public int hashCode() {
        int result = (practiceId != null ? practiceId.hashCode() : 0);
        result = 31 * result;
        return result;
    }

    /**
     * Two instances are equal when their practiceId values are equal, whatever their names,
     * versions or flags, so a set keeps one Practice per id. instanceof also admits subclasses.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Practice)) return false;

        Practice practice = (Practice) o;

        return (practiceId.equals(practice.practiceId));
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
     * Prints only id, xPath and name, so versions and status flags do not appear in logs.
     */
    @Override
    public String toString() {
        return "Practice{" +
                "practiceId=" + practiceId +
                ", xPath='" + xPath + '\'' +
                ", practiceName='" + practiceName + '\'' +
                '}';
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only practiceId as an int. For practiceId 42 the receiver gets a Practice with id 42
     * and every other field null, so any other field must be obtained separately.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.practiceId);
    }

    /**
     * Android looks this static field up by name to rebuild instances from a parcel.
     * createFromParcel routes to the Parcel constructor, and newArray sizes arrays for typed
     * lists.
     */
    public static final Creator<Practice> CREATOR = new Creator<Practice>() {

        @Override
        public Practice createFromParcel(Parcel source) {
            return new Practice(source);
        }

        @Override
        public Practice[] newArray(int size) {
            return new Practice[size];
        }
    };
}
