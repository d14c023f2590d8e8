package app.objectbox.schema;

import com.abhyas.nta.com.R;

/** The app's array resources under the name the code uses: R.array. */
public final class ArrayIds extends R.array {
}
