/*
 * Syncs guides with the server by full replacement. The whole guide list is fetched, guides no
 * longer on the server are deleted locally, and the response is inserted. Unlike the content and
 * list tasks, no since-timestamp is sent, so the server's ids are taken from the guides
 * themselves. The task is skipped without network, and the result is true only when both the
 * delete and the insert succeed.
 */
package se.teldelio.android.data.service.takeoff;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import se.teldelio.android.Injection;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.local.LocalTeldelioDataSource;
import se.teldelio.android.retrofit.RestClient;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.util.ListUtils;
import se.teldelio.android.util.XApplicationUtils;

public class UpdateGuides extends TakeOffTask {

  private TeldelioRepository nkr;

  public UpdateGuides(Context context) {
    super(context);
  }

  @Override
  public Result execute() {
    this.nkr = Injection.provideTeldelioRepository(context);
    if (!networkAvailable()) {
      return new Result(false, false, "UpdateGuides SKIPPED (depends on network)");
    }
    boolean result = update();
    return new Result(result, false, "UpdateGuides " + (result ? "OK" : "ERROR"));
  }

  private boolean update() {
    return updateGuides(nkr.getLocalTeldelioDataSource());
  }

  /**
   * Stored ids still on the server are removed from the delete list. For example, stored [5,6] and
   * fetched [6,7] delete only 5. The insert runs only after a successful delete, and an
   * IOException leaves result false.
   */
  private boolean updateGuides(LocalTeldelioDataSource ds) {
    String xApplication = XApplicationUtils.provideXApplication();
    Call<List<Guide>> call = RestClient.getInstance()
            .getTeldelioAPI()
            .guides(xApplication);

    boolean result = false;
    try {
      Response<List<Guide>> response = call.execute();
      if (response.isSuccessful()) {
        List<Integer> fetched = getGuideIds(response.body());
        List<Integer> stored = ds.getGuideIds();
        stored.removeAll(fetched);
        result = ds.deleteGuides(stored);
        if (result) {
          result = ds.insertGuides(response.body());
        }
      }
    } catch (IOException ignored) {
    }
    return result;
  }

  /**
   * Collects the id of each guide in response order so they can be compared with the stored ids.
   */
  private List<Integer> getGuideIds(List<Guide> guides) {
    List<Integer> guideIds = new ArrayList<>();
    for (Guide guide : guides) {
      guideIds.add(guide.getId());
    }
    return guideIds;
  }

  /**
   * Fetches a single guide by the id passed to guide and inserts it. Nothing is deleted, and the
   * result is false on an HTTP error or an IOException.
   */
  private boolean updateGuide(LocalTeldelioDataSource ds) {
    String xApplication = XApplicationUtils.provideXApplication();
    Call<Guide> call = RestClient.getInstance()
            .getTeldelioAPI()
            .guide(xApplication, 58);

    boolean result = false;
    try {
      Response<Guide> response = call.execute();
      if (response.isSuccessful()) {
        result = ds.insertGuides(ListUtils.asArrayList(response.body()));
      }
    } catch (IOException ignored) {
    }
    return result;
  }
}
