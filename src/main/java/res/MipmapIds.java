package res;

/** The app's mipmap resources under the name the code uses: R.mipmap. */
public final class MipmapIds extends R.mipmap {
}
