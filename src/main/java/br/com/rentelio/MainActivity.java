/*
 * Builds the main three-tab screen, and each tab hosts its own activity (SelecionaActivity,
 * DadosActivity, SobreActivity) behind a custom TextView indicator that has a font from assets and
 * an icon. Before the tabs are built, onCreate counts rows through DadosDAO. When there are none,
 * it launches TermosActivity for a result, and onActivityResult closes this activity unless that
 * result is RESULT_OK. Tab colours are set once for the first tab and then recomputed by a change
 * listener that reads the current tab index. Any exception during setup or a tab change is logged
 * and passed to Conts.Msg instead of propagating.
 */
package br.com.rentelio;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import br.com.rentelio.dao.DadosDAO;
import br.com.rentelio.utils.Conts;

/**
 * As a TabActivity, each tab's content is an embedded activity started from the intent given to
 * setContent.
 */
public class MainActivity extends TabActivity {
	
	/**
	 * Tags the TermosActivity launch so onActivityResult reacts only to that result.
	 */
	private static final int TERMO_ACT_REQUEST_CODE = 100;

    // Called when the activity is first created. 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        try{
        	//Tratamento de troca de aba
        	final TabHost tabHost;
        	TabSpec tab1, tab2, tab3;
        	
        	//fecha o app caso a NÃO opção de aceite.
    		DadosDAO DbDados = new DadosDAO(getApplicationContext());
    		// The DAO is open only long enough to read the count and is closed before any UI work.
    		// If open or Record_Count throws, the outer catch skips the whole tab setup.
    		DbDados.open();
    		int qt = DbDados.Record_Count();
    		DbDados.close();
    		
    		// Zero rows shows the terms screen for a result. Setup below still runs, so the tabs
    		// already exist underneath it when it returns.
    		if(qt == 0){
    			Intent termos = new Intent(this, TermosActivity.class);
    			startActivityForResult(termos, TERMO_ACT_REQUEST_CODE);
    		}
        	
        	// Seta a Fonte
        	tabHost = (TabHost) findViewById(android.R.id.tabhost);
     	    // One Typeface is loaded and shared by all three indicators. A missing asset throws
     	    // and sends setup into the outer catch.
     	    final Typeface tf = Typeface. createFromAsset(getAssets(), "fonts/Brandon_bld.ttf");
     	   final TextView tvTab1 = new TextView(this);
     	    		tvTab1.setTypeface(tf);
     	    		tvTab1.setText("ENVIAR ARQUIVOS");
     	    		tvTab1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
     	    		tvTab1.setTextColor(Color.WHITE);
     	    		tvTab1.setTextSize(8);
     	    		tvTab1.setPadding(0, 10, 0, 0);
     	    		// Puts the icon above the text, so with bottom gravity and 10 px top padding
     	    		// the label sits under the icon.
     	    		tvTab1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bt_arquivo, 0, 0);
        	// The tag given to newTabSpec is the tabId passed to onTabChanged, but the listener
        	// switches on the index instead.
        	tab1 = tabHost.newTabSpec("Arquivos").setIndicator( tvTab1 );
        	tab1.setContent(new Intent(this, SelecionaActivity.class));
        	tabHost.addTab(tab1);
        	
        	final TextView tvTab2 = new TextView(this);
	    		tvTab2.setTypeface(tf);
	    		tvTab2.setText("MEUS DADOS");
	    		tvTab2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
	    		tvTab2.setTextColor(Color.WHITE);
	    		tvTab2.setTextSize(8);
	    		tvTab2.setPadding(0, 10, 0, 0);
	    		tvTab2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bt_config, 0, 0);
        	tab2 = tabHost.newTabSpec("Dados").setIndicator( tvTab2 );
        	tab2.setContent(new Intent(this, DadosActivity.class));
        	tabHost.addTab(tab2);
        	
        	final TextView tvTab3 = new TextView(this);
	    		tvTab3.setTypeface(tf);
	    		tvTab3.setText("SOBRE");
	    		tvTab3.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
	    		tvTab3.setTextColor(Color.WHITE);
	    		tvTab3.setTextSize(8);
	    		tvTab3.setPadding(0, 10, 0, 0);
	    		tvTab3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bt_sobre, 0, 0);
        	tab3 = tabHost.newTabSpec("Sobre").setIndicator( tvTab3 );
        	tab3.setContent(new Intent(this, SobreActivity.class));
        	tabHost.addTab(tab3);
        	
        	//Tamanho do Campo da aba
        	int heightValue = 75;
        	
        	// resize tab height
        	for(int i=0; i<tabHost.getTabWidget().getTabCount(); i++)
        	{
        	    // Height is given in dp and converted to pixels. For example, 75 at density 2.0
        	    // gives 150 px, and at density 1.5 gives 112, because the int cast truncates
        	    // 112.5.
        	    tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) (heightValue * getResources().getDisplayMetrics().density);
        	}
        	
        	// default
        	tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#2b80a3"));
        	// These fixed child indexes follow the addTab order above: 0 Arquivos, 1 Dados, 2
        	// Sobre.
        	tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#247191"));
        	tabHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.parseColor("#1c6785"));
        	
        	// Only the selected label is white and the others use #154d64. This starting state
        	// matches case 0, since the first added tab is current after setup.
        	tvTab1.setTextColor(Color.parseColor("#FFFFFF"));
        	tvTab2.setTextColor(Color.parseColor("#154d64"));
        	tvTab3.setTextColor(Color.parseColor("#154d64"));
        	
        	tabHost.setOnTabChangedListener(new OnTabChangeListener(){
        	 
        	        public void onTabChanged(String tabId) {
        	 
        	            try{
        	                // Switches on getCurrentTab rather than tabId. The selected tab always
        	                // gets #2b80a3 and white text, and the other two take #247191 and
        	                // #1c6785.
        	                switch (tabHost.getCurrentTab()) {
        	                case 0:
        	                	tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#2b80a3"));
        	                	tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#247191"));
        	                	tabHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.parseColor("#1c6785"));
        	 
        	                	tvTab1.setTextColor(Color.parseColor("#FFFFFF"));
        	                	tvTab2.setTextColor(Color.parseColor("#154d64"));
        	                	tvTab3.setTextColor(Color.parseColor("#154d64"));
        	                    
        	                	break;
        	                case 1:
        	                	tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#247191"));
        	                	tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#2b80a3"));
        	                	tabHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.parseColor("#1c6785"));
        	 
        	                	tvTab1.setTextColor(Color.parseColor("#154d64"));
        	                	tvTab2.setTextColor(Color.parseColor("#FFFFFF"));
        	                	tvTab3.setTextColor(Color.parseColor("#154d64"));
        	 
        	                    break;
        	                case 2:
        	                	tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#1c6785"));
        	                	tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#247191"));
        	                	tabHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.parseColor("#2b80a3"));
        	 
        	                	tvTab1.setTextColor(Color.parseColor("#154d64"));
        	                	tvTab2.setTextColor(Color.parseColor("#154d64"));
        	                	tvTab3.setTextColor(Color.parseColor("#FFFFFF"));
        	 
        	                	break;
        	                // Reached for any index other than 0 to 2, and repeats the case 0
        	                // colours.
        	                default:
        	                	tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#2b80a3"));
        	                	tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#247191"));
        	                	tabHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.parseColor("#1c6785"));
        	 
        	                	tvTab1.setTextColor(Color.parseColor("#FFFFFF"));
        	                	tvTab2.setTextColor(Color.parseColor("#154d64"));
        	                	tvTab3.setTextColor(Color.parseColor("#154d64"));
        	 
        	                	break;
        	 
        	                }
        	            }catch(Exception e){
        	                // A null message is replaced, so the log call and the displayed text
        	                // always get a non-null string.
        	                String erro = e.getMessage() == null ? "Erro Desconhecido" : e.getMessage();
        	                Log.e("ErroMaintabHostChange", erro);
        	                Conts.Msg("Erro: " + erro, getApplicationContext());
        	            }
        	        }
        	 
        	    });
 
        }catch(Exception e){
			String erro = e.getMessage() == null ? "Erro Desconhecido" : e.getMessage();
			Log.e("ErroMainCreate", erro);
			Conts.Msg("Erro: " + erro, getApplicationContext());
		}	
    }    
        
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any result other than RESULT_OK closes the main screen, including RESULT_CANCELED from
    	// pressing back on the terms screen. Other request codes are ignored.
    	if(requestCode == TERMO_ACT_REQUEST_CODE && resultCode != RESULT_OK){
    		finish();
    	}
    }
    
}
