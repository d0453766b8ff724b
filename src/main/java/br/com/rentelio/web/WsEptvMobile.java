/*
 * Sends a news submission, with the sender's contact data and photo and video fields, to a SOAP
 * web service and returns the service's answer as text. One call builds the request, wraps it in a
 * SOAP 1.1 envelope, posts it over HTTP and reads the response. Errors come back in the returned
 * string instead of being thrown.
 */
package br.com.rentelio.web;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WsEptvMobile {

  private static final String NAMESPACE  = "http://tempuri.org/";
  private static final String URL        = "https://ws.example/wservices/mobile.asmx?";
  /**
   * Must agree with the namespace and operation name used to build the request.
   */
  private static final String SOAP_ACTION = "http://tempuri.org/InsereVCNoticia";
  

  public String InsereVCNoticia(String nome,
		  						String cpf,
		  						String email,
		  						String cidade,
		  						String telefone,
		  						int regiaoEPTV,
		  						String titulo,
		  						String texto,
		  						String foto_legenda,
		  						String foto_arquivo,
		  						String foto,
		  						String video_legenda,
		  						String video_arquivo,
		  						String video)
  {
  
  	String retVal;
    try
    {
       SoapObject Request = new SoapObject(NAMESPACE, "InsereVCNoticia");
       // Property names are the parameter names the service expects; regiaoEPTV is the only int.
       Request.addProperty("nome",nome); 
       Request.addProperty("cpf",cpf);       	
       Request.addProperty("email",email); 
       Request.addProperty("cidade",cidade);  
       Request.addProperty("telefone",telefone);            
       Request.addProperty("regiaoEPTV",regiaoEPTV);            
       Request.addProperty("titulo",titulo);       
       Request.addProperty("texto",texto);        
       Request.addProperty("foto_legenda",foto_legenda);        
       Request.addProperty("foto_arquivo",foto_arquivo);        
       Request.addProperty("foto",foto);        
       Request.addProperty("video_legenda",video_legenda);        
       Request.addProperty("video_arquivo",video_arquivo);        
       Request.addProperty("video",video);        
               
      SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
      // Makes ksoap2 encode the body in the form .NET ASMX services expect.
      soapEnvelope.dotNet=true;
      soapEnvelope.setOutputSoapObject(Request);
      HttpTransportSE aht= new HttpTransportSE(URL);

      aht.call(SOAP_ACTION, soapEnvelope);

      Object response= soapEnvelope.getResponse();

      // The response's text form is returned as is; a null response throws here and is handled by
      // the catch.
      retVal   = response.toString();       
    }
    catch (Exception ex)
      {
    	Log.e("ErroEPTV",String.valueOf(ex.getMessage())) ;
    	// Any network or parsing failure returns the message with the prefix Erro:, so callers
    	// tell success from failure only by the text.
    	retVal = "Erro: " + ex.getMessage();	  
      }
     
    return retVal;
    
  }  
}
