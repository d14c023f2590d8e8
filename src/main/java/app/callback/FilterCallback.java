package app.callback;

/**
 * Hands a test list adapter's two values (download progress and size) back to its host, which
 * keeps them for the next adapter it builds. Hosts override the name they know; each default
 * hands on to the next.
 */
public interface FilterCallback {

    default void onProgress(String first, String second) {
        onFilterChanged(first, second);
    }

    default void onFilterChanged(String first, String second) {
        onItemSelected(first, second);
    }

    default void onItemSelected(String first, String second) {
    }
}
