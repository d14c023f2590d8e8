/*
 * Builds a T from a Context and names the Initializer classes it depends on.
 */
package app.startup;

import android.content.Context;

import java.util.List;

public interface Initializer<T> {
  T create(Context context);

  List<Class<? extends Initializer<?>>> dependencies();
}
