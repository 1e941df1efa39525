/*
 * Refreshes the stored profile of the logged-in user once, while the app repository's update flag
 * asks for it. A logged-out user clears the flag without a request. Missing network leaves the
 * flag set, so the task runs again later. On a successful response the profile is stored in Realm
 * as JSON before the flag is cleared.
 */
package se.teldelio.android.data.service.takeoff;

import android.content.Context;

import io.realm.Realm;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

import se.teldelio.android.Injection;
import se.teldelio.android.data.app.AppRepository;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.data.realm.MeRealm;
import se.teldelio.android.retrofit.RestClient;
import se.teldelio.android.retrofit.model.BoxMe;
import se.teldelio.android.util.SerializerUtils;

public class UpdateMe extends TakeOffTask {

  public UpdateMe(Context context) {
    super(context);
  }

  @Override
  public Result execute() {

    MeRepository meRepository = Injection.provideMeRepository(
        Injection.provideTeldelioRepository(context)
    );
    AppRepository appRepository = Injection.provideAppRepository(context);

    if (!appRepository.getUpdateMe()) {
      return new Result(true, false, "UpdateMe NOT NEEDED (user already updated)");
    }

    // Marking the update done here means a later login does not trigger this task by itself.
    if (!meRepository.isLoggedIn()) {
      appRepository.saveUpdateMe();
      return new Result(true, false, "UpdateMe NOT NEEDED (user not logged in)");
    }

    if (!networkAvailable()) {
      return new Result(false, false, "UpdateMe SKIPPED (depends on network)");
    }

    int authorId = meRepository.getMe().getId();
    String token = meRepository.getMe().getAuthenticationToken();
    // The author id and token both come from the locally stored profile.
    Call<BoxMe.Me> call = RestClient.getInstance().getTeldelioLegacyAPI().me(token, authorId);

    boolean success;
    try {
      Response<BoxMe.Me> response = call.execute();
      if (response.isSuccessful()) {
        BoxMe boxMe = new BoxMe(response.body());
        // The response is wrapped in BoxMe and serialized, and that JSON string is what the Realm
        // row holds.
        saveToRealm(SerializerUtils.serializeBoxMe(boxMe));
        // Cleared only after the Realm write returns, so a failed request or an IOException leaves
        // the update pending.
        appRepository.saveUpdateMe();
        success = true;
      } else {
        success = false;
      }
    } catch (IOException e) {
      success = false;
    }

    return new Result(success, false, "UpdateMe " + (success ? "OK" : "ERROR"));
  }

  /**
   * The delete and the insert run in one transaction, so they commit together and exactly one
   * MeRealm row remains. The instance from getDefaultInstance is closed afterwards.
   */
  private void saveToRealm(String json) {
    Realm defaultRealm = Realm.getDefaultInstance();
    defaultRealm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        // Enforce single row
        realm.where(MeRealm.class)
            .findAll()
            .deleteAllFromRealm();

        // Insert row
        MeRealm row = realm.createObject(MeRealm.class);
        row.setBoxMe(json);
      }
    });
    defaultRealm.close();
  }
}
