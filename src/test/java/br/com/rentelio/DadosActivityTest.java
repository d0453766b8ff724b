/*
 * Opens DadosActivity over details stored through Dados.gravar and checks that it shows them. It
 * then checks that saving writes edits back, while an empty field is refused and nothing is
 * written.
 */
package br.com.rentelio;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DadosActivityTest {

	@Test
	public void mostraEAlteraOsDadosGravados() {
		Dados.gravar("3");
		DadosActivity tela = Robolectric.buildActivity(DadosActivity.class).setup().get();
		EditText nome = tela.findViewById(R.id.edNome);
		Spinner regiao = tela.findViewById(R.id.spRegiao);
		assertEquals("Ana Souza", nome.getText().toString());
		assertEquals("123.456.789-01", ((EditText) tela.findViewById(R.id.edCPF)).getText().toString());
		// The region is stored as the text "3" and comes back as spinner position 3.
		assertEquals(3, regiao.getSelectedItemPosition());

		nome.setText("Ana Lima");
		regiao.setSelection(1);
		tela.findViewById(R.id.btGravar).performClick();

		assertEquals("Dados alterados com sucesso", ShadowToast.getTextOfLatestToast());
		assertEquals("Ana Lima", Dados.ler().getNome());
		// A fresh DAO read confirms the save: spinner position 1 is stored as the text "1".
		assertEquals("1", Dados.ler().getRegiao());
	}

	@Test
	public void campoVazioNaoAltera() {
		Dados.gravar("0");
		DadosActivity tela = Robolectric.buildActivity(DadosActivity.class).setup().get();
		((EditText) tela.findViewById(R.id.edTelefone)).setText("");
		tela.findViewById(R.id.btGravar).performClick();

		assertEquals("Campo Incorreto", TermosActivityTest.tituloDoDialogo());
		// The phone read back is still the stored one, so the refused save wrote nothing.
		assertEquals("5555-0199", Dados.ler().getTelefone());
	}
}
