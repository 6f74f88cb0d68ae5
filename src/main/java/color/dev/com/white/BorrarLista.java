/*
 * Shows a yes/no dialog over an otherwise empty activity. A yes empties the chosen Database and
 * sends that list's reload broadcast. Every way out of the dialog ends in finish().
 */
package color.dev.com.white;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Asks, then empties the list the DATABASE extra names (true: recorded songs, false: favourites)
 * and tells that list to reload. The screen closes either way.
 */
public class BorrarLista extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent without the extra defaults to true, so the recorded songs are what gets
        // emptied.
        final boolean database = getIntent().getBooleanExtra("DATABASE", true);
        new AlertDialog.Builder(this)
                .setMessage(R.string.borrar_pregunta)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Database(database, BorrarLista.this).deleteAll();
                        // The same flag picks the action, so only the page that shows the emptied
                        // list reloads. FragmentoRecargable subscribers reload on the action
                        // alone.
                        Intent intent = new Intent(database ? FragmentoLista.BROADCAST : FragmentoFavoritas.BROADCAST);
                        intent.putExtra("DATO", "borrado");
                        sendBroadcast(intent);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Dismissal follows a yes, a no, a back press or an outside tap, so the screen
                    // finishes in every case.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
