package app.objectbox.schema;

import com.abhyas.nta.com.R;

/** The app's drawable resources under the name the code uses: R.drawable. */
public final class DrawableIds extends R.drawable {
}
