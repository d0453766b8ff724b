/*
 * Checks the phone prefix, number and e-mail that SobreActivity shows for the stored region.
 */
package br.com.rentelio;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SobreActivityTest {

	private static String contato(String regiao) {
		Dados.gravar(regiao);
		SobreActivity sobre = Robolectric.buildActivity(SobreActivity.class).setup().get();
		// The empty string turns the concatenation into a String, giving prefix and number joined,
		// then a space, then the e-mail.
		return ((TextView) sobre.findViewById(R.id.tvTelPrev)).getText() + "" + ((TextView) sobre.findViewById(R.id.tvTelefone)).getText()
				+ " " + ((TextView) sobre.findViewById(R.id.tvEmail)).getText();
	}

	@Test
	public void mostraOContatoDaRegiao() {
		assertEquals("35. 5555-0103 redacao4@emissora.example", contato("3"));
	}

	@Test
	public void regiaoForaDaListaMostraARegiaoZero() {
		// Region "9" is outside the list, so region zero's contact is expected.
		assertEquals("19. 5555-0100 redacao1@emissora.example", contato("9"));
	}
}
