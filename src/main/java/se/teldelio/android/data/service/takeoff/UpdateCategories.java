/*
 * Resolves the category JSON for the current locale and then fetches any missing category icons.
 * It tries the server first, then the copy kept in the app repository, and then the bundled asset,
 * in that order. Each fallback runs only when the step before it gave nothing usable. The chosen
 * JSON initializes CategoryRepository and is stored in BundleRepository. The icon list is then
 * built from that repository, so it must be initialized first. resourcePath is set at the start of
 * execute and is read by every icon file helper.
 */
package se.teldelio.android.data.service.takeoff;

import android.content.Context;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.data.app.BundleRepository;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.locale.LocaleHelper;
import se.teldelio.android.retrofit.RestClient;
import se.teldelio.android.retrofit.model.CategoriesResponse;
import se.teldelio.android.retrofit.service.DownloadAPI;
import se.teldelio.android.util.FileUtils;
import se.teldelio.android.util.SerializerUtils;

public class UpdateCategories extends TakeOffTask {

  /**
   * Directory that holds downloaded icon files. It is null until execute runs, so
   * getIconsToDownload expects execute to have set it.
   */
  private String resourcePath;

  public UpdateCategories(Context context) {
    super(context);
  }

  @Override
  public Result execute() {
    this.resourcePath = GlobalState.getResourcesPath();
    String locale = LocaleHelper.getString(context);

    // A network result is returned only if it deserializes, and only that result is saved for
    // later runs.
    String catJson = tryGetFromNetwork(locale);
    if (catJson == null) {
      // The stored copy gets a stricter check than the network one: it must parse and also have
      // non-null activities, otherwise it is discarded.
      catJson = tryGetFromAppRepository(locale);
      CategoriesResponse categoriesResponse = SerializerUtils.deserializeCategoriesResponse(catJson);
      if (categoriesResponse == null || categoriesResponse.getActivities() == null) {
        catJson = null;
      }
    } else {
      save(locale, catJson);
    }

    if (catJson == null) {
      // Last resort. If the asset is missing, the IllegalStateException from getCatJsonFromAssets
      // propagates out of execute.
      catJson = tryGetFromAssets(locale);
    }

    // Must run before getIconsToDownload, which reads the categories back through
    // CategoryRepository.getInstance().
    CategoryRepository.withJson(catJson).init();
    BundleRepository.getInstance().saveCategories(catJson);

    tryDownloadFromNetwork(getIconsToDownload());

    // Reports success whatever happened to the icon downloads, because their failures are only
    // logged or swallowed.
    return new Result(true, false, "UpdateCategories OK");
  }

  @VisibleForTesting
  List<String> getIconsToDownload() {

    List<String> iconsToDownload = new ArrayList<>();

    List<CategoriesResponse.Category> categories = CategoryRepository.getInstance().get("all", false);

    for (CategoriesResponse.Category category : categories) {
      if (!iconsExists(category.getIconDefaultUrl())) {
        iconsToDownload.add(category.getIconDefaultUrl());
      }
      if (!iconsExists(category.getIconMapUrl())) {
        iconsToDownload.add(category.getIconMapUrl());
      }
    }
    return iconsToDownload;
  }

  /**
   * Downloads run one after another on the calling thread. Any exception for one URL is swallowed,
   * so the remaining URLs are still tried.
   */
  private void tryDownloadFromNetwork(List<String> urls) {
    if (!networkAvailable()) {
      return;
    }
    DownloadAPI downloadAPI = RestClient.getInstance().getDownloadAPI();
    for (final String url : urls) {
      Call<ResponseBody> call = downloadAPI.downloadFile(url);
      try {
        Response<ResponseBody> response = call.execute();
        // A non-successful response leaves any existing file for that name untouched.
        if (response.isSuccessful()) {
          File file = deleteAndRecreateFile(url);
          boolean success = FileUtils.writeToFile(file, response.body().byteStream());
          if (success) {
            Log.d("UpdateCategories", "downloaded: --> " + url + " successfully");
          } else {
            Log.d("UpdateCategories", "downloaded: --> " + url + " failed");
            // Removing the partial file means iconsExists will not count it, so the icon is queued
            // again on the next run.
            FileUtils.deleteFile(file);
          }
        }
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Only removes an existing file and returns the File for the icon's name; the file is written
   * afterwards by FileUtils.writeToFile.
   */
  private File deleteAndRecreateFile(String url) {
    File file = new File(resourcePath, stripName(url));
    if (file.exists()) {
      file.delete();
    }
    return file;
  }

  private boolean iconsExists(String url) {
    return FileUtils.pathExists(resourcePath + File.separator + stripName(url));
  }

  /**
   * Returns the last path segment. For example, "a/b/icon.png" gives "icon.png". Because split
   * drops trailing empty strings, "a/b/" gives "b" and "/" gives an empty array, which returns "".
   * Null or empty input also returns "".
   */
  private String stripName(String url) {
    if (url != null && !url.isEmpty()) {
      String[] split = url.split("/");
      if (split.length > 0) {
        return split[split.length - 1];
      }
    }
    return "";
  }

  private void save(String locale, String catJson) {
    Injection.provideAppRepository(context).saveCatJson(locale, catJson);
  }

  /**
   * Returns null when there is no network, on an HTTP error, when the body does not deserialize,
   * or on any exception. Otherwise it returns the raw body string unchanged.
   */
  private String tryGetFromNetwork(String locale) {
    if (!networkAvailable()) {
      return null;
    }
    Call<String> call = RestClient.getInstance()
            .getDownloadAPI()
            .downloadString(buildDownloadUrl(locale));
    try {
      Response<String> response = call.execute();
      if (!response.isSuccessful()) {
        return null;
      }
      String body = response.body();
      CategoriesResponse categoriesResponse = SerializerUtils.deserializeCategoriesResponse(body);
      if (categoriesResponse == null) {
        return null;
      } else {
        return body;
      }
    } catch (Exception e) {
      return null;
    }
  }

  private String tryGetFromAppRepository(String locale) {
    return Injection.provideAppRepository(context).getCatJson(locale);
  }

  private String tryGetFromAssets(String locale) {
    return getCatJsonFromAssets(locale);
  }

  /**
   * The locale string becomes part of the file name; a locale of "sv" yields categories_sv.json.
   */
  private String buildDownloadUrl(String locale) {
    return "https://app-assets.example/v2/"
            + "categories" + "_" + locale + ".json";
  }

  /**
   * Uses the same file name pattern as the download. Each line is appended with "\n", so the
   * result always ends in a newline and original line endings are normalized. An IOException is
   * rethrown as an unchecked IllegalStateException.
   */
  private String getCatJsonFromAssets(String locale) {
    String fileName = "categories" + "_" + locale + ".json";
    try {
      InputStream is = context.getAssets().open(fileName);
      BufferedReader reader = new BufferedReader(new InputStreamReader(is));
      StringBuilder builder = new StringBuilder();
      String line;
      while ((line = reader.readLine()) != null) {
        builder.append(line).append("\n");
      }
      return builder.toString();
    } catch (IOException e) {
      throw new IllegalStateException("Could not get " + fileName + " from assets.");
    }
  }
}
