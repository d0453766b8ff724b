/*
 * Shows a contact screen whose phone prefix, number and email depend on the region stored with the
 * user's saved data. onCreate shrinks the scroll area on low-density screens, applies three asset
 * fonts, reads the record through DadosDAO and fills the text views from a switch on the region
 * index. Any exception during this setup is logged and shown as a short message, and the screen
 * stays open.
 */
package br.com.rentelio;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.rentelio.bin.DadosBin;
import br.com.rentelio.dao.DadosDAO;
import br.com.rentelio.utils.Conts;

public class SobreActivity extends Activity {

	private TextView tvTitulo;
	private TextView tvTelefone;
	private TextView tvTelPrev;
	private TextView tvEmail;
	private TextView tvSobre;
    private ScrollView scrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.sobre);
        
        try {

	        scrollView = (ScrollView) findViewById(R.id.scrollView1); 
	        
	        Display display = getWindowManager().getDefaultDisplay(); 
	        DisplayMetrics d = new DisplayMetrics(); 
	        display.getMetrics(d);

	        // DENSITY_MEDIUM is 160 dpi, so only screens below it take this branch. The scroll
	        // view is then set to half the screen height, for example 240 pixels on a
	        // 480-pixel-tall display.
	        if (d.densityDpi < DisplayMetrics.DENSITY_MEDIUM) {
	        	scrollView.getLayoutParams().height = (int) (d.heightPixels * 0.5); 
		    } 

	        tvTitulo = (TextView)findViewById(R.id.tvTitulo);
	        tvTelefone = (TextView)findViewById(R.id.tvTelefone);
	        tvTelPrev = (TextView)findViewById(R.id.tvTelPrev);
	        tvEmail = (TextView)findViewById(R.id.tvEmail);
	        tvSobre = (TextView)findViewById(R.id.tvSobre);
	                        
	        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Brandon_light.ttf");
	        tvTitulo.setTypeface(tf);
	        tvEmail.setTypeface(tf);
	        tvTelPrev.setTypeface(tf);
	        
	        tf = Typeface.createFromAsset(getAssets(), "fonts/Brandon_reg.ttf");
	        tvSobre.setTypeface(tf);
	        
	        tf = Typeface.createFromAsset(getAssets(), "fonts/Brandon_bld.ttf");
	        tvTelefone.setTypeface(tf);
	        
	        // The DAO is opened for this one read and closed right after it, so the database is
	        // not held open while the screen is shown.
	        DadosDAO dbDados = new DadosDAO(getApplicationContext());
			dbDados.open();
	        DadosBin dados = dbDados.Consultar();  
	        dbDados.close();
	        
	        // The region is stored as a string that holds a spinner position. A value that is not
	        // a number makes Integer.valueOf throw, and so does a null record. Both cases land in
	        // the catch below and leave the contact fields unfilled.
	        switch (Integer.valueOf(dados.getRegiao())) {
			case 0:
		        tvTelPrev.setText("19. ");
	        	tvTelefone.setText("5555-0100");
	        	tvEmail.setText("redacao1@emissora.example");
				break;
			case 1:
				tvTelPrev.setText("16. ");
	        	tvTelefone.setText("5555-0101");
	        	tvEmail.setText("redacao2@emissora.example");
				break;
			case 2:
				tvTelPrev.setText("16.");
	        	tvTelefone.setText("5555-0102");
	        	tvEmail.setText("redacao3@emissora.example");
				break;
			case 3:
				tvTelPrev.setText("35. ");
	        	tvTelefone.setText("5555-0103");
	        	tvEmail.setText("redacao4@emissora.example");
				break;
			// Any index outside 0 to 3 falls back to the same contacts as region 0.
			default:
				tvTelPrev.setText("19. ");
	        	tvTelefone.setText("5555-0100");
	        	tvEmail.setText("redacao1@emissora.example");
				break;
			}
	        
	    } catch (Exception e) {
			// Some exceptions carry no message, so a fixed text is used instead to keep the log
			// entry and the user message non-empty.
			String s =  (e.getMessage()==null)?"Erro Desconhecido":e.getMessage();
			Log.e("ErroSobreCreate", s);
			Conts.Msg("Erro: " + s, getApplicationContext());
		}
	}
	
}
