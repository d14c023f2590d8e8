package app.objectbox.schema;

import com.abhyas.nta.com.R;

/** The app's layout resources under the name the code uses: R.layout. */
public final class LayoutIds extends R.layout {
}
