/*
 * Holds static helpers used across the app: text re-encoding and underlining, toast and OK-dialog
 * messages, a network check, device identifiers from the Wi-Fi and telephony services, calendar
 * lookups, dp and pixel conversion, and process exit. The methods share no state, and each takes
 * the Context or Activity it needs.
 */
package br.com.rentelio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

 public class Conts {
	 	
 	/**
 	 * CONVERTE STRINGS
 	 * 
 	 */
     public static String UTFtoStr(String texto) {

        String novaString = null;

        try {
            // Turns the chars into ISO-8859-1 bytes and reads those bytes back as UTF-8; if a
            // charset is unsupported the error is printed and null is returned.
            byte[] array = texto.getBytes("ISO-8859-1");
            novaString = new String(array, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return novaString;

    } 	
  
    /**
     * MENSAGENS 
     * @param msg
     * @param context
     */
	 public static void Msg(String msg, Context context) {
		 
		 Toast.makeText(context ,msg, Toast.LENGTH_LONG).show();
		  
	} 	
  
	
	/**
	 * FUNÇÃO PARA VERIFICAR SE EXISTE CONEXÃO
	 * @return boolean
	 */		
	 /*add permission android.permission.ACCESS_NETWORK_STATE to manifest*/
    public static boolean conectado(Activity act){		  
    	boolean ret; 
		ConnectivityManager cMgr = (ConnectivityManager)act.getSystemService(Context.CONNECTIVITY_SERVICE);	
    	// Needs an active network that reports both available and connected; with no active
    	// network the getter returns null and the result is false.
    	if (cMgr.getActiveNetworkInfo() != null && cMgr.getActiveNetworkInfo().isAvailable() && cMgr.getActiveNetworkInfo().isConnected()){
    		ret = true;
		} else {
			ret = false;
		}
    	return ret;
	}
    
	public static String getMac(Activity act){
		WifiManager wimanager = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
		// Read from the current Wi-Fi connection info.
		return wimanager.getConnectionInfo().getMacAddress();
		
	}
	public static String getSNumber(Activity act){
		TelephonyManager manager = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the telephony device identifier, which needs the phone state permission.
		return manager.getDeviceId();
		
	}
	
    
    public static SpannableString setSublinhado(String Texto){
    	
    	SpannableString   contentUnderline = new SpannableString(Texto);
    			// The span runs from 0 to the text's length with no flags, so the whole text is
    			// underlined.
    			contentUnderline.setSpan(new UnderlineSpan(), 0, contentUnderline.length(), 0);
    	return  contentUnderline; 
    	
    }	
	
    public static void Close(){
          
    	// Ends the whole process with status 0, not just the current activity.
    	System.exit(0);
     
    }

   	 /**
   	  * DATA E HORA
   	  * @return
   	  */
   	  public static int getMesAtual(){
         Calendar cal = new GregorianCalendar(); 
         int mes = cal.get(Calendar.MONTH);
           
   	   // Calendar.MONTH counts from 0, so adding 1 gives 1 for January up to 12 for December.
   	   return mes+1;
    	   
       } 
       
 	 /**
 	  * DATA E HORA
 	  * @return retorna o numero do dia da semana Domingo = 1 ......
 	  */
       public static int getDayOfWeek(Date data){
         Calendar cal = new GregorianCalendar(); 
         cal.setTime(data); 
         int diaSemana = cal.get(Calendar.DAY_OF_WEEK); 
    	   return diaSemana;
     	   
        }   
       
       public static String getDayOfWeekDesc(Date data){
           Calendar cal = new GregorianCalendar(); 
           cal.setTime(data); 
           String Dia[] = {"DOMINGO","SEGUNDA","TERCA","QUARTA","QUINTA","SEXTA","SABADO"};
           int diaSemana = cal.get(Calendar.DAY_OF_WEEK); 
      	   // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the
      	   // array index: a Wednesday is 4, index 3, QUARTA.
      	   return Dia[diaSemana - 1];
       	   
          } 
     
      public static void msgOK(Context context,String titulo,String mensagem){ 
 
          AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		  // Back and outside touches can't dismiss it; the OK button has no listener, so it only
		  // closes the dialog.
		  dialog.setCancelable(false);
          dialog.setTitle(titulo);
          dialog.setMessage(mensagem);
          
          dialog.setNeutralButton("OK", null);
          dialog.show();
        }
      
      
 	/**
 	 * DE DIP PARA PIX
 	 * @param dp
 	 * @param context
 	 * @return
 	 */
 	public static float convertDpToPixel(float dp, Context context){
 		
 	    Resources resources   = context.getResources();
 	    DisplayMetrics metrics = resources.getDisplayMetrics();
 	    // 160 dpi is the baseline density: at 320 dpi the factor is 2, so 10 dp gives 20 px.
 	    float                px = dp * (metrics.densityDpi/160f);
 	    return px;
 	}
    
 	/**
 	 * DE PIX PARA DIP
 	 * @param px
 	 * @param context
 	 * @return
 	 */
 	public static float convertPixelsToDp(float px, Context context){
 	    Resources resources   = context.getResources();
 	    DisplayMetrics metrics = resources.getDisplayMetrics();
 	    // Inverse of convertDpToPixel: at 240 dpi the factor is 1.5, so 30 px gives 20 dp.
 	    float                dp = px / (metrics.densityDpi / 160f);
 	    return dp;
 	} 
 	   
 }
