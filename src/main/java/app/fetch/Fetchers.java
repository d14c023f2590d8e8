/*
 * A Fetcher that handles nothing, plus a factory that returns one shared instance of it for any
 * request. factory() hands out a single DefaultFactory, cast to whatever R the caller needs.
 */
package app.fetch;

import app.data.DataRequest;

public class Fetchers<R> implements Fetcher<R> {

    static final Fetchers<?> EMPTY = new Fetchers<>();
    private static final Factory<?> EMPTY_FACTORY = new DefaultFactory<>();

    @SuppressWarnings("unchecked")
    public static <R> Factory<R> factory() {
        return (Factory<R>) EMPTY_FACTORY;
    }

    @Override
    public boolean handles(Object model, Fetcher.Options options) {
        return false;
    }

    @SuppressWarnings("unchecked")
    public static class DefaultFactory<R> implements Factory<R> {

        @Override
        public Fetcher<R> create(DataRequest model, boolean e) {
            return (Fetcher<R>) EMPTY;
        }
    }
}
