package app.objectbox.schema;

import com.abhyas.nta.com.R;

/** The app's id resources under the name the code uses: R.id. */
public final class ViewIds extends R.id {
}
