/*
 * Background IntentService that, for each intent, uploads pending song entries from the main
 * Database and, when none are pending, runs a one-time migration of older stores. Pending rows
 * (upload 4) are posted in batches as URL-encoded form data together with the device's ANDROID_ID.
 * A batch the server accepts is marked with setDescargado and written back, while a failed batch
 * is left unchanged. The migration is guarded by the stored DATABASE_V value: it moves lists kept
 * through Memoria into DatabaseHandler, copies those rows into Database, clears DatabaseHandler,
 * records version 3 and checks again for pending rows.
 */
package color.dev.com.white;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

public class DatabaseWork_deprecated extends IntentService {


    private int result = Activity.RESULT_CANCELED;
    public DatabaseWork_deprecated() {
        // The name passed to IntentService labels its worker thread.
        super("DatabaseService");
    }

    // Will be called asynchronously by Android
    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on IntentService's single worker thread, one intent at a time, so blocking network
        // and database work is allowed here.
        comprobar();
    }

    // sends the pending elements; when there are none, migrates the old databases
    void comprobar(){
        // Any exception from database or network code ends the run silently; nothing is retried
        // until the next intent.
        try{


            // The true flag opens the main file, and only rows with upload 4 are read.
            ArrayList<ElementoLista> lista = new Database(true,this).getAllElementoListaNuevos();
            if(lista.size()>0){
                comunicacion_inicio(lista);
            }
            else{
                // The migration runs only when nothing is pending and calls comprobar again at its
                // end. Once DATABASE_V reaches 3, actualiza does nothing, which ends that loop.
                actualiza();
            }
        }
        catch (Exception ex){}
    }

    boolean isWIFI(){
        ConnectivityManager cm =
                (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Looks up the Wi-Fi network specifically, not whichever network is active, and reports
        // whether it is connected or connecting.
        NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);


        return activeNetwork.isConnectedOrConnecting();
    }

    // sends the elements in batches of up to 221
    void comunicacion_inicio(ArrayList<ElementoLista> array){
        ArrayList<ElementoLista> array_enviado = new ArrayList<>();

        int controlador_array_enviado=0;

        for(int i=0; i < array.size(); i++){
            array_enviado.add(array.get(i));
            controlador_array_enviado++;

            // A batch is sent when it reaches 221 elements or at the last element, so 500 pending
            // rows go out as 221, 221 and 58.
            if(controlador_array_enviado > 220 || i == array.size()-1){

                if(array_enviado.size() > 0 && comunicacion(array_enviado)){
                    // sending failed: the batch stays pending
                }
                else if(array_enviado.size() > 0){
                    // Each element of an accepted batch is marked with setDescargado and updated
                    // by its id, opening a new Database helper for each element.
                    for(int j=0; j < array_enviado.size(); j++){
                        array_enviado.get(j).setDescargado();
                        new Database(true,this).updateElementoLista(array_enviado.get(j));
                    }
                }
                // The counter and the list are reset so the next batch starts empty.
                controlador_array_enviado = 0;
                array_enviado = new ArrayList<>();
            }
        }
    }

    // returns true on error
    boolean comunicacion(ElementoLista elemento){
        URL object;
        URLConnection con = null;
        BufferedReader rd = null;

        try {
            // Builds a form body with song, performer, date, cover URL and device id, with each
            // key and value URL-encoded as UTF-8.
            String data = URLEncoder.encode("song", "UTF-8") + "="
                    + URLEncoder.encode(elemento.getCancion(), "UTF-8");
            data += "&" + URLEncoder.encode("inte", "UTF-8") + "="
                    + URLEncoder.encode(elemento.getInterprete(), "UTF-8");
            data += "&" + URLEncoder.encode("date", "UTF-8") + "="
                    + URLEncoder.encode(""+elemento.getFechaSQL(), "UTF-8");
            data += "&" + URLEncoder.encode("cover_url", "UTF-8") + "="
                    + URLEncoder.encode(""+elemento.getIMG(), "UTF-8");
            // The id value is the device's ANDROID_ID, read from Settings.Secure.
            data += "&" + URLEncoder.encode("id", "UTF-8") + "="
                    + URLEncoder.encode(Settings.Secure.getString(this.getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID), "UTF-8");

            String direction = "https://"+"songs.example/"+"new-song.php";


            object = new URL(direction);
            con = object.openConnection();
            // setDoOutput makes the connection send the written body as a POST request.
            con.setDoOutput(true);

            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
            wr.write( data );
            wr.flush();

            // Reading the response completes the exchange. An HTTP error status makes
            // getInputStream throw, and that is reported as an error.
            rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = null;

            while ((line = rd.readLine()) != null) {
                sb.append(line + "\n");
            }
            // The response text is collected but not inspected; any completed read counts as
            // success.
            return false;

        } catch (Exception e) { return true; }
        finally{
            // rd is still null when the failure came before the response was opened; the exception
            // from close is then caught and ignored.
            try{
                rd.close();

            }
            catch (Exception e){}
        }
    }

    // returns true on error
    boolean comunicacion(ArrayList<ElementoLista> array){
        URL object;
        URLConnection con = null;
        BufferedReader rd = null;

        try {
            // The body starts with number, the element count, and the device id. It is followed by
            // songN, inteN, dateN and cover_urlN for each index N from 0, so two elements give
            // song0, inte0, date0, cover_url0, song1, and so on.
            String data = URLEncoder.encode("number", "UTF-8") + "="
                    + URLEncoder.encode(""+array.size(), "UTF-8");
            data += "&" + URLEncoder.encode("id", "UTF-8") + "="
                    + URLEncoder.encode(Settings.Secure.getString(this.getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID), "UTF-8");

            for(int a=0; a < array.size(); a++) {
                data += "&" + URLEncoder.encode("song"+a, "UTF-8") + "="
                        + URLEncoder.encode(array.get(a).getCancion(), "UTF-8");
                data += "&" + URLEncoder.encode("inte"+a, "UTF-8") + "="
                        + URLEncoder.encode(array.get(a).getInterprete(), "UTF-8");
                data += "&" + URLEncoder.encode("date"+a, "UTF-8") + "="
                        + URLEncoder.encode(""+array.get(a).getFechaSQL(), "UTF-8");
                data += "&" + URLEncoder.encode("cover_url"+a, "UTF-8") + "="
                        + URLEncoder.encode(""+array.get(a).getIMG(), "UTF-8");
            }

            String direction = "https://"+"songs.example/"+"add-song.php";

            object = new URL(direction);
            con = object.openConnection();
            con.setDoOutput(true);

            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
            wr.write( data );
            wr.flush();

            rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = null;

            while ((line = rd.readLine()) != null) {
                sb.append(line + "\n");
            }
            // Success means only that the response was read in full; its content is not checked.
            return false;

        } catch (Exception e) { return true; }
        finally{
            try{
                rd.close();
            }
            catch (Exception e){}
        }
    }

    // returns true on error; only the count and the id are sent
    boolean comunicacionnew(ArrayList<ElementoLista> array){
        URL object;
        URLConnection con = null;
        BufferedReader rd = null;

        try {
            String data = URLEncoder.encode("number", "UTF-8") + "="
                    + URLEncoder.encode(""+array.size(), "UTF-8");
            data += "&" + URLEncoder.encode("id", "UTF-8") + "="
                    + URLEncoder.encode(Settings.Secure.getString(this.getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID), "UTF-8");

            for(int a=0; a < array.size(); a++) {
                String elemento = "&" + URLEncoder.encode("song"+a, "UTF-8") + "="
                        + URLEncoder.encode(array.get(a).getCancion(), "UTF-8");
                elemento += "&" + URLEncoder.encode("inte"+a, "UTF-8") + "="
                        + URLEncoder.encode(array.get(a).getInterprete(), "UTF-8");
                elemento += "&" + URLEncoder.encode("date"+a, "UTF-8") + "="
                        + URLEncoder.encode(""+array.get(a).getFechaSQL(), "UTF-8");
                elemento += "&" + URLEncoder.encode("cover_url"+a, "UTF-8") + "="
                        + URLEncoder.encode(""+array.get(a).getIMG(), "UTF-8");
            }

            String direction = "http://"+"backup.example/"+"add-song.php";

            object = new URL(direction);
            con = object.openConnection();
            con.setDoOutput(true);

            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
            wr.write( data );
            wr.flush();

            rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = null;

            while ((line = rd.readLine()) != null) {
                sb.append(line + "\n");
            }
            // As in comunicacion, false means the response was read, not that its content was
            // checked.
            return false;

        } catch (Exception e) { return true; }
        finally{
            try{
                rd.close();
            }
            catch (Exception e){}
        }
    }

    void actualiza(){
        // The migration runs only while the DATABASE_V value read through Memoria, with 0 as the
        // second argument, is below 3.
        if(Memoria.lee("DATABASE_V",0,this)< 3) {
            Thread anhade_elemento = new Thread() {
                @Override
                public void run() {
                    // First step: a positive TAM means entries are still kept in the list read
                    // through Memoria. They are copied into DatabaseHandler, replacing its rows,
                    // and TAM is then set to 0 so this step is not repeated.
                    if (Memoria.lee("TAM", 0, DatabaseWork_deprecated.this) > 0) {
                        DatabaseHandler bd = new DatabaseHandler(DatabaseWork_deprecated.this);
                        bd.deleteAll();
                        final ArrayList<Datos> listaold = Memoria.leeLista(DatabaseWork_deprecated.this);
                        for (int i = 0; i < listaold.size(); i++)
                            bd.addElementoLista(new ElementoLista(listaold.get(i).cancion, listaold.get(i).autor, listaold.get(i).fecha, 0));
                        bd.close();
                        Memoria.guarda("TAM", 0, DatabaseWork_deprecated.this);
                    }
                    // Second step: whatever DatabaseHandler holds, freshly copied or left from
                    // earlier, is moved into the main Database and replaces all its rows. Song,
                    // performer and date are kept, and info and image are set to empty strings.
                    if (new DatabaseHandler(DatabaseWork_deprecated.this).getAllElementoLista().size() > 0) {
                        Log.v("ACTUALIZANDO", "DB");
                        DatabaseHandler bdnew = new DatabaseHandler(DatabaseWork_deprecated.this);
                        // The rows are read into memory first, and the handler is cleared only
                        // after every row has been added to Database.
                        ArrayList<ElementoLista> listanew = bdnew.getAllElementoLista();
                        bdnew.close();
                        Database bd1 = new Database(true, DatabaseWork_deprecated.this);
                        bd1.deleteAll();
                        for (int j = 0; j < listanew.size(); j++) {
                            bd1.addElementoLista(new ElementoLista(listanew.get(j).getCancion(), listanew.get(j).getInterprete(), "", "", listanew.get(j)._fecha, 0));
                        }
                        bd1.close();
                        DatabaseHandler bd2 = new DatabaseHandler(DatabaseWork_deprecated.this);
                        bd2.deleteAll();
                        bd2.close();
                    }
                    // Version 3 is saved even when neither step had anything to move, so later
                    // runs skip the migration. comprobar then uploads anything now pending.
                    Memoria.guarda("DATABASE_V", 3, DatabaseWork_deprecated.this);
                    comprobar();
                }
            };
            // The migration runs on the service's worker thread, so the next intent waits until it
            // has finished and then finds DATABASE_V at 3.
            anhade_elemento.run();
        }

    }

}
