/*
 * Runs a batch of API updates off the main thread and reports one combined outcome. Each task
 * fetches the current auth token and makes a blocking Retrofit call. Every task runs even after an
 * earlier one fails, and the result is true only if all succeed. The listener passed to execute is
 * held weakly and is called back on the main thread in onPostExecute.
 */
package se.teldelio.android.ui.activity.listsedit;

import android.os.AsyncTask;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.retrofit.RestClient;
import se.teldelio.android.retrofit.model.CreateListRequest;
import se.teldelio.android.retrofit.model.CreateListingRequest;
import se.teldelio.android.retrofit.model.CreateListingResponse;
import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.retrofit.model.NkListing;

/**
 * Carries out list change syncing with the Teldelio API. Accepts a list of tasks:
 *
 * UpdateListTask - updates a list change with the API
 * UpdateListingTask - updates a listing change with the API
 */
public class UpdateListsTask extends AsyncTask<UpdateListsTask.Listener, Void, Boolean> {

    public interface Listener {
        void onUpdateListsTaskDone(boolean success);
    }

    private List<Task> tasks;
    private WeakReference<Listener> listenerWeakReference;

    public UpdateListsTask(List<Task> tasks) {
        this.tasks = tasks;
    }

    @Override
    protected Boolean doInBackground(Listener... params) {
        // Save reference to the listener
        Listener listener = params[0];
        // execute must be given a listener, because the first argument is read unconditionally; it
        // is held weakly so the pending task does not keep it reachable, and if it is collected
        // first the result is dropped.
        this.listenerWeakReference = new WeakReference<>(listener);

        boolean success = true;

        // Execute all the tasks
        for(Task task : tasks) {
            // A failure does not stop the loop: results true, false, true give false overall, but
            // all three requests are sent.
            if(!task.execute()) success = false;
        }

        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        Listener listener = listenerWeakReference.get();
        if(listener != null) listener.onUpdateListsTaskDone(success);
    }


    public static abstract class Task {
        /**
         * Both implementations return true only when the request completed with a successful HTTP
         * status; a missing token or an IOException yields false.
         */
        abstract boolean execute();
    }

    /**
     * Updates changes to a list at the API
     */
    public static class UpdateListTask extends Task {

        private NkList list;

        public UpdateListTask(NkList list) {
            this.list = list;
        }

        @Override
        boolean execute() {
            String authToken = Injection.provideMeRepository(Injection.provideTeldelioRepository(GlobalState.getContext()))
                    .getMe().getAuthenticationToken();
            // Without a token the request is not attempted and the batch reports failure.
            if(authToken == null) return false;

            Call<NkList> call = RestClient.getInstance().getTeldelioAPI().updateList(authToken, list.getId(),
                    new CreateListRequest(new CreateListRequest.List(list.getName(), list.getDescription(), list.isHidden())));

            try {
                // isSuccessful covers 2xx codes, so other status codes return false without
                // throwing.
                return call.execute().isSuccessful();
            } catch (IOException e) {
                return false;
            }
        }
    }

    /**
     * Updates a changed listing at the API
     */
    public static class UpdateListingTask extends Task {

        private int listId;
        private NkListing listing;

        public UpdateListingTask(int listId, NkListing listing) {
            this.listId = listId;
            this.listing = listing;
        }

        @Override
        boolean execute() {
            String authToken = Injection.provideMeRepository(Injection.provideTeldelioRepository(GlobalState.getContext()))
                    .getMe().getAuthenticationToken();
            if(authToken == null) return false;

            // Sends the listing's site id, description and position under the parent list id
            // through createListing.
            Call<CreateListingResponse> call = RestClient.getInstance().getTeldelioAPI().createListing(authToken,
                    new CreateListingRequest(listId, listing.getSiteId(), 
                            new CreateListingRequest.Listing(listing.getDescription(), listing.getPosition())));

            try {
                return call.execute().isSuccessful();
            } catch (IOException e) {
                return false;
            }
        }
    }

}
