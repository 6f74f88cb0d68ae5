/*
 * Keeps the older lista_now_playing table in the file named database, with song, performer, time
 * as text and upload state, but without info or image. It offers the same insert, read, update,
 * delete, count and clear operations as Database, mapping rows to ElementoLista by column
 * position. DatabaseWork_deprecated fills it from Memoria, reads it, and clears it once its rows
 * have been copied into Database.
 */
package color.dev.com.white;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1 ;
    // Database Name
    private static final String DATABASE_NAME = "database";
    // Table name
    private static final String TABLE_NAME = "lista_now_playing";
    // Table column names
    private static final String KEY_ID = "id";
    private static final String KEY_CANCION = "cancion";
    private static final String KEY_INTERPRETE = "interprete";
    private static final String KEY_HORA = "hora";
    private static final String KEY_UPLOAD = "upload";

    String _cancion,_interprete;
    long _hora;
    boolean _s;

    public DatabaseHandler(Context context) {
        // The file name and version 1 are fixed. Raising the version would run onUpgrade, which
        // drops the table together with its rows.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static void copiarData(){
    }


    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The readers' indexes follow this order: id 0, cancion 1, interprete 2, hora 3, upload 4.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_CANCION + " TEXT,"
                + KEY_INTERPRETE + " TEXT," + KEY_HORA + " TEXT,"
                + KEY_UPLOAD + " INTEGER" + ")";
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
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // id is left out so that SQLite assigns a new one to each insert.
        values.put(KEY_CANCION, contact.getCancion());
        values.put(KEY_INTERPRETE, contact.getInterprete());
        values.put(KEY_HORA, contact.getHoraToString());
        values.put(KEY_UPLOAD, contact.getUpload());

        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        // The connection is closed after each insert, so a loop of adds reopens it every time.
        db.close(); // Closing database connection
        Log.v("Anhadido elemento","=");
    }

    // Getting single element
    ElementoLista getElementoLista(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The row with this id must exist; an empty cursor makes the reads below throw.
        Cursor cursor = db.query(TABLE_NAME, new String[] { KEY_ID,
                        KEY_CANCION, KEY_INTERPRETE, KEY_HORA, KEY_UPLOAD }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        // hora is stored as text, so it is parsed back into a long as getAllElementoLista does.
        ElementoLista contact = new ElementoLista(Integer.parseInt(cursor.getString(0)),cursor.getString(1), cursor.getString(2),
                ElementoLista.stringToLong(cursor.getString(3)),cursor.getInt(4));
        cursor.close();
        return contact;
    }

    // Getting all elements
    public ArrayList<ElementoLista> getAllElementoLista() {
        ArrayList<ElementoLista> contactList = new ArrayList<ElementoLista>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        // SELECT * with positional indexes depends on the CREATE TABLE order; an empty table
        // returns an empty list.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ElementoLista contact = new ElementoLista();
                contact.setID(Integer.parseInt(cursor.getString(0)));
                contact.setCancion(cursor.getString(1));
                contact.setInterprete(cursor.getString(2));
                contact.setHora(ElementoLista.stringToLong(cursor.getString(3)));
                contact.setUpload(cursor.getInt(4));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    // Updating single element
    public int updateElementoLista(ElementoLista contact) {
        // Returns the number of rows changed, which is 0 when the id is absent; the connection
        // stays open.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_CANCION, contact.getCancion());
        values.put(KEY_INTERPRETE, contact.getInterprete());
        values.put(KEY_HORA, contact.getHoraToString());
        values.put(KEY_UPLOAD, contact.getUpload());

        // updating row
        return db.update(TABLE_NAME, values, KEY_ID + " = ?",
                new String[] { String.valueOf(contact.getID()) });
    }

    // Deleting single element
    public void deleteElementoLista(ElementoLista contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        // An id with no row deletes nothing and raises no error.
        db.delete(TABLE_NAME, KEY_ID + " = ?",
                new String[] { String.valueOf(contact.getID()) });
        db.close();
    }



    // Getting elements count
    public int getContactsCount() {
        // Counts by loading all rows into a cursor; an empty table gives 0.
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }


    public void deleteAll(){
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row. The migration calls this before refilling the
        // table from Memoria and again after copying its rows into Database.
        db.delete(TABLE_NAME,null,null);
        db.close();
    }

}
