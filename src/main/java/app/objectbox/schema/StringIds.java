package app.objectbox.schema;

import com.abhyas.nta.com.R;

/** The app's string resources under the name the code uses: R.string. */
public final class StringIds extends R.string {
}
