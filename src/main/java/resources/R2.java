package resources;

import com.abhyas.nta.com.R;

/** ButterKnife's R2: the same ids as R, for annotations. */
public final class R2 {
    public static final class id extends R.id {
    }

    public static final class string extends R.string {
    }
}
