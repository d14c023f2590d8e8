package resources;

/** The app's menu resources under the name the code uses: R.menu. */
public final class MenuIds extends R.menu {
}
