package compat;

import com.abhyas.nta.com.R;

/** The app's view ids under the name the code uses: R.id. */
public final class CompatViewIds extends R.id {
}
