package se.teldelio.android.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;
import se.teldelio.android.data.app.AppRepositoryImpl;

/**
 * The app's language: one of R.array.languages_code_array, saved in the app settings,
 * the device language when it is one of them, else the first.
 */
public class LocaleHelper {

    private LocaleHelper() {
    }

    /**
     * Returns the saved code, else the device language if it is listed, else the first code.
     * Example: list [sv, en] with device de and nothing saved gives sv.
     */
    public static String getString(Context context) {
        List<String> codes = getCodes();
        String device = Locale.getDefault().getLanguage();
        String defaultCode = codes.contains(device) ? device : codes.get(0);
        return AppRepositoryImpl.getInstance(context).getLanguageCode(defaultCode);
    }

    /** The language's name, as shown in the language dialog. */
    public static String getString(String code) {
        // A code not in the list (index -1) is shown as the code itself.
        int index = getInt(code);
        return index < 0 ? code
                : GlobalState.getContext().getResources().getStringArray(R.array.languages_name_array)[index];
    }

    /** The language's position in the language dialog. */
    public static int getInt(String code) {
        return getCodes().indexOf(code);
    }

    /**
     * Saves first, so getString(Context) returns the new code. Then it sets the JVM default locale
     * and updates this context's resources.
     */
    public static void setNewLocale(Context context, String code) {
        AppRepositoryImpl.getInstance(context).saveLanguageCode(code);
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Works on a copy so the resources' own configuration is left alone until
        // updateConfiguration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static List<String> getCodes() {
        return Arrays.asList(GlobalState.getContext().getResources().getStringArray(R.array.languages_code_array));
    }
}
