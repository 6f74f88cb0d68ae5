/*
 * Watches posted status-bar notifications and, on a worker thread, turns each new title from one
 * fixed package (or from any package whose name contains "color.dev.com.whitepanda") into an XML
 * entry. It then stores that entry, broadcasts it and refreshes the widget. Where the entry goes
 * depends on the "TAM" value kept through Memoria: numbered "P" keys while it is positive,
 * otherwise the list database. Each time the listener connects, it schedules a repeating alarm
 * that restarts this service with REBIND_ACTION. onStartCommand then disables and re-enables the
 * component and, on Android N and later, asks for a rebind.
 */
package color.dev.com.white;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.util.Calendar;

public class NotificationListenerWhite extends NotificationListenerService
{
    /**
     * onStart runs a reconnect only when the incoming intent carries exactly this action, which
     * alarmIt puts on its intent.
     */
    final String REBIND_ACTION = "actualizar.listener";
    final int NOTIFICATION_ID_SERV = 35467;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Any exception from the base bind is swallowed and null is returned, so the system gets
        // no binder rather than a crash.
        try {
            return super.onBind(intent);
        } catch(Exception e) {
            return null;
        }
    }

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn)
    {
        Log.v("NOTIFICACION","posted");
        final Context context = this;
        // The work runs off the main thread because it reads and writes Memoria and the database.
        // Each posted notification starts its own thread, so two posts can be handled at the same
        // time.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // An empty result means the package did not match or the title repeats the
                    // last one, and nothing else happens for this notification.
                    String XML = esGoogle(sbn);
                    if(XML.length() > 0)//GOOGLE
                    {
                        // A positive "TAM" counts the entries held in numbered keys. With TAM = 3
                        // the XML is saved as "P3" and TAM becomes 4. A TAM of 0, which is also
                        // the default when unset, sends the entry to the database instead.
                        if(Memoria.lee("TAM", 0, context) > 0)
                        {
                            int T = Memoria.lee("TAM", 0, context);
                            Memoria.guarda("P"+T, XML, context);
                            Memoria.guarda("TAM", T+1, context);
                        }
                        else
                        {
                            // An empty list database is written through Database opened with true;
                            // a non-empty one goes through DatabaseHandler. Both paths parse the
                            // same XML with getElementoListaFromXML.
                            int size = new DatabaseHandler(context).getAllElementoLista().size();

                            if(size == 0)
                            {
                                Log.v("DB0", "Guardando-0");
                                Database database = new Database(true, context);
                                Log.v("DB0", "Guardando-1");
                                ElementoLista elemento = ElementoLista.getElementoListaFromXML(XML);
                                Log.v("DB0", "Guardando-1.5");
                                database.addElementoLista(elemento);
                                Log.v("DB0", "Guardando-2");
                                database.close();
                            }
                            else {
                                Log.v("DB", "Guardando-0");
                                DatabaseHandler dbotro = new DatabaseHandler(context);
                                Log.v("DB", "Guardando");
                                ElementoLista elemento = ElementoLista.getElementoListaFromXML(XML);
                                dbotro.addElementoLista(elemento);
                                dbotro.close();
                            }

                        }
                        // These steps run only after storing succeeded: any exception above jumps
                        // to the catch, which only logs it.
                        enviarFrase(XML, context);
                        String cancion = sbn.getNotification().extras.getString(Notification.EXTRA_TITLE);
                        Widget.recargar(cancion, context);
                    }
                }
                catch (Exception e){
                    Log.v("Exception", e.toString());
                }
            }
        });
        t.start();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
    /**
     * Sends the text as extra "DATO" on a broadcast with action "color.dev.com.white"; an empty
     * string sends nothing.
     */
    static void enviarFrase(String frase, Context context)
    {
        if(frase.length() > 0) {
            Intent intent = new Intent();
            intent.setAction("color.dev.com.white");
            intent.putExtra("DATO", frase);
            context.sendBroadcast(intent);
        }
    }
    /**
     * Returns the XML for a new title, or "" otherwise. "ULTIMA" is updated before toXML runs, so
     * a title is converted at most once in a row even if a later step fails.
     */
    private String esGoogle(StatusBarNotification sbn)
    {
        boolean esGoogle = false;
        String pack = sbn.getPackageName();
        // The fixed package is matched exactly, while the app's own prefix is matched anywhere in
        // the package name.
        if(pack.equals(ApplicationPackageNames.PackGoogle) || pack.contains("color.dev.com.whitepanda") )
            esGoogle = true;

        String XML = "";
        if(esGoogle)
        {
            String titulo = "";
            try {
                Bundle extras = sbn.getNotification().extras;
                if(extras != null) {
                    titulo = extras.getString(Notification.EXTRA_TITLE);
                }
            } catch (Exception e) {}
            // Only new titles are converted, repeats of the last one are ignored
            if(!Memoria.lee("ULTIMA", "", this).equals(titulo))
            {

                Memoria.guarda("ULTIMA", titulo, this);
                XML = ElementoLista.toXML(titulo, this);

            }
        }

        return XML;
    }
    private static final class ApplicationPackageNames {
        public static final String PackGoogle = "com.google.intelligence.sense";
    }

    /**
     * Toggling the component off and on makes the system drop and re-register the listener. On API
     * 24 and later, requestRebind also asks the system to reconnect this component.
     */
    public void tryReconnectService()
    {
        toggleNotificationListenerService();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
        {
            ComponentName componentName = new ComponentName(
                    getApplicationContext(),
                    NotificationListenerWhite.class
            );
            requestRebind(componentName);
        }
    }

    private void toggleNotificationListenerService()
    {
        try {
            PackageManager pm = this.getPackageManager();

            // The disable must come before the enable so the component ends up enabled.
            // DONT_KILL_APP keeps the process alive across both changes, and any failure is
            // ignored.
            pm.setComponentEnabledSetting(new ComponentName(this, NotificationListenerWhite.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

            pm.setComponentEnabledSetting(new ComponentName(this, NotificationListenerWhite.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        catch(Exception e){}
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // The alarm is rearmed on every connection. The PendingIntent is built with request code 0
        // and the same intent each time, so the system replaces the earlier alarm instead of
        // adding another.
        alarmIt();
    }

    private void alarmIt(){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The first trigger is one minute from now. At minute 59 the lenient Calendar rolls the
        // time into the next hour.
        cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE)+1);
        Intent myIntent = new Intent(this, NotificationListenerWhite.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.setAction(REBIND_ACTION);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, myIntent, 0);
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        try {
            // INTERVAL_FIFTEEN_MINUTES / 3 gives a five-minute interval. RTC does not wake the
            // device, and inexact timing lets the system batch the alarm.
            alarmManager.setInexactRepeating(AlarmManager.RTC, cal.getTimeInMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES/3 , pendingIntent);
        } catch (Exception ignored) {}
    }

    /**
     * Invoked from onStartCommand. Only an intent whose action equals REBIND_ACTION starts a
     * thread that runs tryReconnectService; null intents and exceptions are ignored.
     */
    void onStart(Intent intent) {
        try {
            if (intent != null && intent.getAction() != null && intent.getAction().equals(REBIND_ACTION)) {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        tryReconnectService();
                    }
                });
                t.start();
            }
        }
        catch(Exception e){}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent);
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which onStart accepts.
        return START_STICKY;
    }
}
