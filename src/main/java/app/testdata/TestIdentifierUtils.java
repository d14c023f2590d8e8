package app.testdata;

/**
 * The code a test is shown under on its result screen: the last segment of its xPath, e.g.
 * "/jee-main/full-syllabus/test-12" gives "test-12". An empty or missing path gives "".
 */
public final class TestIdentifierUtils {

    private TestIdentifierUtils() {
    }

    public static String getIdentifier(String xPath) {
        if (xPath == null) {
            return "";
        }
        String[] segments = xPath.split("/");
        for (int i = segments.length - 1; i >= 0; i--) {
            if (!segments[i].trim().isEmpty()) {
                return segments[i].trim();
            }
        }
        return "";
    }
}
