/*
 * Incrementally syncs content with the server. It asks for changes since the newest locally stored
 * update, deletes stored content the server no longer lists, and then inserts the response. The
 * task is skipped without network, and the result reports whether both the delete and the insert
 * succeeded.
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
import se.teldelio.android.retrofit.model.Content;
import se.teldelio.android.util.XApplicationUtils;

public class UpdateContent extends TakeOffTask {

  private TeldelioRepository nkr;

  public UpdateContent(Context context) {
    super(context);
  }

  @Override
  public Result execute() {
    this.nkr = Injection.provideTeldelioRepository(context);
    if (!networkAvailable()) {
      return new Result(false, false, "UpdateContent SKIPPED (depends on network)");
    }
    boolean result = updateContent(nkr.getLocalTeldelioDataSource());
    return new Result(result, false, "UpdateContent " + (result ? "OK" : "ERROR"));
  }

  private boolean updateContent(LocalTeldelioDataSource ds) {
    String xApplication = XApplicationUtils.provideXApplication();
    // Sent as the since-parameter so the server can limit the response to changes.
    String updatedSince = ds.getContentsLatestUpdatedAtTimestamp();
    Call<Content> call = RestClient.getInstance()
        .getTeldelioAPI()
        .content(xApplication, updatedSince);

    boolean result = false;
    try {
      Response<Content> response = call.execute();
      if (response.isSuccessful()) {
        List<Integer> fetched = response.body().getContentIds();
        List<Integer> stored = ds.getContentIds();
        // Mutates the stored list so it keeps only ids missing from the response. For example,
        // stored [1,2,3] and fetched [2,3,4] leave [1] to delete.
        stored.removeAll(fetched);
        result = ds.deleteContent(stored);
        // Insert runs only after a successful delete. An IOException or an unsuccessful response
        // leaves result false.
        if (result) {
          result = ds.insertContent(response.body());
        }
      }
    } catch (IOException ignored) {
    }
    return result;
  }
}
