/*
 * Collects a subject and a comment from the user and sends them to a web service, together with
 * the personal data saved earlier. The send button first checks for a connection through Conts.
 * Then send() reads the stored record, packs it with the form text into a ParmVCNoticia and starts
 * AsyncCallWS. The task shows a blocking progress dialog and takes a wake lock in onPreExecute,
 * then calls the service off the main thread. In onPostExecute it dismisses the dialog, reports
 * errors, releases the lock and closes the screen. dialog and wl are fields so that the task
 * callbacks can reach what send() created.
 */
package br.com.rentelio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.rentelio.bin.DadosBin;
import br.com.rentelio.dao.DadosDAO;
import br.com.rentelio.utils.Conts;
import br.com.rentelio.web.WsEptvMobile;

public class SugestaoActivity extends Activity {

	private TextView tvTitulo;
	private TextView tvAssunto;
	private TextView tvComentario;
	private EditText edComentario;
	private EditText edAssunto;
	private Button btEnviar;
	private Button btCancelar;
	ProgressDialog dialog;
	private PowerManager.WakeLock wl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.sugestao);
        try {
        	
        	btEnviar = (Button)findViewById(R.id.btEnviar);
        	btCancelar = (Button)findViewById(R.id.btCancelar);
        	edAssunto = (EditText)findViewById(R.id.edAssunto);
        	edComentario = (EditText)findViewById(R.id.edComentario);
        	tvComentario = (TextView)findViewById(R.id.tvComentario);
        	tvAssunto = (TextView)findViewById(R.id.tvAssunto);
        	tvTitulo = (TextView)findViewById(R.id.tvTitulo);
            
        	Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueCyr-Roman.otf");
            tvComentario.setTypeface(tf);
            tvAssunto.setTypeface(tf);
            tvTitulo.setTypeface(tf);
            edAssunto.setTypeface(tf);
            edComentario.setTypeface(tf);
            btEnviar.setTypeface(tf);
            btCancelar.setTypeface(tf);
            
        	// Without a connection the user only gets a dialog and send() is never called, so no
        	// progress dialog or wake lock is created.
        	btEnviar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ( ! Conts.conectado(SugestaoActivity.this))
						Conts.msgOK(SugestaoActivity.this, "Sem Conexão", "Não foi encontrado uma conexão com a Internet.\nImpossível Prosseguir!");
					else
						send();
				}
			});
        	
        	btCancelar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			} catch (Exception e) {
				String s =  (e.getMessage()==null)?"Erro Desconhecido":e.getMessage();
				Log.e("ErroSugestaoCreate", s);
				Conts.Msg("Erro: " + s, getApplicationContext());
			}
	}
	
    /**
     * Creates the dialog and the wake lock before starting the task, because onPreExecute uses
     * both. An exception here, such as a stored region that is not a number, is reported to the
     * user and the task never starts.
     */
    public void send() {
    	try {
    	dialog = new ProgressDialog(this);
    	
    	PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
        // Keeps the screen fully on while the upload runs. It is acquired in onPreExecute and
        // released in onPostExecute, so every path that starts the task must reach that point.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
	    DadosDAO dbDados = new DadosDAO(this);
		dbDados.open();
        DadosBin dados = dbDados.Consultar();  
		dbDados.close();
		ParmVCNoticia p = new ParmVCNoticia();
		p.nome = dados.getNome();
		p.cpf = dados.getCpf();
		p.email = dados.getEmail();
		p.cidade = dados.getCidade();
		p.telefone = dados.getTelefone();
		// The stored region is a zero-based spinner position, while the service is sent a value
		// one higher, so a saved "0" goes out as 1.
		p.regiaoEPTV = Integer.valueOf(dados.getRegiao())+1;
		p.titulo = edAssunto.getText().toString();
		p.texto = edComentario.getText().toString();
		// The photo and video fields are sent as empty strings, since this screen submits only
		// text.
		p.foto_legenda = "";
		p.foto_arquivo = "";
		p.foto = "";
		p.video_legenda = "";
		p.video_arquivo = "";
		p.video = "";
	   	AsyncCallWS task = new AsyncCallWS();
	      task.execute(p);
	    } catch (Exception e) {
			String s =  (e.getMessage()==null)?"Erro Desconhecido":e.getMessage();
			Log.e("ErroSugestaoSend", s);
			Conts.Msg("Erro: " + s, getApplicationContext());
		}
    }
    
    /**
     * Holds every argument of the service call, so they can all travel into the background task as
     * a single AsyncTask parameter.
     */
    private static class ParmVCNoticia {
    	String nome;
    	String cpf;
    	String email;
    	String cidade;
    	String telefone;
    	int  regiaoEPTV;
    	String titulo;
    	String texto;
    	String foto_legenda;
    	String foto_arquivo;
    	String foto;
    	String video_legenda;
    	String video_arquivo;
    	String video;
    }

    private class AsyncCallWS extends AsyncTask<ParmVCNoticia, Void, String> {

		@Override
      protected String doInBackground(ParmVCNoticia... params) {
         // Stays null only if the service call itself returns null, and onPostExecute reports that
         // case as a send failure.
         String ret=null;
         try {
        	 WsEptvMobile service = new WsEptvMobile();
        	 ret = service.InsereVCNoticia(params[0].nome, params[0].cpf,  params[0].email,  params[0].cidade, params[0].telefone, params[0].regiaoEPTV, params[0].titulo,
		         					params[0].texto, params[0].foto_legenda, params[0].foto_arquivo, params[0].foto,
		         					params[0].video_legenda, params[0].video_arquivo, params[0].video);
         } catch (Exception e) {
        	 String s =  (e.getMessage()==null)?"Erro Desconhecido":e.getMessage();
			 Log.e("ErroSugestaodoInBackground", s);
			 ret = "Erro: " + s;
         } catch (OutOfMemoryError e) {
        	 String s =  (e.getMessage()==null)?"Erro Desconhecido":e.getMessage();
			 Log.e("OutOfMemoryErrorSugestaodoInBackground", s);
			 ret = "OutOfMemoryError";
        }
         return ret;
      }
      @Override
      protected void onPostExecute(String result) {
    	  try {
	      // Runs on the main thread, so it can touch the dialog and the views directly.
	      if (dialog.isShowing()) {
	      	dialog.dismiss();
	      }
          // A non-null result that matches none of the error checks is taken as a success and
          // shows no message. After any of these branches the lock is released and the screen
          // closes.
          if (result==null)
              Conts.Msg("Erro ao Enviar", getApplicationContext());
          else if (result.equalsIgnoreCase("erro") || result.startsWith("Erro: ")) 
        	  Conts.Msg(result, getApplicationContext());
          else if (result=="OutOfMemoryError")
        	  Conts.Msg("Memoria Insuficiente!", getApplicationContext());
          
          // Releases the lock taken in onPreExecute before closing the screen, whatever the result.
          wl.release();
          finish();
    	  } catch (Exception e) {
  			String s =  (e.getMessage()==null)?"Erro Desconhecido":e.getMessage();
  			Log.e("ErroSugestaoonPostExecute", s);
    	  }
       }
       @Override
       protected void onPreExecute() {
    	   try {
	    	   wl.acquire();
	    	   // Not cancelable, so the user cannot dismiss the spinner while the upload is
	    	   // running.
	    	   dialog.setCancelable(false);
	    	   dialog.setIndeterminate(true);
	    	   dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	  	       dialog.setMessage("Enviando Informações. Aguarde!");
	  	       dialog.show();
    	   } catch (Exception e) {
    		   Log.e("ErroSugestaoonPreExecute", (e.getMessage()==null)?"Erro Desconhecido":e.getMessage());
    	   }
       }
       @Override
       protected void onProgressUpdate(Void... values) {
       }
    } 
	
}
