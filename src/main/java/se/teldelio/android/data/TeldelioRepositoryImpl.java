/*
 * Coordinates remote fetches with local storage. Each update method asks the remote data source
 * for data and, on success, writes it to the local data source before reporting to the caller's
 * UpdateCallback. Content and guides are written on a background AsyncTask, whose onPostExecute
 * relays the boolean result through a LocalDataSourceCallback. A site's comments are written
 * directly inside the remote success callback. Any remote failure goes straight to onFailed. One
 * instance is cached statically, and clearInstance drops it so the next getInstance builds a new
 * one from its arguments.
 */
package se.teldelio.android.data;

import android.os.AsyncTask;

import java.util.Arrays;
import java.util.List;

import se.teldelio.android.data.app.AppRepository;
import se.teldelio.android.data.local.LocalTeldelioDataSource;
import se.teldelio.android.data.remote.RemoteTeldelioDataSource;
import se.teldelio.android.retrofit.model.Content;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.retrofit.model.Guide;

public class TeldelioRepositoryImpl implements TeldelioRepository {

    private final RemoteTeldelioDataSource remoteDataSource;
    private final LocalTeldelioDataSource localDataSource;
    private final AppRepository appRepository;

    /**
     * Set by the first getInstance call. Later arguments are ignored until clearInstance resets
     * it.
     */
    private static TeldelioRepositoryImpl instance;

    public static TeldelioRepository getInstance(
            RemoteTeldelioDataSource remoteDataSource,
            LocalTeldelioDataSource localDataSource,
            AppRepository appRepository
    ) {
        if (instance == null) {
            instance = new TeldelioRepositoryImpl(
                    remoteDataSource, localDataSource, appRepository);
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    // Prevent direct instantiation
    private TeldelioRepositoryImpl(
            RemoteTeldelioDataSource remoteDataSource,
            LocalTeldelioDataSource localDataSource,
            AppRepository appRepository
    ) {
        this.remoteDataSource = remoteDataSource;
        this.localDataSource = localDataSource;
        this.appRepository = appRepository;
    }

    @Override
    public void updateContent(final UpdateCallback<Void> callback) {
        // The local store's latest content timestamp is passed along with the remote request. What
        // is done with it is up to the remote source.
        remoteDataSource.loadContent(
                localDataSource.getContentsLatestUpdatedAtTimestamp(),
                new RemoteTeldelioDataSource.LoadDataCallback<Content>() {
                    @Override
                    public void onDataLoaded(Content content) {
                        // Writing happens on an AsyncTask, so the delete-then-insert runs off the
                        // calling thread. The caller gets onSuccessful(null) because the result
                        // type is Void.
                        new UpdateContentTask(
                                content,
                                localDataSource,
                                new LocalDataSourceCallback() {
                                    @Override
                                    public void onOperationSuccessful() {
                                        callback.onSuccessful(null);
                                    }

                                    @Override
                                    public void onOperationFailed() {
                                        callback.onFailed();
                                    }
                                }
                        ).execute();
                    }

                    @Override
                    public void onDataNotAvailable(se.teldelio.android.retrofit.model.error.Error error) {
                        callback.onFailed();
                    }
                }
        );
    }

    @Override
    public void updateComments(int siteID, final UpdateCallback<ExtendedSite> callback) {

        remoteDataSource.loadExtendedSite(siteID, new RemoteTeldelioDataSource.RemoteTaskCallback<ExtendedSite>() {
            @Override
            public void onSuccess(ExtendedSite result) {

                // The single fetched site is wrapped in a one-element list. updateSites is called
                // before the caller's callback, so the caller is notified only after the write
                // call returns.
                localDataSource.updateSites(null, Arrays.asList(result), true);

                callback.onSuccessful(result);

            }

            @Override
            public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {
                callback.onFailed();
            }
        });

    }

    @Override
    public void updateGuides(final UpdateCallback<Void> callback) {

        remoteDataSource.loadGuides(new RemoteTeldelioDataSource.RemoteTaskCallback<List<Guide>>() {
            @Override
            public void onSuccess(List<Guide> result) {

                // Fetched guides are inserted on a background task. Unlike updateContent, nothing
                // is deleted first.
                new UpdateGuidesTask(
                        result,
                        localDataSource,
                        new LocalDataSourceCallback() {
                            @Override
                            public void onOperationSuccessful() {
                                callback.onSuccessful(null);
                            }

                            @Override
                            public void onOperationFailed() {
                                callback.onFailed();
                            }
                        })
                        .execute();

            }

            @Override
            public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {
                callback.onFailed();
            }
        });

    }

    @Override
    public RemoteTeldelioDataSource getRemoteTeldelioDataSource() {
        return remoteDataSource;
    }

    @Override
    public LocalTeldelioDataSource getLocalTeldelioDataSource() {
        return localDataSource;
    }

    @Override
    public AppRepository getAppRepository() {
        return appRepository;
    }

    /**
     * Replaces the stored content set with the fetched one. Ids that exist locally but are missing
     * from the fetched content are deleted, then the fetched content is inserted.
     */
    private class UpdateContentTask extends AsyncTask<Void, Void, Boolean> {

        private final Content content;
        private final LocalTeldelioDataSource source;
        private final LocalDataSourceCallback callback;

        public UpdateContentTask(
                Content content,
                LocalTeldelioDataSource localDataSource,
                LocalDataSourceCallback callback
        ) {
            this.content = content;
            this.source = localDataSource;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            // Delete content that doesn't exist anymore
            List<Integer> insertContentIds = content.getContentIds();
            List<Integer> deleteContentIds = source.getContentIds();
            // Example: local ids [1, 2, 3] and fetched ids [2, 3, 4] leave deleteContentIds as
            // [1]. removeAll changes the list returned by source.getContentIds(), so that list
            // must be modifiable.
            deleteContentIds.removeAll(insertContentIds);
            boolean deleteSuccessful = source.deleteContent(deleteContentIds);

            // Insertion runs only after a successful delete. A failed delete returns false without
            // inserting anything.
            if (deleteSuccessful) {
                // Insert content
                return source.insertContent(content);
            }

            // Reached only when deleteSuccessful is false.
            return deleteSuccessful;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                callback.onOperationSuccessful();
            } else {
                callback.onOperationFailed();
            }
        }

    }

    /**
     * Inserts the fetched guides in the background and reports the boolean result on the UI
     * thread.
     */
    private class UpdateGuidesTask extends AsyncTask<Void, Void, Boolean> {

        private final List<Guide> guides;
        private final LocalTeldelioDataSource localDataSource;
        private final LocalDataSourceCallback callback;

        public UpdateGuidesTask(
                List<Guide> guides,
                LocalTeldelioDataSource localDataSource,
                LocalDataSourceCallback callback
        ) {
            this.guides = guides;
            this.localDataSource = localDataSource;
            this.callback = callback;
        }


        @Override
        protected Boolean doInBackground(Void... voids) {

            return localDataSource.insertGuides(guides);

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            if (aBoolean) {
                callback.onOperationSuccessful();
            } else {
                callback.onOperationFailed();
            }

        }
    }
}
