/*
 * Checks, in one Robolectric run at hdpi density, the text, date and unit helpers of Conts.
 */
package br.com.rentelio;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import br.com.rentelio.utils.Conts;

@RunWith(RobolectricTestRunner.class)
public class ContsTest {

	@Test
	@Config(qualifiers = "hdpi")
	public void ajudantesDeTextoDataEMedida() {
		// UTF-8 bytes read back as ISO-8859-1 give a garbled form of "ação", and UTFtoStr must
		// restore the original.
		assertEquals("ação", Conts.UTFtoStr(new String("ação".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1)));

		SpannableString sublinhado = Conts.setSublinhado("Termos");
		UnderlineSpan[] marcas = sublinhado.getSpans(0, sublinhado.length(), UnderlineSpan.class);
		assertEquals(1, marcas.length);
		// One underline span covers all six characters of "Termos".
		assertEquals(6, sublinhado.getSpanEnd(marcas[0]));

		// The Sunday built here maps to 1, Calendar's numbering, and day names are upper case
		// without accents, as SABADO shows.
		assertEquals(1, Conts.getDayOfWeek(new GregorianCalendar(2026, Calendar.DECEMBER, 13).getTime()));
		assertEquals("DOMINGO", Conts.getDayOfWeekDesc(new GregorianCalendar(2026, Calendar.DECEMBER, 13).getTime()));
		assertEquals("SABADO", Conts.getDayOfWeekDesc(new GregorianCalendar(2026, Calendar.DECEMBER, 12).getTime()));
		// Calendar months start at 0, so the current month is expected one higher.
		assertEquals(new GregorianCalendar().get(Calendar.MONTH) + 1, Conts.getMesAtual());

		Context contexto = RuntimeEnvironment.getApplication();
		// At hdpi the density is 1.5, so 10 dp gives 15 px and 15 px gives back 10 dp.
		assertEquals(15f, Conts.convertDpToPixel(10, contexto), 0.001);
		assertEquals(10f, Conts.convertPixelsToDp(15, contexto), 0.001);
	}
}
