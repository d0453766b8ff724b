/*
 * Registration screen that gathers name, CPF, email, city, phone and region, requires the terms
 * toggle to be on, and saves the record through DadosDAO. The activity result starts as canceled
 * and turns to OK only after a successful save, so the caller can tell whether the user
 * registered. The region is stored as the spinner position converted to a string, the same form
 * the other screens parse back with Integer.valueOf. Tapping the terms text opens
 * ListaTermoActivity on top and leaves this form in place.
 */
package br.com.rentelio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.com.rentelio.bin.DadosBin;
import br.com.rentelio.dao.DadosDAO;
import br.com.rentelio.utils.Conts;
import br.com.rentelio.utils.Mask;

public class TermosActivity extends Activity {

    private EditText edCpf;
    private EditText edEmail;
    private EditText edNome;
    private EditText edCidade;
    private EditText edTelefone;
    private Spinner spRegiao;
    
    private Button btGravar;
    private TextView tvNome;
    private TextView tvCpf;
    private TextView tvEmail;
    private TextView tvCidade;
    private TextView tvTelefone;
    private TextView tvRegiao;
    private TextView tvConcordo;
    private TextView tvTermo;
    private ToggleButton tbTermo;
    private ScrollView scrollView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.termo_inicial);
        
        try {
        	scrollView = (ScrollView) findViewById(R.id.scrollView1); 
        
	        Display display = getWindowManager().getDefaultDisplay(); 
	        DisplayMetrics d = new DisplayMetrics(); 
	        display.getMetrics(d);

	        // Below 160 dpi the scroll view is held to half the screen height, the same rule the
	        // about screen uses.
	        if (d.densityDpi < DisplayMetrics.DENSITY_MEDIUM) {
	        	scrollView.getLayoutParams().height = (int) (d.heightPixels * 0.5); 
		    } 

	        // Set early so that leaving by the back button, or after a setup error, reports a
	        // cancel to the caller.
	        setResult(Activity.RESULT_CANCELED);
	        
	        btGravar = (Button)findViewById(R.id.btGravar);
	        edNome = (EditText)findViewById(R.id.edNome);
	        edCpf = (EditText)findViewById(R.id.edCPF);
	        edEmail = (EditText)findViewById(R.id.edEmail);
	        edCidade = (EditText)findViewById(R.id.edCidade);
	        edTelefone = (EditText)findViewById(R.id.edTelefone);
	        tbTermo = (ToggleButton)findViewById(R.id.tbTermo);
	        spRegiao = (Spinner)findViewById(R.id.spRegiao);
	        
	        tvTermo = (TextView)findViewById(R.id.tvTermo);
	        tvNome = (TextView)findViewById(R.id.tvNome);
	        tvCpf = (TextView)findViewById(R.id.tvCpf);
	        tvEmail = (TextView)findViewById(R.id.tvEmail);
	        tvCidade = (TextView)findViewById(R.id.tvCidade);
	        tvTelefone = (TextView)findViewById(R.id.tvTelefone);
	        tvRegiao = (TextView)findViewById(R.id.tvRegiao);
	        tvConcordo = (TextView)findViewById(R.id.tvConcordo);
	        
	        final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueCyr-Roman.otf");
	        edNome.setTypeface(tf);
	        edCpf.setTypeface(tf);
	        edEmail.setTypeface(tf);
	        edCidade.setTypeface(tf);
	        edTelefone.setTypeface(tf);
	        
	        tvNome.setTypeface(tf);
	        tvCpf.setTypeface(tf);
	        tvEmail.setTypeface(tf);
	        tvCidade.setTypeface(tf);
	        tvTelefone.setTypeface(tf);
	        tvRegiao.setTypeface(tf);
	        tvConcordo.setTypeface(tf);
	        tvTermo.setTypeface(tf);
	        
	        tbTermo.setTypeface(tf);
	        btGravar.setTypeface(tf);
	        // The saved CPF is the field text exactly as it stands, so any characters the mask
	        // watcher inserts are stored with it.
	        edCpf.addTextChangedListener(Mask.insert("###.###.###-##", edCpf));
	        
	        
	        // The spinner entries come from the lista_regioes array resource, so a saved position
	        // refers to that array's order.
	        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
	        		this, R.array.lista_regioes, android.R.layout.simple_spinner_item);
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spRegiao.setAdapter(adapter);
        
	        spRegiao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
			        // Child 0 of the spinner is the view showing the current choice. It is
			        // recolored and given the app font on each selection, because the stock
			        // simple_spinner_item layout uses default styling. Any failure here is only
			        // logged.
			        try {
				        ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#808285"));
						((TextView) parent.getChildAt(0)).setTypeface(tf);
					} catch (Exception e) {
						String s =  (e.getMessage()==null)?"Erro Desconhecido":e.getMessage();
						Log.e("ErroDadosonItemSelected", s);
					}
				}
		
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

        } catch (Exception e) {
			Conts.Msg("Erro: " + ((e.getMessage()==null)?"Erro Desconhecido":e.getMessage()), getApplicationContext());
        }

        btGravar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Each field must hold at least one character. The terms toggle is tested only
					// after this check passes.
					if ( (edNome.getText().length()!=0)&&
						 (edCpf.getText().length()!=0)&&
						 (edEmail.getText().length()!=0)&&
						 (edCidade.getText().length()!=0)&&
						 (edTelefone.getText().length()!=0)&&
						 (edNome.getText().length()!=0) ) {
						if (! tbTermo.isChecked())
							Conts.msgOK(TermosActivity.this, "Impossível Gravar", "É necessario concondar com os termos de uso para prosseguir");
						else {
							DadosBin dados = new DadosBin();
							
							dados.setNome(edNome.getText().toString());
							dados.setCpf(edCpf.getText().toString());
							dados.setEmail(edEmail.getText().toString());
							dados.setCidade(edCidade.getText().toString());
							dados.setTelefone(edTelefone.getText().toString());
							// getSelectedItemPosition is zero-based, so the first region is saved
							// as "0".
							dados.setRegiao(String.valueOf(spRegiao.getSelectedItemPosition()));
							
							DadosDAO dbDados = new DadosDAO(getApplicationContext());
							dbDados.open();
            				// The DAO is opened and closed around this single insert.
            				dbDados.Inserir(dados);
							dbDados.close();
			            	
			            	// The result becomes OK only here, after the insert returned without
			            	// throwing, and finish then delivers it to the caller.
			            	setResult(Activity.RESULT_OK);
			            	finish();
						}
					}
					else
						Conts.msgOK(TermosActivity.this, "Campo Incorreto", "Preencha todos os campos corretamente");
				} catch (Exception e) {
					Conts.Msg("Erro: " + ((e.getMessage()==null)?"Erro Desconhecido":e.getMessage()), getApplicationContext());
				}
			}
		});

        tvTermo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i;
				i = new Intent(TermosActivity.this, ListaTermoActivity.class);
            	startActivity(i);
			}
		});
        
	}

}
