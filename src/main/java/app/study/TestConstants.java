package app.study;

/**
 * Constants of the test lists: the subject filter that stands for every subject (the same "All"
 * the home tab's section chips use).
 */
public final class TestConstants {

    public static final String ALL_SUBJECTS = "All";

    private TestConstants() {
    }
}
