package app.objectbox.schema;

import com.abhyas.nta.com.R;

/** The app's anim resources under the name the code uses: R.anim. */
public final class AnimIds extends R.anim {
}
