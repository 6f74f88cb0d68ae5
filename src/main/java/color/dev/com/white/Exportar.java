/*
 * Builds an HTML table from the entries of one of two stored lists, writes it to a folder on
 * external storage and offers the file to other apps through a share intent. onCreate applies the
 * theme, reads which list to use, wires the two tap targets and starts an export at once when the
 * write permission is already held; otherwise onRequestPermissionsResult starts it once the user
 * grants it. exportar does the work on a background thread and posts progress-bar, share and error
 * steps back to the UI thread. getPrincipioHTML and getFinalHTML supply the document that wraps
 * the rows.
 */
package color.dev.com.white;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Exportar extends AppCompatActivity {

    /**
     * Chooses which stored list Database reads; it comes from the "DATABASE" extra and is true
     * when the extra is absent.
     */
    boolean database = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView, or the layout is inflated with the
        // default theme; the default false means the dark theme applies only once it has been
        // saved as true.
        if(Memoria.lee("TEMA", false, this)){//true = oscuro
            setTheme(R.style.AppTheme_Dark);
        }
        // getBooleanExtra already returns the default true when the extra is missing; the catch
        // also falls back to true.
        try {
            database = getIntent().getBooleanExtra("DATABASE", true);
        }catch (Exception e){
            database = true;
        }
        setContentView(R.layout.exportar);



        // Tapping the surrounding layout closes the activity without exporting.
        RelativeLayout coordinatorlayout =findViewById(R.id.coordinatorlayout);
        coordinatorlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Exportar.this.finish();
            }
        });
        // Each tap starts a new export thread, which also lets the user export again after a
        // permission request.
        TextView volver =  findViewById(R.id.export);
        volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportar(Exportar.this);
            }
        });
        // On API 23 and above without the write permission, PERMISO raises the request and returns
        // false, so the export is left to onRequestPermissionsResult.
        if(PERMISO()){
            exportar(this);
        }

    }


    /**
     * Returns true below API 23, where permissions are granted at install, or when
     * WRITE_EXTERNAL_STORAGE is already held; otherwise it shows the request with code 1 and
     * returns false, with the answer arriving later and asynchronously.
     */
    boolean PERMISO(){
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);

                granted = false;
            }
        }

        return  granted;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only one permission is requested, so a single granted entry means go ahead; the request
        // code is not checked, and an empty array from a cancelled dialog counts as a denial.
        if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            Log.v("Permiso", "concedido");
            exportar(this);
        } else {
            Log.e("error", "Permiso denegado");
        }
    }








    /**
     * The body runs off the main thread, so every view change and toast goes through
     * runOnUiThread; the progress bar is shown first and hidden at the end whether the list is
     * empty, the permission is missing or the write fails with IOException.
     */
    public void exportar(final Context context){
        Thread calculo=new Thread(){
            @Override
            public void run(){
                Exportar.this.runOnUiThread(new Runnable() {
                    public void run() {
                        findViewById(R.id.barra).setVisibility(View.VISIBLE);
                    }
                });
                // Reads every entry of the chosen list on the background thread, keeping database
                // work off the UI thread.
                final ArrayList<ElementoLista> list = new Database(database, context).getAllElementoLista();


                // With an empty list no file is written and nothing is shared; only the progress
                // bar is hidden.
                if(list.size() > 0) {


                    String res = Exportar.getPrincipioHTML(context);
                    // Walks from the last index to the first, so rows come out in reverse list
                    // order: with three entries, index 2 becomes the first table row.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        // Song and artist are free text and are HTML-escaped, so "Rock & Roll"
                        // becomes "Rock &amp; Roll" and a '<' cannot break the table.
                        // String.valueOf turns a null into the text "null" instead of throwing.
                        String nuevo = "\n<tr>\n" +
                                "      <td scope=\"row\" data-label=\"cancion\">" + TextUtils.htmlEncode(String.valueOf(list.get(i).getCancion())) + "</td>\n" +
                                "      <td data-label=\"interprete\">" + TextUtils.htmlEncode(String.valueOf(list.get(i).getInterprete())) + "</td>\n" +
                                "      <td data-label=\"fecha\">" + list.get(i).getFechaString() + ", " + list.get(i).getHoraString(context) + "</td>\n" +
                                "      <td data-label=\"buscar\"><a href=\""+FragmentoLista.urlGoogle(list.get(i).getCancion() + " " + list.get(i).getInterprete())+"\">" + context.getResources().getString(R.string.buscar)+ "</a></td>\n" +
                                "    </tr>";
                        res = res + nuevo;
                    }


                    // The closing tags end the tbody, table and document opened by
                    // getPrincipioHTML.
                    String html = res + "\n" + getFinalHTML();


                    // Below API 23 the check is skipped because permissions are granted at
                    // install; without the permission the export ends with no file and no notice.
                    boolean haveStoragePermission = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            haveStoragePermission = true;
                        }
                    } else {
                        haveStoragePermission = true;

                    }
                    if (haveStoragePermission) {

                        try {

                            // If the folder cannot be created, the FileWriter below throws
                            // IOException and the export ends without a file, with a notice.
                            File file2 = new File(Environment.getExternalStorageDirectory() + File.separator + "NowPlayingRegister");
                            // mkdirs also creates any missing parent folders; its boolean result
                            // is not checked.
                            if (!file2.exists()) {
                                if (!(new File(Environment.getExternalStorageDirectory() + File.separator + "NowPlayingRegister").exists())) {
                                    file2.mkdirs();
                                }
                            }
                            Calendar c = Calendar.getInstance();
                            int year=c.get(Calendar.YEAR);
                            int month=c.get(Calendar.MONTH);
                            int day=c.get(Calendar.DAY_OF_MONTH);
                            int hour=c.get(Calendar.HOUR_OF_DAY);
                            int minute=c.get(Calendar.MINUTE);

                            // Calendar.MONTH is zero-based
                            final String date =" " +day+"-"+(month + 1)+"-"+year;

                            final String str = Environment.getExternalStorageDirectory() + File.separator + "NowPlayingRegister"+File.separator;
                            // The name embeds a space and the day: day 5 of the third month gives
                            // "nowplayingregister 5-3-<year>.html". A second export on the same
                            // day overwrites that file, because FileWriter truncates it.
                            File myFileExt = new File(str, "nowplayingregister"+date+".html");

                            // The writer is closed even when the write throws.
                            try (FileWriter fw = new FileWriter(myFileExt)) {
                                fw.write(html);
                            }

                            // This runs only after the writer is closed, so the receiver sees the
                            // complete file. The path rebuilt below must match str plus the file
                            // name exactly.
                            Exportar.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    // The MIME type given is text/plain even though the stream is
                                    // an HTML file.
                                    shareIntent.setType("text/plain");
                                    File fileWithinMyDir = new File(Environment.getExternalStorageDirectory() + File.separator + "NowPlayingRegister"+File.separator+"nowplayingregister"+date+".html");
                                    // getUriForFile needs a FileProvider registered under the
                                    // package name plus ".provider" whose paths cover this folder;
                                    // otherwise it throws IllegalArgumentException on the UI
                                    // thread.
                                    final Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", fileWithinMyDir);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    // setFlags replaces any flags already set; this one lets the
                                    // receiving app read the content URI.
                                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // On API 19 and below, read access to the URI is also granted
                                    // explicitly to each app that can handle the share.
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                                        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                                        for (ResolveInfo resolveInfo : resInfoList) {
                                            String packageName = resolveInfo.activityInfo.packageName;
                                            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        }
                                    }
                                    // When no app can handle the share, nothing is started, which
                                    // avoids an ActivityNotFoundException.
                                    if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
                                        context.startActivity(shareIntent);
                                    }
                                }
                            });
                        } catch (IOException e) {
                            // Nothing is shared then, so the user is told that the export failed.
                            Exportar.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(context, R.string.exportar_error, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }





                // Runs after every path above, including an empty list and a caught IOException.
                Exportar.this.runOnUiThread(new Runnable() {
                    public void run() {
                        findViewById(R.id.barra).setVisibility(View.GONE);
                    }
                });
            }
        };
        // start returns at once, so the caller, including onCreate, is not blocked by the export.
        calculo.start();


    }

    /**
     * Returns the document head and the opening of the table, with header texts taken from string
     * resources. The CSS hides the header row on screens up to 600px wide and stacks each cell,
     * labelling it from its data-label attribute. The rows exportar appends therefore rely on
     * their own data-label names for those labels. The result ends inside an open tbody that
     * getFinalHTML closes.
     */
    static String getPrincipioHTML(Context context){
        return "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "<style>\n" +
                "\n" +
                "body {\n" +
                "  font-family: \"Open Sans\", sans-serif;\n" +
                "  line-height: 1.25;\n" +
                "}\n" +
                "table {\n" +
                "  border: 1px solid #ccc;\n" +
                "  border-collapse: collapse;\n" +
                "  margin: 0;\n" +
                "  padding: 0;\n" +
                "  width: 100%;\n" +
                "  table-layout: fixed;\n" +
                "}\n" +
                "table caption {\n" +
                "  font-size: 1.5em;\n" +
                "  margin: .5em 0 .75em;\n" +
                "}\n" +
                "table tr {\n" +
                "  background: #f8f8f8;\n" +
                "  border: 1px solid #ddd;\n" +
                "  padding: .35em;\n" +
                "}\n" +
                "table th,\n" +
                "table td {\n" +
                "  padding: .625em;\n" +
                "  text-align: center;\n" +
                "}\n" +
                "table th {\n" +
                "  font-size: .85em;\n" +
                "  letter-spacing: .1em;\n" +
                "  text-transform: uppercase;\n" +
                "}\n" +
                "@media screen and (max-width: 600px) {\n" +
                "  table {\n" +
                "    border: 0;\n" +
                "  }\n" +
                "  table caption {\n" +
                "    font-size: 1.3em;\n" +
                "  }\n" +
                "  table thead {\n" +
                "    border: none;\n" +
                "    clip: rect(0 0 0 0);\n" +
                "    height: 1px;\n" +
                "    margin: -1px;\n" +
                "    overflow: hidden;\n" +
                "    padding: 0;\n" +
                "    position: absolute;\n" +
                "    width: 1px;\n" +
                "  }\n" +
                "  table tr {\n" +
                "    border-bottom: 3px solid #ddd;\n" +
                "    display: block;\n" +
                "    margin-bottom: .625em;\n" +
                "  }\n" +
                "  table td {\n" +
                "    border-bottom: 1px solid #ddd;\n" +
                "    display: block;\n" +
                "    font-size: .8em;\n" +
                "    text-align: right;\n" +
                "  }\n" +
                "  table td:before {\n" +
                "    /*\n" +
                "    * aria-label has no advantage, it won't be read inside a table\n" +
                "    content: attr(aria-label);\n" +
                "    */\n" +
                "    content: attr(data-label);\n" +
                "    float: left;\n" +
                "    font-weight: bold;\n" +
                "    text-transform: uppercase;\n" +
                "  }\n" +
                "  table td:last-child {\n" +
                "    border-bottom: 0;\n" +
                "  }\n" +
                "}\n" +
                "\n" +
                "\n" +
                "</style>\n" +
                "</head>\n" +
                "<body>\n" +
                "\n" +
                "<table>\n" +
                "  <caption>Now Playing Register</caption>\n" +
                "  <thead>\n" +
                "    <tr>\n" +
                "      <th scope=\"col\">" + context.getResources().getString(R.string.cancion)+"</th>\n" +
                "      <th scope=\"col\">" + context.getResources().getString(R.string.interprete)+"</th>\n" +
                "      <th scope=\"col\">" + context.getResources().getString(R.string.fecha)+"</th>\n" +
                "      <th scope=\"col\">" + context.getResources().getString(R.string.buscar)+"</th>\n" +
                "    </tr>\n" +
                "  </thead>\n" +
                "  <tbody>";




    }
    /**
     * Closes the tbody, table, body and html elements that getPrincipioHTML left open, in that
     * order.
     */
    static String getFinalHTML(){
        return "</tbody>\n" +
                "</table>\n" +
                "\n" +
                "</body>\n" +
                "</html>";
    }
}
