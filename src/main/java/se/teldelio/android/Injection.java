/*
 * Static factory methods that hand out the app's repositories and shared objects. Most pass the
 * caller's application context to a getInstance method of an implementation class.
 * provideTeldelioRepository builds the main repository from a remote source, a local source and
 * the app repository. MediaRepository is built fresh on every call, while the Markdown renderer is
 * created once and then cached. The two color providers read through GlobalState, so they rely on
 * GlobalState.App.onCreate having stored the context.
 */
package se.teldelio.android;

import android.content.Context;

import in.uncod.android.bypass.Markdown;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.TeldelioRepositoryImpl;
import se.teldelio.android.data.app.AppRepository;
import se.teldelio.android.data.app.AppRepositoryImpl;
import se.teldelio.android.data.icon.IconRepository;
import se.teldelio.android.data.icon.IconRepositoryImpl;
import se.teldelio.android.data.lists.NkListRepository;
import se.teldelio.android.data.lists.NkListRepositoryImpl;
import se.teldelio.android.data.local.LocalTeldelioDataSourceImpl;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.data.me.MeRepositoryImpl;
import se.teldelio.android.data.media.MediaRepository;
import se.teldelio.android.data.offline.OfflineRepository;
import se.teldelio.android.data.offline.OfflineRepositoryImpl;
import se.teldelio.android.data.remote.RemoteTeldelioDataSourceImpl;
import se.teldelio.android.data.report.ReportRepository;
import se.teldelio.android.data.report.ReportRepositoryImpl;

/**
 * Hands out the app's repositories and shared objects.
 */
public class Injection {

    /**
     * Set on the first provideMarkdown call and returned on every later one. The Context of any
     * later call is ignored.
     */
    private static Markdown markdown;

    private Injection() {
    }

    /**
     * The app repository comes from provideAppRepository with the same context, so both local
     * pieces are built from the application context.
     */
    public static TeldelioRepository provideTeldelioRepository(Context context) {
        return TeldelioRepositoryImpl.getInstance(
                RemoteTeldelioDataSourceImpl.getInstance(),
                LocalTeldelioDataSourceImpl.getInstance(context.getApplicationContext()),
                provideAppRepository(context));
    }

    /**
     * Takes an already built TeldelioRepository instead of a Context, so callers obtain one first,
     * for example through provideTeldelioRepository.
     */
    public static MeRepository provideMeRepository(TeldelioRepository teldelioRepository) {
        return MeRepositoryImpl.getInstance(teldelioRepository);
    }

    public static AppRepository provideAppRepository(Context context) {
        return AppRepositoryImpl.getInstance(context.getApplicationContext());
    }

    public static NkListRepository provideNkListRepository() {
        return NkListRepositoryImpl.getInstance();
    }

    public static IconRepository provideIconRepository(Context context) {
        return IconRepositoryImpl.getInstance(context.getApplicationContext());
    }

    public static ReportRepository provideReportRepository(Context context) {
        return ReportRepositoryImpl.getInstance(context.getApplicationContext());
    }

    public static OfflineRepository provideOfflineRepository(Context context) {
        return OfflineRepositoryImpl.getInstance(context.getApplicationContext());
    }

    /**
     * Unlike the other providers, this one returns a new MediaRepository on each call instead of
     * going through a getInstance method.
     */
    public static MediaRepository provideMediaRepository(Context context) {
        return new MediaRepository(context.getApplicationContext());
    }

    /**
     * Lazily created. For example, a first call from an Activity creates the renderer with that
     * Activity's application context, and a second call from another screen gets the same object
     * back.
     */
    public static Markdown provideMarkdown(Context context) {
        if (markdown == null) {
            markdown = new Markdown(context.getApplicationContext());
        }
        return markdown;
    }

    /**
     * Resolves the color through GlobalState's stored context, not a Context the caller passes in.
     */
    public static int provideLinksColor() {
        return GlobalState.getColor(R.color.colorPrimary);
    }

    public static int provideHighlightColor() {
        return GlobalState.getColor(R.color.colorAccent);
    }
}
