/*
 * Shows a form for the user's stored personal data (name, CPF, email, city, phone and region) and
 * saves changes to it. onCreate fits the layout to low-density screens, applies one asset font,
 * attaches a CPF input mask and fills the fields from the record that DadosDAO returns. A click on
 * the save button checks that every field is filled, then writes the form back through DadosDAO.
 * Each DAO use opens a fresh instance, calls it once and closes it.
 */
package br.com.rentelio;

import android.app.Activity;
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

import br.com.rentelio.bin.DadosBin;
import br.com.rentelio.dao.DadosDAO;
import br.com.rentelio.utils.Conts;
import br.com.rentelio.utils.Mask;

public class DadosActivity extends Activity {
	private Button btGravar;
	/**
	 * Each input field pairs with the label of the same suffix below, and both get the same font
	 * in onCreate.
	 */
	private EditText edNome, edCpf, edEmail, edCidade, edTelefone;
	private Spinner spRegiao;
	private TextView tvNome, tvCpf, tvEmail, tvCidade, tvTelefone, tvRegiao;
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dados_usuario);
		
		try {
		
			scrollView = (ScrollView) findViewById(R.id.scrollView1);
			
			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics d = new DisplayMetrics();
			display.getMetrics(d);
			
			// On screens below medium density the scroll area is capped at half the screen height,
			// so a 320-pixel-tall display gives it 160 pixels.
			if (d.densityDpi < DisplayMetrics.DENSITY_MEDIUM) {
				scrollView.getLayoutParams().height = (int) (d.heightPixels * 0.50);
			}
			
			btGravar = (Button) findViewById(R.id.btGravar);
			edNome = (EditText) findViewById(R.id.edNome);
			edCpf = (EditText) findViewById(R.id.edCPF);
			edEmail = (EditText) findViewById(R.id.edEmail);
			edCidade = (EditText) findViewById(R.id.edCidade);
			edTelefone = (EditText) findViewById(R.id.edTelefone);
			
			spRegiao = (Spinner) findViewById(R.id.spRegiao);
			
			tvNome = (TextView) findViewById(R.id.tvNome);
			tvCpf = (TextView) findViewById(R.id.tvCpf);
			tvEmail = (TextView) findViewById(R.id.tvEmail);
			tvCidade = (TextView) findViewById(R.id.tvCidade);
			tvTelefone = (TextView) findViewById(R.id.tvTelefone);
			tvRegiao = (TextView) findViewById(R.id.tvRegiao);
			
			// The font is loaded once and kept final so the spinner listener below can reuse it
			// each time the selection changes.
			final Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeueCyr-Roman.otf");
			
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
			
			btGravar.setTypeface(tf);
			
			
			// The mask is built from a pattern where each # stands for one typed character, giving
			// the dotted and dashed CPF layout as the user types.
			edCpf.addTextChangedListener(Mask.insert("###.###.###-##", edCpf));
			
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.lista_regioes, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spRegiao.setAdapter(adapter);
	
			// Carrega dados usuário
			DadosDAO dbDados = new DadosDAO(getApplicationContext());
			dbDados.open();
			// The record is read before the DAO is closed, and its getters fill the fields; any
			// exception here goes to the catch below, which logs it and shows a toast.
			DadosBin dados = dbDados.Consultar();
			dbDados.close();
					
			edNome.setText(dados.getNome());
			edCpf.setText(dados.getCpf());
			edEmail.setText(dados.getEmail());
			edCidade.setText(dados.getCidade());
			edTelefone.setText(dados.getTelefone());
			
			// The region is stored as the spinner position in string form, read back here and
			// written by the save handler; Integer.valueOf throws on a null or non-numeric value,
			// which ends setup early, before the spinner's listener below is set.
			spRegiao.setSelection(Integer.valueOf(dados.getRegiao()));
			
			
			
			spRegiao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> adapter, View arg1, int arg2,
						long arg3) {
					
					try {
						
						((TextView) adapter.getChildAt(0)).setTextColor(Color.parseColor("#808285"));	
						((TextView) adapter.getChildAt(0)).setTypeface(tf);
						
					} catch (Exception e) {
						Log.e("ErroDadosonItemSelected", e.getMessage() == null ? "Erro Desconhecido" : e.getMessage());
					}
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
		}  catch (Exception e) {
			// Exceptions without a message fall back to a fixed text, so neither the log nor the
			// toast gets null.
			String msg = (e.getMessage() == null) ? "Erro Desconhecido" : e.getMessage();
			Log.e("ErroDadosCreate", msg);
			Conts.Msg("Erro: " + msg, getApplicationContext());
		}
		
		// Evento de clique Gravar Alteração
				btGravar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {	
							
							// Only emptiness is checked, so a partly typed CPF such as "123.4"
							// passes.
							if (
							(edNome.getText().length() == 0) ||
							(edCpf.getText().length() == 0)  ||
							(edEmail.getText().length() == 0) ||
							(edCidade.getText().length() == 0) ||
							(edTelefone.getText().length() == 0) ||
							(edNome.getText().length() == 0)				
							) {
								Conts.msgOK(DadosActivity.this,
				        			    "Campo Incorreto",
				        			    "Preencha todos os campos corretamente");
							} else {
							
								DadosBin dados = new DadosBin();
								
								dados.setNome(edNome.getText().toString());
								dados.setCpf(edCpf.getText().toString());
								dados.setEmail(edEmail.getText().toString());
								dados.setCidade(edCidade.getText().toString());
								dados.setTelefone(edTelefone.getText().toString());
								// The position is saved as text, so the third region is stored as
								// "2", the form that onCreate parses back.
								dados.setRegiao(String.valueOf(spRegiao.getSelectedItemPosition()));
								
								// Grava registros na base de dados
								DadosDAO dbDados = new DadosDAO(getApplicationContext());
								dbDados.open();
								dbDados.Alterar(dados);
								dbDados.close();
								
								Conts.Msg("Dados alterados com sucesso", getApplicationContext());
							}
						
						}  catch (Exception e) {
							String msg = (e.getMessage() == null) ? "Erro Desconhecido" : e.getMessage();
							Log.e("ErroDadosbtGravarClick", msg);
							Conts.Msg("Erro: " + msg, getApplicationContext());
						}
					}

				});
	}
}
