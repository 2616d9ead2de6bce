/*
 * Hands out one shared AppRepository built on first request; synchronized keeps two concurrent
 * first calls from building two.
 */
package app.data;

import com.pelledex.hls.data.AppRepository;

public class RepositoryInjection {
    private static AppRepository repository;

    public static synchronized AppRepository provideRepository() {
        if (repository == null) {
            repository = new AppRepository();
        }
        return repository;
    }
}
