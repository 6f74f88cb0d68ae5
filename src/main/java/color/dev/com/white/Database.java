/*
 * Stores played-song entries in a SQLite table named lista_now_playing, opened from one of two
 * database files chosen by the constructor flag. Each row holds song, performer, info, image, a
 * time saved as text and an integer upload state. Insert and update write these columns from an
 * ElementoLista, and the read methods rebuild ElementoLista objects by column position. Besides
 * single-row CRUD, it counts rows and distinct songs or performers and builds per-song and
 * per-performer play counts sorted from most to least frequent. add, delete and deleteAll close
 * the connection after use, while update and the readers leave it open for the helper to reuse.
 */
package color.dev.com.white;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Database extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1 ;
    // Database Name
    private static final String DATABASE_NAME = "databasev3";
    /**
     * Name of the second file; it gets the same table layout, since onCreate does not depend on
     * which file is open.
     */
    private static final String DATABASE_FAV = "datafavv3";
    // Table name
    private static final String TABLE_NAME = "lista_now_playing";
    // Table column names
    private static final String KEY_ID = "id";
    private static final String KEY_CANCION = "cancion";
    private static final String KEY_INTERPRETE = "interprete";
    private static final String KEY_INFO = "info";
    private static final String KEY_IMG = "img";
    private static final String KEY_HORA = "hora";
    private static final String KEY_UPLOAD = "upload";

    String _cancion,_interprete;
    long _hora;
    boolean _s;

    // true opens the main database, false the favourites one
    public Database(boolean fav,Context context) {
        // The flag only picks the file name. Both files share version 1 and the schema below, so a
        // version bump upgrades each file on its own when it is next opened.
        super(context, fav? DATABASE_NAME: DATABASE_FAV, null, DATABASE_VERSION);
    }

    public static void copiarData(){
    }


    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the cursor indexes used by every SELECT * reader: id 0, cancion
        // 1, interprete 2, info 3, img 4, hora 5, upload 6. hora is TEXT, so times round-trip
        // through getHoraToString and stringToLong.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_CANCION + " TEXT,"
                + KEY_INTERPRETE + " TEXT," + KEY_INFO + " TEXT," + KEY_IMG + " TEXT,"
                + KEY_HORA + " TEXT," + KEY_UPLOAD + " INTEGER" + ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // Creating tables again
        onCreate(db);
    }

    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */

    // Adding new element
    void addElementoLista(ElementoLista contact) {
        Log.v("DB0","Guardando-3");
        // getWritableDatabase creates the file and runs onCreate on first use.
        SQLiteDatabase db = this.getWritableDatabase();
        Log.v("DB0","Guardando-4");
        ContentValues values = new ContentValues();
        // id is not put, so SQLite assigns a new row id and any id on the object is ignored;
        // adding the same element twice gives two rows.
        values.put(KEY_CANCION, contact.getCancion());
        values.put(KEY_INTERPRETE, contact.getInterprete());
        values.put(KEY_INFO, contact.getInfo());
        values.put(KEY_IMG, contact.getIMG_Y_LOC());
        values.put(KEY_HORA, contact.getHoraToString());
        values.put(KEY_UPLOAD, contact.getUpload());

        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        Log.v("DB0","Guardando-5");
        // After this close, the next call reopens the connection through the helper.
        db.close(); // Closing database connection
    }

    // Getting single element
    ElementoLista getElementoLista(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Columns are listed explicitly, so indexes 0 to 6 follow this array rather than the table
        // order.
        Cursor cursor = db.query(TABLE_NAME, new String[] { KEY_ID,
                        KEY_CANCION, KEY_INTERPRETE, KEY_INFO, KEY_IMG, KEY_HORA, KEY_UPLOAD }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        // The id must exist: with no matching row, moveToFirst returns false and the reads below
        // throw.
        if (cursor != null)
            cursor.moveToFirst();

        // Arguments go in this order: id, song, performer, info, image, the time parsed back to a
        // long, and the upload state.
        ElementoLista contact = new ElementoLista(Integer.parseInt(cursor.getString(0)),cursor.getString(1), cursor.getString(2),
                cursor.getString(3),cursor.getString(4),ElementoLista.stringToLong(cursor.getString(5)), cursor.getInt(6));
        cursor.close();
        return contact;
    }

    // Getting all elements
    public ArrayList<ElementoLista> getAllElementoLista() {
        // An empty table leaves moveToFirst false, so an empty list is returned.
        ArrayList<ElementoLista> contactList = new ArrayList<ElementoLista>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        // SELECT * relies on the CREATE TABLE column order for the positional reads below.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ElementoLista contact = new ElementoLista();
                contact.setID(Integer.parseInt(cursor.getString(0)));
                contact.setCancion(cursor.getString(1));
                contact.setInterprete(cursor.getString(2));
                contact.setInfo(cursor.getString(3));
                contact.setIMG_Y_LOC(cursor.getString(4));
                contact.setHora(ElementoLista.stringToLong(cursor.getString(5)));
                contact.setUpload(cursor.getInt(6));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    // Getting elements pending upload (upload == 4)
    public ArrayList<ElementoLista> getAllElementoListaNuevos() {
        ArrayList<ElementoLista> contactList = new ArrayList<ElementoLista>();
        // Only the filter differs; the row mapping below is the same as in getAllElementoLista.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_UPLOAD + " == 4";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ElementoLista contact = new ElementoLista();
                contact.setID(Integer.parseInt(cursor.getString(0)));
                contact.setCancion(cursor.getString(1));
                contact.setInterprete(cursor.getString(2));
                contact.setInfo(cursor.getString(3));
                contact.setIMG_Y_LOC(cursor.getString(4));
                contact.setHora(ElementoLista.stringToLong(cursor.getString(5)));
                contact.setUpload(cursor.getInt(6));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    // Updating single element
    public int updateElementoLista(ElementoLista contact) {
        // Matches by id, so the object must carry the row id read from the table. The return value
        // is the number of rows changed, which is 0 when no row has that id. Unlike add and
        // delete, this method leaves the connection open.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_CANCION, contact.getCancion());
        values.put(KEY_INTERPRETE, contact.getInterprete());
        values.put(KEY_INFO, contact.getInfo());
        values.put(KEY_IMG, contact.getIMG_Y_LOC());
        values.put(KEY_HORA, contact.getHoraToString());
        values.put(KEY_UPLOAD, contact.getUpload());

        // updating row
        return db.update(TABLE_NAME, values, KEY_ID + " = ?",
                new String[] { String.valueOf(contact.getID()) });
    }

    // Deleting single element
    public void deleteElementoLista(ElementoLista contact) {
        // Deleting an id that is not present removes nothing and raises no error.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, KEY_ID + " = ?",
                new String[] { String.valueOf(contact.getID()) });
        db.close();
    }

    // Number of distinct songs
    public int getNumeroDeCancionesDistintas() {
        SQLiteDatabase db = this.getWritableDatabase();
        // With distinct set and grouping on cancion, the cursor has one row per distinct value, so
        // its row count is the answer. For example, songs A, A, B give 2. Null songs form one
        // group of their own.
        Cursor cursor = db.query(true, TABLE_NAME, new String[]{KEY_CANCION}, null, null, KEY_CANCION, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    // Number of distinct performers
    public int getNumeroDeInterpretesDistintos() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Same counting as for songs, applied to the performer column.
        Cursor cursor = db.query(true, TABLE_NAME, new String[]{KEY_INTERPRETE}, null, null, KEY_INTERPRETE, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public ArrayList<StringCantidad> getDistintasCancionesConNumero() {
        SQLiteDatabase db = this.getReadableDatabase();
        // COUNT(cancion) counts only non-null values, so a group of null songs reports 0. Rows A,
        // B, A give (A,2) and (B,1).
        String query = "SELECT cancion, COUNT(cancion) FROM lista_now_playing group by cancion";
        Cursor cursor = db.rawQuery(query, null);

        ArrayList<StringCantidad> lista = new ArrayList<>();
        if (cursor.moveToFirst()){
            do{
                lista.add(new StringCantidad(cursor.getString(0), cursor.getInt(1)));
            }while (cursor.moveToNext());
        }
        cursor.close();
        // most played first
        Collections.sort(lista, new Comparator<StringCantidad>() {
            @Override
            public int compare(StringCantidad inicio, StringCantidad fin) {
                // The arguments are swapped, which gives descending order: counts 2, 5, 3 sort to
                // 5, 3, 2. Collections.sort is stable, so equal counts keep the query's order.
                return Integer.compare(fin.getCantidad(),inicio.getCantidad());
            }
        });
        return lista;
    }

    public ArrayList<StringCantidad> getDistintasArtistasConNumero() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Same as getDistintasCancionesConNumero, but grouped by performer.
        String query = "SELECT interprete, COUNT(interprete) FROM lista_now_playing group by interprete";
        Cursor cursor = db.rawQuery(query, null);

        ArrayList<StringCantidad> lista = new ArrayList<>();
        if (cursor.moveToFirst()){
            do{
                lista.add(new StringCantidad(cursor.getString(0), cursor.getInt(1)));
            }while (cursor.moveToNext());
        }
        cursor.close();
        // most played first
        Collections.sort(lista, new Comparator<StringCantidad>() {
            @Override
            public int compare(StringCantidad inicio, StringCantidad fin) {
                return Integer.compare(fin.getCantidad(),inicio.getCantidad());
            }
        });
        return lista;
    }
    public int getElementosCount() {
        // Counts by loading every row into a cursor and reading its size; an empty table gives 0.
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public void deleteAll(){
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row but keeps the table and its schema.
        db.delete(TABLE_NAME,null,null);
        db.close();
    }

    /**
     * Inner non-static class, so an instance is created only from a Database instance. It pairs a
     * song or performer text with its play count for the two counting queries.
     */
    public class StringCantidad{
        int cantidad;
        String texto;
        StringCantidad(String texto, int cantidad){
            this.texto = texto;
            this.cantidad = cantidad;
        }
        int getCantidad(){return cantidad;}
        String getTexto(){return this.texto;}
    }

}
