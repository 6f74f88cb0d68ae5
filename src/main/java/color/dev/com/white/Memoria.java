/*
 * Stores app values in SharedPreferences and keeps a history of songs as small tagged strings
 * under indexed keys. A raw title goes through getData, which tries connector templates in
 * getDataSplit and falls back to a capitalization rule in getDataMayus. toXML adds a timestamp to
 * the result. guardaLista or guardaListaDatos write the history as keys P0, P1, … plus a count
 * TAM, and leeLista reads those keys back into Datos objects sorted by time.
 */
package color.dev.com.white;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Memoria {

  /**
   * In each union string, '@' stands for the song title and '#' for the artist, and the text
   * around them is the literal connector searched for. getDataSplit tries these after the
   * system-language match, in array order, so an earlier entry wins when several could split a
   * title.
   */
  static MainActivity.nexo[] nexos={
          new MainActivity.nexo("@ deur #","af"),  // AFRIKAANS
          new MainActivity.nexo("@ በ#","am"),    // AMHARIC
          new MainActivity.nexo("@ بصوت #","ar"),   // ARABIC
          new MainActivity.nexo("# tərəfindən @","az"),    // AZERBAIJANI
          new MainActivity.nexo("@ de #","b+es+419"),  // SPANISH (LATIN AMERICA)
          new MainActivity.nexo("@ od izvođača #","b+sr+Latn"),  // SERBIAN (LATIN)
          new MainActivity.nexo("@ ад #","be"),     // BELARUSIAN
          new MainActivity.nexo("@ от #","bg"),     // BULGARIAN
          new MainActivity.nexo("# এর @","bn"),    // BENGALI
          new MainActivity.nexo("@ izvođača #","bs"),    // BOSNIAN
          new MainActivity.nexo("@ de: #","ca"),   // CATALAN
          new MainActivity.nexo("@ af #","da"),    // DANISH
          new MainActivity.nexo("@ von #","de"),   // GERMAN
          new MainActivity.nexo("@ von #","de-rAT"),   // GERMAN (AUSTRIA)
          new MainActivity.nexo("@ von #","de-rCH"),   // GERMAN (SWITZERLAND)
          new MainActivity.nexo("@ από #","el"),    // GREEK
          new MainActivity.nexo("@ by #","en-rAU"),    // ENGLISH (AUSTRALIA)
          new MainActivity.nexo("@ by #","en-rCA"),    // ENGLISH (CANADA)
          new MainActivity.nexo("@ by #","en-rGB"),    // ENGLISH (UNITED KINGDOM)
          new MainActivity.nexo("@ by #","en-rIE"),    // ENGLISH (IRELAND)
          new MainActivity.nexo("@ by #","en-rIN"),    // ENGLISH (INDIA)
          new MainActivity.nexo("@ by #","en-rSG"),    // ENGLISH (SINGAPORE)
          new MainActivity.nexo("@ by #","en-rZA"),    // ENGLISH (SOUTH AFRICA)
          new MainActivity.nexo("@ de #","es"),    // SPANISH
          new MainActivity.nexo("@ de #","es-rAR"),    // SPANISH (ARGENTINA)
          new MainActivity.nexo("@ de #","es-rBO"),    // SPANISH (BOLIVIA)
          new MainActivity.nexo("@ de #","es-rCL"),    // SPANISH (CHILE)
          new MainActivity.nexo("@ de #","es-rCO"),    // SPANISH (COLOMBIA)
          new MainActivity.nexo("@ de #","es-rCR"),    // SPANISH (COSTA RICA)
          new MainActivity.nexo("@ de #","es-rDO"),    // SPANISH (DOMINICAN REPUBLIC)
          new MainActivity.nexo("@ de #","es-rEC"),    // SPANISH (ECUADOR)
          new MainActivity.nexo("@ de #","es-rGT"),    // SPANISH (GUATEMALA)
          new MainActivity.nexo("@ de #","es-rHN"),    // SPANISH (HONDURAS)
          new MainActivity.nexo("@ de #","es-rMX"),    // SPANISH (MEXICO)
          new MainActivity.nexo("@ de #","es-rNI"),    // SPANISH (NICARAGUA)
          new MainActivity.nexo("@ de #","es-rPA"),    // SPANISH (PANAMA)
          new MainActivity.nexo("@ de #","es-rPE"),    // SPANISH (PERU)
          new MainActivity.nexo("@ de #","es-rPR"),    // SPANISH (PUERTO RICO)
          new MainActivity.nexo("@ de #","es-rPY"),    // SPANISH (PARAGUAY)
          new MainActivity.nexo("@ de #","es-rSV"),    // SPANISH (EL SALVADOR)
          new MainActivity.nexo("@ de #","es-rUS"),    // SPANISH (UNITED STATES)
          new MainActivity.nexo("@ de #","es-rUY"),    // SPANISH (URUGUAY)
          new MainActivity.nexo("@ de #","es-rVE"),    // SPANISH (VENEZUELA)
          new MainActivity.nexo("@ esitajalt #","et"),   // ESTONIAN
          new MainActivity.nexo("@, # artistarena","eu"),  // BASQUE
          new MainActivity.nexo("@ از #","fa"),     // PERSIAN
          new MainActivity.nexo("@ ni #","fil"),    // FILIPINO
          new MainActivity.nexo("@ par #","fr"),   // FRENCH
          new MainActivity.nexo("@ par #","fr-rCA"),   // FRENCH (CANADA)
          new MainActivity.nexo("@ par #","fr-RCH"),   // FRENCH (SWITZERLAND)
          new MainActivity.nexo("@ de #","gl"),    // GALICIAN
          new MainActivity.nexo("@ von #","gsw"),    // GERMAN (SWITZERLAND) gsw
          new MainActivity.nexo("@ દ્વારા #","gu"),    // GUJARATI
          new MainActivity.nexo("@ של #","he"),     // HEBREW
          new MainActivity.nexo("# का @","hi"),    // HINDI
          new MainActivity.nexo("#-ի @ երգը","hy"),    // ARMENIAN
          new MainActivity.nexo("@ oleh #","id"),  // INDONESIAN (in)
          new MainActivity.nexo("@ oleh #","in"),   // INDONESIAN
          new MainActivity.nexo("@ eftir #","is"), // ICELANDIC
          new MainActivity.nexo("@ di #","it"),    // ITALIAN
          new MainActivity.nexo("@ של #","iw"),     // HEBREW (iw)
          new MainActivity.nexo("@（#）","ja"),
          new MainActivity.nexo("@, შემსრულებელი: #","ka"),  // GEORGIAN
          new MainActivity.nexo("# орындайтын @","kk"),    // KAZAKH
          new MainActivity.nexo("@ ដោយ #","km"),    // KHMER
          new MainActivity.nexo("# ಅವರಿಂದ @","kn"),   // KANNADA
          new MainActivity.nexo("#의 @","ko"),
          new MainActivity.nexo("# аткаруусундагы @ деген ыр","ky"),    // KYRGYZ
          new MainActivity.nexo("@ par #","ln"),  // LINGALA
          new MainActivity.nexo("@ ໂດຍ #","lo"),    // LAOTHIAN
          new MainActivity.nexo("@ (izpildītājs: #)","lv"), // LATVIAN
          new MainActivity.nexo("#-н @","mn"),    // MONGOLIAN
          new MainActivity.nexo("@ de la #","mo"),   // MOLDOVAN
          new MainActivity.nexo("# चे @","mr"),    // MARATHI
          new MainActivity.nexo("@ oleh #","ms"),    // MALAY (MAYALASIAN)
          new MainActivity.nexo("@ သီဆိုသူ #","my"),   // BURMESE
          new MainActivity.nexo("@ av #","nb"),    // BOKMAL, NORWEGIAN
          new MainActivity.nexo("# को @","ne"),   // NEPALI
          new MainActivity.nexo("@ van #","nl"),   // DUTCH
          new MainActivity.nexo("@ av #","no"),    // NORWEGIAN
          new MainActivity.nexo("# ਵੱਲੋਂ @","pa"),   // PUNJABI
          new MainActivity.nexo("@ de #","pt"),    // PORTUGUESE
          new MainActivity.nexo("@ de #","pt-rBR"),    // BRAZILIAN PORTUGUESE
          new MainActivity.nexo("@ de #","pr-rPT"),    // (PORTUGAL) European Portuguese
          new MainActivity.nexo("@ de la #","ro"), // ROMANIAN
          new MainActivity.nexo("\\\"@\\\", #","ru"),    // RUSSIAN
          new MainActivity.nexo("#ගේ @","si"), // SINHALESE
          new MainActivity.nexo("@ od interpreta #","sk"),    // SLOVAK
          new MainActivity.nexo("@, izvajalec: #","sl"),      // SLOVENIAN
          new MainActivity.nexo("@ nga #","sq"),      // ALBANIAN
          new MainActivity.nexo("@ од извођача #","sr"),    // SERBIAN
          new MainActivity.nexo("@ av #","sv"),       // SWEDISH
          new MainActivity.nexo("@ na #","sw"),       // SWAHILI
          new MainActivity.nexo("# இன் @","ta"),  // TAMIL
          new MainActivity.nexo("# ద్వారా @","te"), // TELUGU
          new MainActivity.nexo("@ โดย #","th"), // THAI
          new MainActivity.nexo("@ ni #","tl"),      // TAGALOG
          new MainActivity.nexo("# adlı sanatçıdan @","tr"), // TURKISH
          new MainActivity.nexo("\\\"@\\\", виконавець: #","uk"), // UKRANIAN
          new MainActivity.nexo("# کا @","ur"),  // URDU
          new MainActivity.nexo("@ của #","vi"),          // VIETNAMESE
          new MainActivity.nexo("#的《@》","zh"),
          new MainActivity.nexo("#的《@》","zh-rCN"),  // CHINESE (SIMPLIFIED)
          new MainActivity.nexo("#的《@》","zh-rHK"), // CHINESE (HONG KONG)
          new MainActivity.nexo("「@」，演出者：#","zh-rTW"), // CHINESE (TAIWAN)
          new MainActivity.nexo("@ ngo-#","zu"),              // ZULU
          new MainActivity.nexo("#: @","fi"),     // FINNISH
          new MainActivity.nexo("# – @","pl"),     // POLISH
          new MainActivity.nexo("@ – #","uz"),      // UZBEK
          new MainActivity.nexo("@, #","lt"),      // LITHUANIAN
          new MainActivity.nexo("# – @","cs"),     // CZECH
          new MainActivity.nexo("@ / #","ml"),       // MALAYALAM
          new MainActivity.nexo("@ од #","mk"),       // MACEDONIAN
          new MainActivity.nexo("@, #","hr"),       // CROATIAN
          new MainActivity.nexo("# – @","hu"),     // HUNGARIAN
  };



  /**
   * Reads from the private "DATO" file, as the int and boolean overloads do. A key must be read
   * with the type it was stored with, or SharedPreferences throws ClassCastException.
   */
  static String lee(String identificador, String def, Context context){
    SharedPreferences sharedPreferences = context.getSharedPreferences("DATO", Context.MODE_PRIVATE);
    return sharedPreferences.getString(identificador, def);
  }

  static int lee(String identificador, int def, Context context){
    SharedPreferences sharedPreferences = context.getSharedPreferences("DATO", Context.MODE_PRIVATE);
    return sharedPreferences.getInt(identificador, def);
  }
  static boolean lee(String identificador, boolean def, Context context){
    SharedPreferences sharedPreferences = context.getSharedPreferences("DATO", Context.MODE_PRIVATE);
    return sharedPreferences.getBoolean(identificador, def);
  }

  /**
   * commit writes synchronously before returning, so a following lee on the same key sees the new
   * value.
   */
  static void guarda(String identificador,String dato, Context context){
    SharedPreferences sharedPreferences = context.getSharedPreferences("DATO", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(identificador, dato);
    editor.commit();
  }

  static void borra(String identificador, Context context){
    SharedPreferences sharedPreferences = context.getSharedPreferences("DATO", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.remove(identificador);
    editor.commit();
  }

  static void guarda(String identificador,int dato, Context context){
    SharedPreferences sharedPreferences = context.getSharedPreferences("DATO", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putInt(identificador, dato);
    editor.commit();
  }
  static void guarda(String identificador,boolean dato, Context context){
    SharedPreferences sharedPreferences = context.getSharedPreferences("DATO", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean(identificador, dato);
    editor.commit();
  }

  /**
   * Uses the app's default preferences file rather than "DATO", and an absent key reads as true.
   */
  static boolean leeSharedFragment(String identificador, Context context){
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    return sharedPreferences.getBoolean(identificador, true);
  }

  static void guardaSharedFragment(String identificador,boolean dato, Context context){
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean(identificador, dato);
    editor.commit();
  }

  /**
   * Reads TAM entries from keys P0 to P(TAM-1) and skips empty strings. An entry whose time tag is
   * missing or not a number makes stringToLong throw, and that is not caught here.
   */
  public static ArrayList<Datos> leeLista(Context context){
    int n=Memoria.lee("TAM", 0, context);
    ArrayList<Datos> resul=new ArrayList<Datos>();
    for(int t=0;t<n;t++) {
      String almacenado=Memoria.lee("P" + t, "", context);
      Log.v("LEE","="+t);
      if(almacenado.length()>0){
        resul.add(getElementoFromXML(almacenado));
      }
    }

    // Sorts oldest first. Collections.sort is stable, so entries with equal fecha keep their
    // stored order.
    Collections.sort(resul, new Comparator<Datos>() {
      @Override
      public int compare(final Datos object1, final Datos object2) {
        return Long.compare(object1.fecha, object2.fecha);
      }
    } );
    return resul;
  }

  /**
   * Entries are written before the count. Keys left beyond the new TAM by an earlier, longer list
   * stay stored but are never read by leeLista.
   */
  public static void guardaLista(ArrayList<String> resul, Context context){
    for(int t=0;t<resul.size();t++) {
      Memoria.guarda("P" + t, resul.get(t), context);
    }
    Memoria.guarda("TAM",resul.size(), context);

  }

  /**
   * Uses the same key layout as guardaList, storing each entry's xml string.
   */
  public static void guardaListaDatos(ArrayList<Datos> resul, Context context){
    for(int t=0;t<resul.size();t++) {
      Memoria.guarda("P" + t, resul.get(t).xml, context);
    }
    Memoria.guarda("TAM",resul.size(), context);
  }

  /**
   * Once items holds more than 100 entries, the oldest (index 0) is left out of a fresh copy
   * before the append, so the list settles at 101. For example, 101 items become 100 and then 101
   * again. Otherwise the given list itself is appended to and returned.
   */
  public static ArrayList<String> anhadeElemento(ArrayList<String> items, String cancion){
    ArrayList<String> resul;
    if(items.size()>100){
      resul=new ArrayList<String>();
      for(int t=1;t<items.size();t++){
        resul.add(items.get(t));
      }
    }
    else{
      resul=items;
    }

    resul.add(cancion);
    return resul;
  }


  /**
   * Stamps the entry with the current time in milliseconds. data[0] is the song and data[1] the
   * artist, in the order getData returns them.
   */
  public static String toXML(String nombre) {
    long fecha=System.currentTimeMillis();
    String data[]=getData(nombre);
    if(data==null){
      data=new String[]{"",""};
    }

    return "<time>"+fecha+"</time><autor>"+data[1]+"</autor><cancion>"+data[0]+"</cancion>";
  }

  /**
   * Trailing words that start with a capital (X) become the artist. The nearest lowercase word (Y)
   * before them is dropped as the connector, and all earlier words become the song. For "Hello
   * from Adele" the pattern is XYX, so autor is "Adele ", "from" is dropped and cancion is "Hello
   * ", each with a trailing space. With no lowercase word, everything goes to the artist and the
   * song stays empty.
   */
  static String[] getDataMayus(String nombre){
    String autor="";
    String cancion="";

    String palabras[]=nombre.trim().split(" ");

    String estructuras="";
    boolean seguir;
    for(int t=0;t<palabras.length;t++){
      if(empiezaPorMayuscula(palabras[t])){
        estructuras=estructuras+"X";
      }
      else{
        estructuras=estructuras+"Y";
      }
    }
    Log.v("LI","="+estructuras);

    seguir=true;
    for(int t=palabras.length-1;t>=0;t--){

      if((""+estructuras.charAt(t)).contains("Y") && seguir){
        seguir=false;
      }
      else if(seguir){
        autor=palabras[t]+" "+autor;
      }
      else{
        cancion=palabras[t]+" "+cancion;
      }
    }

    return new String[]{cancion,autor};
  }

  /**
   * Any exception from getDataSplit counts as no match, so the capitalization rule still produces
   * an answer.
   */
  static String[] getData(String songName){
    String[] res=null;
    try{
      res=getDataSplit(songName);
    }
    catch(Exception e){

    }

    if(res!=null){
      return res;
    }

    return getDataMayus( songName);
  }

  static String[] getDataSplit(String songName){
    // index -1 tries the connector of the system language first
    for(int l=-1;l<nexos.length;l++) {
      String nexo="";
      if(l==-1){
        try {
          String currentLanguage="";
          // The locale list API exists only from Android N; older versions read the single
          // configuration locale.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLanguage = Resources.getSystem().getConfiguration().getLocales().get(0).toLanguageTag();
          }else{
            currentLanguage = Resources.getSystem().getConfiguration().locale.toLanguageTag();
          }
          for (int t = 0; t < nexos.length; t++) {
            if(nexo.length()==0) {
              // Compares only the part before the first '-' and uses contains. The length check
              // above keeps the first matching entry and ignores later ones.
              if (nexos[t].idioma.split("-")[0].contains(currentLanguage.split("-")[0])) {
                nexo = nexos[t].union;
              }
            }

          }
        }
        catch (Exception e) {
          nexo="";
        }
      }
      else{
        nexo=nexos[l].union;
      }
      if(nexo.length()>0){
        boolean art=false;
        boolean tlAb=false;
        String nombre=" "+songName+" ";
        // '@' marks the song and '#' the artist; whichever comes first decides the order
        for(int t=0;t<nexo.length();t++){
          // Only the first '@' or '#' decides the order: tlAb true means the song comes before the
          // artist.
          if(!art){
            if((""+nexo.charAt(t)).contains("@")){
              art=true;
              tlAb=true;
            }
            else if((""+nexo.charAt(t)).contains("#")){
              art=true;
              tlAb=false;
            }
          }
        }
        // With both markers turned into '@', the split leaves the connector pieces. For "@ by #"
        // datos is {"", " by "}, because String.split drops the trailing empty string but keeps
        // the leading one.
        nexo=nexo.replace("#","@");
        String[] datos=nexo.split("@");

        // Every piece must occur in the padded title, and each found piece is removed before the
        // next one is checked. The added spaces let a piece that begins or ends with a space match
        // at the title's edges.
        boolean teTendra=true;
        String nombrex=nombre;
        for(int t=0;t<datos.length;t++){
          if(!nombrex.contains(datos[t])){
            teTendra=false;
          }
          nombrex=nombrex.replace(datos[t],"");
        }

        if(teTendra) {
          for (int t = 0; t < datos.length; t++) {
            if(datos[t]!=null && datos[t].length()>0) {
              // Each piece becomes a space-framed marker. Empty pieces are skipped because
              // replacing "" would insert the marker between every character.
              nombre = nombre.replace(datos[t], " " + "@@@@@@@@@@@@" + " ");
            }
          }
          while(nombre.contains("  ")){
            nombre = nombre.replace("  ", " ");
          }
          // Frames the title with markers and "####" sentinels so the split yields the pieces. For
          // " Yesterday by The Beatles " the split gives "####", " Yesterday", "The Beatles ",
          // "####", and the loop keeps the trimmed middle two.
          nombre="#### "+"@@@@@@@@@@@@"+" "+nombre+" "+"@@@@@@@@@@@@"+" ####";
          String[] pult=nombre.split(" "+"@@@@@@@@@@@@"+" ");

          // Holds at most four pieces. A fifth raises ArrayIndexOutOfBoundsException, which
          // getData catches before falling back to the capitalization rule.
          String pults[]={"","","",""};
          int ix=0;
          for (int t = 1; t < pult.length; t++) {
            String intermedio=pult[t].trim();
            if(intermedio.length()>0 && !intermedio.equals("####")) {
              pults[ix] = intermedio;
              ix++;
            }
          }

          // Only the first two pieces count, and both must be non-empty or the next connector is
          // tried. With tlAb true, "@ by #" gives {"Yesterday", "The Beatles"}, that is {song,
          // artist}.
          if (pults[0].length() > 0 && pults[1].length() > 0) {

            String retorno[]=tlAb?new String[]{ pults[0], pults[1]}:new String[]{ pults[1], pults[0]};
            return retorno;
          }
        }
      }
    }

    // Reached when no connector yields two non-empty pieces.
    return null;
  }


  /**
   * Prefixes every element with "><", so {"a","b"} gives "><a><b" and an empty array gives "".
   */
  static String printLista(String[] cintas){
    String resul="";
    for(int t=0;t<cintas.length;t++){
      resul=resul+"><"+cintas[t];
    }
    return resul;
  }

  /**
   * Any first character outside this lowercase set counts as capitalized, including digits and
   * symbols. Empty or blank words count as lowercase.
   */
  static boolean empiezaPorMayuscula(String palabra){
    if(palabra.trim().length()>0){
      String letras="abcdefghijklmnñopqrstuvwxyzáéíóú";
      return !letras.contains(""+palabra.trim().charAt(0));
    }
    return false;
  }

  /**
   * For an empty or one-character string, the whole string is uppercased, so "" stays "".
   */
  static String primeraLetraMayuscula(String palabra){
    if(palabra.length()>1) {
      return palabra.substring(0, 1).toUpperCase() + palabra.substring(1);
    }
    else{
      return palabra.toUpperCase();
    }
  }

  /**
   * The result starts with a space: "hola mundo" gives " Hola Mundo". Consecutive spaces produce
   * empty words, and each adds another space.
   */
  static String todasPrimeraLetraMayuscula(String cadena){
    String datos[]=cadena.split(" ");
    String resul="";
    for(int t=0;t<datos.length;t++){
      resul=resul+" "+primeraLetraMayuscula(datos[t]);
    }
    return resul;
  }

  /**
   * Fields are found by tag name, so their order in the string does not matter. Missing autor or
   * cancion tags become "".
   */
  static Datos getElementoFromXML(String xml) {
    String autor=sacarEtiqueta(xml,"autor");
    String cancion=sacarEtiqueta(xml,"cancion");
    long fecha= stringToLong(sacarEtiqueta(xml,"time"));
    return new Datos(autor,cancion,fecha);
  }

  static long stringToLong(String fecha){
    return Long.parseLong(fecha);
  }

  /**
   * Returns the text between the first opening tag and the next closing tag. If the opening tag is
   * absent, index 1 is out of range and the caught exception leaves "".
   */
  static String sacarEtiqueta(String aux,String tag){
    String resul="";
    try{
      resul=(" "+aux+" ").split("<"+tag+">")[1].split("</"+tag+">")[0];
    }
    catch(Exception e)
    {}
    return resul;
  }
}
