package color.dev.com.white;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One recorded song. IMG_Y_LOC keeps the cover address and the place together as
 * "<img>address</img><loc>latitude,longitude</loc>"; either part may be missing.
 */
public class ElementoLista {

    /** Value of the upload column for a row that still has to be sent. */
    static final int PENDIENTE = 4, ENVIADO = 1;

    int _id;
    String _cancion, _interprete, _info, _img_y_loc;
    long _fecha;
    int _upload;

    public ElementoLista() {
    }

    public ElementoLista(int id, String cancion, String interprete, String info, String img, long hora, int upload) {
        this(cancion, interprete, info, img, hora, upload);
        _id = id;
    }

    public ElementoLista(int id, String cancion, String interprete, long hora, int upload) {
        this(cancion, interprete, hora, upload);
        _id = id;
    }

    public ElementoLista(String cancion, String interprete, long fecha, int upload) {
        this(cancion, interprete, "", "", fecha, upload);
    }

    public ElementoLista(String cancion, String interprete, String info, String img, long fecha, int upload) {
        _cancion = cancion;
        _interprete = interprete;
        _info = info;
        _img_y_loc = img;
        _fecha = fecha;
        _upload = upload;
    }

    public int getID() { return _id; }
    public void setID(int id) { _id = id; }
    public String getCancion() { return _cancion; }
    public void setCancion(String cancion) { _cancion = cancion; }
    public String getInterprete() { return _interprete; }
    public void setInterprete(String interprete) { _interprete = interprete; }
    public String getInfo() { return _info; }
    public void setInfo(String info) { _info = info; }
    public String getIMG_Y_LOC() { return _img_y_loc; }
    public void setIMG_Y_LOC(String img) { _img_y_loc = img; }
    public int getUpload() { return _upload; }
    public void setUpload(int upload) { _upload = upload; }
    public void setHora(long hora) { _fecha = hora; }

    /** Marks the row as sent, so getAllElementoListaNuevos no longer selects it. */
    public void setDescargado() { _upload = ENVIADO; }

    /** The cover address, "" when there is none. */
    public String getIMG() { return Memoria.sacarEtiqueta(_img_y_loc, "img"); }

    /** The place as "latitude,longitude", "" when the song was stored without one. */
    public String getUbicacion() { return Memoria.sacarEtiqueta(_img_y_loc, "loc"); }

    public String getHoraToString() { return String.valueOf(_fecha); }

    static long stringToLong(String hora) { return Long.parseLong(hora); }

    /** The day heading of the lists, formed as Datos forms fechaString. */
    public String getFechaString() { return new Datos("", "", _fecha).fechaString; }

    /** The hour, 24-hour when FORMATO24HORAS is set, 12-hour otherwise. */
    public String getHoraString(Context context) {
        String formato = Memoria.lee("FORMATO24HORAS", false, context) ? "HH:mm" : "h:mm a";
        return new SimpleDateFormat(formato).format(new Date(_fecha));
    }

    /** The date and time as the upload sends it. */
    public String getFechaSQL() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(_fecha)); }

    /**
     * Memoria's record of the title, plus the last known place when UBICACION is set and the
     * location permission is granted. A blank title gives "", so nothing is stored for it.
     */
    static String toXML(String titulo, Context context) {
        if (titulo.trim().length() == 0) return "";
        String xml = Memoria.toXML(titulo);
        if (Memoria.lee("UBICACION", false, context) && FragmentoPrincipal.permiso(context)) {
            try {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (l == null) l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (l != null) xml = xml + "<loc>" + l.getLatitude() + "," + l.getLongitude() + "</loc>";
            } catch (SecurityException e) {
            }
        }
        return xml;
    }

    /** Reads a toXML record back into a new row pending upload. */
    static ElementoLista getElementoListaFromXML(String xml) {
        String loc = Memoria.sacarEtiqueta(xml, "loc");
        return new ElementoLista(Memoria.sacarEtiqueta(xml, "cancion"), Memoria.sacarEtiqueta(xml, "autor"), "",
                loc.length() > 0 ? "<loc>" + loc + "</loc>" : "", stringToLong(Memoria.sacarEtiqueta(xml, "time")), PENDIENTE);
    }
}
