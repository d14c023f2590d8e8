/*
 * Makes a Fetcher of R from a DataRequest and a boolean flag.
 */
package app.fetch;

import app.data.DataRequest;

public interface Factory<R> {
  Fetcher<R> create(DataRequest model, boolean e);
}
