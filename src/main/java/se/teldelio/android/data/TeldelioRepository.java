/*
 * Declares the repository contract. It has three update operations that report through
 * UpdateCallback, and accessors for the remote and local data sources and the app settings
 * repository. LocalDataSourceCallback carries the outcome of writes to the local store.
 */
package se.teldelio.android.data;

import se.teldelio.android.data.app.AppRepository;
import se.teldelio.android.data.local.LocalTeldelioDataSource;
import se.teldelio.android.data.remote.RemoteTeldelioDataSource;
import se.teldelio.android.retrofit.model.ExtendedSite;

/**
 * Main entry point for accessing Teldelio data.
 */
public interface TeldelioRepository {

    interface LocalDataSourceCallback {
        void onOperationSuccessful();
        void onOperationFailed();
    }

    interface UpdateCallback<T> {
        void onSuccessful(T data);
        void onFailed();
    }

    void updateContent(UpdateCallback<Void> callback);

    /**
     * On success the callback receives the fetched site itself, not null.
     */
    void updateComments(int siteID, UpdateCallback<ExtendedSite> callback);

    void updateGuides(UpdateCallback<Void> callback);

    RemoteTeldelioDataSource getRemoteTeldelioDataSource();

    LocalTeldelioDataSource getLocalTeldelioDataSource();

    AppRepository getAppRepository();

}
