/*
 * Incrementally syncs public lists. It sends the newest stored list timestamp, deletes stored
 * lists whose ids the response no longer contains, and then inserts the returned lists. The task
 * is skipped without network, and the result is true only when both database steps succeed.
 */
package se.teldelio.android.data.service.takeoff;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import se.teldelio.android.Injection;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.local.LocalTeldelioDataSource;
import se.teldelio.android.retrofit.RestClient;
import se.teldelio.android.retrofit.model.ListsResponse;
import se.teldelio.android.util.XApplicationUtils;

public class UpdateLists extends TakeOffTask {

  private TeldelioRepository nkr;

  public UpdateLists(Context context) {
    super(context);
  }

  @Override
  public Result execute() {
    this.nkr = Injection.provideTeldelioRepository(context);
    if (!networkAvailable()) {
      return new Result(false, false, "UpdateLists SKIPPED (depends on network)");
    }
    boolean result = updateLists(nkr.getLocalTeldelioDataSource());
    return new Result(result, false, "UpdateLists " + (result ? "OK" : "ERROR"));
  }

  private boolean updateLists(LocalTeldelioDataSource ds) {
    String xApplication = XApplicationUtils.provideXApplication();
    // Limits the request to lists changed since the newest one already stored.
    String updatedSince = ds.getListsLatestUpdatedAtTimestamp();
    Call<ListsResponse> call = RestClient.getInstance()
        .getTeldelioAPI()
        .publicLists(xApplication, updatedSince);

    boolean result = false;
    try {
      Response<ListsResponse> response = call.execute();
      if (response.isSuccessful()) {
        ListsResponse listsResponse = response.body();
        List<Integer> fetched = listsResponse.getListIds();
        List<Integer> stored = ds.getListIds();
        // After this, stored holds only ids absent from the response. For example, stored [10,11]
        // and fetched [11] delete 10.
        stored.removeAll(fetched);
        result = ds.deleteLists(stored);
        // getLists supplies the rows while getListIds supplies the comparison ids; the insert is
        // skipped if the delete failed.
        if (result) {
          result = ds.insertLists(listsResponse.getLists());
        }
      }
    } catch (IOException ignored) {
    }
    return result;
  }
}
