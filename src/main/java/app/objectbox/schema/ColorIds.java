package app.objectbox.schema;

import com.abhyas.nta.com.R;

/** The app's color resources under the name the code uses: R.color. */
public final class ColorIds extends R.color {
}
