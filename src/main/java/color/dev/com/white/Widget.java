/*
 * onUpdate reads the last song stored under "ULTIMA" (empty when nothing is stored) and hands it
 * to recargar. recargar can also be called directly with a new title. It builds one RemoteViews
 * and applies it to every placed instance of this provider.
 */
package color.dev.com.white;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * Home-screen widget that shows the last recorded song.
 */
public class Widget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The appWidgetIds passed in go unused, since recargar looks the ids up itself.
        recargar(Memoria.lee("ULTIMA", "", context), context);
    }

    /** Shows cancion on every placed widget. */
    static void recargar(String cancion, Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        views.setTextViewText(R.id.widget_cancion, cancion);
        // Asking for all ids of this provider updates every placed widget. When none are placed
        // the array is empty and nothing changes.
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, Widget.class)), views);
    }
}
