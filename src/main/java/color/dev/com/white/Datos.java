/*
 * Stores one entry (trimmed author and title plus a millisecond timestamp) and builds, once in the
 * constructor, an XML fragment and two display strings: the time of day and a localized month-day
 * date.
 */
package color.dev.com.white;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Datos {

	String autor, cancion, date, fechaString;
	long fecha;
	String xml;
	public static final int LIMITE = 500;

	// Constructor
	Datos(String autor, String cancion, long fecha) {
		this.autor = autor.trim();
		this.cancion = cancion.trim();
		this.fecha = fecha;
		xml = getXML(this.autor, this.cancion, fecha);

		Calendar ahora = Calendar.getInstance();
		ahora.setTimeInMillis(fecha);
		int año = ahora.get(Calendar.YEAR);
		int mes = ahora.get(Calendar.MONTH);
		int dia = ahora.get(Calendar.DAY_OF_MONTH);
		// HOUR_OF_DAY is the 24-hour field, 0 to 23, so no AM/PM marker is needed.
		int hora = ahora.get(Calendar.HOUR_OF_DAY);
		int minuto = ahora.get(Calendar.MINUTE);
		String mesString = new SimpleDateFormat("MMMM").format(ahora.getTime());
		// Only minutes are zero-padded: 9 h 5 min gives "9:05", while hours stay unpadded.
		this.date = hora + ":"
				+ ((minuto + "").length() > 1 ? minuto : "0" + minuto);
		// Uses the locale's best month-day order, then swaps the month name for its capitalized
		// form.
		this.fechaString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMMd"))
				.format(ahora.getTime()).replace(mesString,
						Memoria.primeraLetraMayuscula(mesString));

	}

	static String getXML(String autor, String cancion, long fecha) {
		StringBuilder sb = new StringBuilder();
		// Emits three sibling elements with no enclosing root.
		sb.append("<time>" + fecha + "</time>");
		sb.append("<autor>" + autor + "</autor>");
		sb.append("<cancion>" + cancion + "</cancion>");
		return sb.toString();
	}

}
