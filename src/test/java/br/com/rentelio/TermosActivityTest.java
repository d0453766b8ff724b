/*
 * Drives TermosActivity's sign-up form: full details with consent are saved and RESULT_OK is
 * returned, while an empty field or missing consent shows a dialog and saves nothing. It also
 * traces the live CPF mask and the link to the terms text. Its tituloDoDialogo helper is shared
 * with other tests.
 */
package br.com.rentelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.rentelio.bin.DadosBin;

@RunWith(RobolectricTestRunner.class)
public class TermosActivityTest {

	/**
	 * Fills every field validly, with the CPF as bare digits so the mask formats it; each test
	 * sets the consent toggle itself.
	 */
	private TermosActivity abrirPreenchido() {
		TermosActivity termos = Robolectric.buildActivity(TermosActivity.class).setup().get();
		((EditText) termos.findViewById(R.id.edNome)).setText("Ana Souza");
		((EditText) termos.findViewById(R.id.edCPF)).setText("12345678901");
		((EditText) termos.findViewById(R.id.edEmail)).setText("ana@exemplo.com");
		((EditText) termos.findViewById(R.id.edCidade)).setText("Limeira");
		((EditText) termos.findViewById(R.id.edTelefone)).setText("5555-0199");
		((Spinner) termos.findViewById(R.id.spRegiao)).setSelection(2);
		return termos;
	}

	/**
	 * Returns null when no dialog has been shown, otherwise the latest dialog's title.
	 */
	static String tituloDoDialogo() {
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		return dialogo == null ? null : shadowOf(dialogo).getTitle().toString();
	}

	@Test
	public void gravaOsDadosComCpfMascaradoEDevolveOk() {
		TermosActivity termos = abrirPreenchido();
		((ToggleButton) termos.findViewById(R.id.tbTermo)).setChecked(true);
		termos.findViewById(R.id.btGravar).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(termos).getResultCode());
		assertTrue(termos.isFinishing());
		DadosBin dados = Dados.ler();
		assertEquals("Ana Souza", dados.getNome());
		// Typed as eleven bare digits, the CPF is stored masked.
		assertEquals("123.456.789-01", dados.getCpf());
		assertEquals("Limeira", dados.getCidade());
		// Spinner position 2 is stored as the text "2".
		assertEquals("2", dados.getRegiao());
	}

	@Test
	public void campoVazioOuSemConsentimentoNaoGrava() {
		TermosActivity termos = abrirPreenchido();
		((ToggleButton) termos.findViewById(R.id.tbTermo)).setChecked(true);
		((EditText) termos.findViewById(R.id.edEmail)).setText("");
		termos.findViewById(R.id.btGravar).performClick();
		assertEquals("Campo Incorreto", tituloDoDialogo());

		((EditText) termos.findViewById(R.id.edEmail)).setText("ana@exemplo.com");
		((ToggleButton) termos.findViewById(R.id.tbTermo)).setChecked(false);
		termos.findViewById(R.id.btGravar).performClick();
		// With the field filled again but consent off, a different dialog appears.
		assertEquals("Impossível Gravar", tituloDoDialogo());

		assertNull(Dados.ler());
		// Nothing was saved and no result was set, so the Activity default RESULT_CANCELED
		// remains.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(termos).getResultCode());
	}

	@Test
	public void mascaraDoCpfAcompanhaADigitacao() {
		EditText cpf = Robolectric.buildActivity(TermosActivity.class).setup().get().findViewById(R.id.edCPF);
		cpf.setText("1234");
		// Digits 1, 2 and 3 fill three # slots, the dot is copied, and then 4 fills the next slot.
		assertEquals("123.4", cpf.getText().toString());
		cpf.setText("123.");
		// The digits run out before the dot, so no trailing literal is added.
		assertEquals("123", cpf.getText().toString());
		cpf.setText("12a34567890123");
		// Letters are dropped, and only the first eleven of the thirteen digits fit the mask.
		assertEquals("123.456.789-01", cpf.getText().toString());
	}

	@Test
	public void termoAbreOsTermosDeUso() {
		TermosActivity termos = Robolectric.buildActivity(TermosActivity.class).setup().get();
		termos.findViewById(R.id.tvTermo).performClick();
		Intent pedido = shadowOf(termos).getNextStartedActivity();
		assertEquals(ListaTermoActivity.class.getName(), pedido.getComponent().getClassName());

		ListaTermoActivity lista = Robolectric.buildActivity(ListaTermoActivity.class, pedido).setup().get();
		String texto = ((TextView) lista.findViewById(R.id.tvTermoUso)).getText().toString();
		assertTrue(texto, texto.startsWith("Termos de Uso"));
		// The displayed text must not show a raw <p> tag.
		assertTrue(texto, !texto.contains("<p>"));
	}
}
