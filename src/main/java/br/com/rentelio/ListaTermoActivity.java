/*
 * Shows the terms-of-use screen. The HTML in the htmlTermosUso string resource is parsed with
 * Html.fromHtml and set on the TextView, and any failure is logged and shown through Conts.Msg.
 */
package br.com.rentelio;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.TextView;

import br.com.rentelio.utils.Conts;

public class ListaTermoActivity extends Activity {
    private TextView tvTermoUso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.termo);
        try {
            tvTermoUso = (TextView)findViewById(R.id.tvTermoUso);
            String rawText = ListaTermoActivity.this.getString(R.string.htmlTermosUso);
            // Tags in the resource become spans, so markup such as bold shows as formatting
            // instead of raw text.
            Spanned result = Html.fromHtml(rawText);
            tvTermoUso.setText(result);
        }catch (Exception e){
            String msg = (e.getMessage()==null?"Erro Desconhecido":e.getMessage());
            Log.e("ErroEnviaDadosCreate",msg);
            Conts.Msg("Erro: "+msg,getApplicationContext());
        }
    }
}
