/*
 * Checks MainActivity's start-up. Without stored details it starts TermosActivity for a result and
 * still builds its three tabs, and the terms result decides whether it finishes. Stored details
 * skip that request. Tab switching runs real TabHost code, so the current tab activity and the tab
 * colours can be read.
 */
package br.com.rentelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void semDadosPedeOsTermosEMontaAsTresAbas() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Nothing is stored yet in this test, so the terms screen is the first request for a
		// result.
		ShadowActivity.IntentForResult termos = shadowOf((Activity) main).getNextStartedActivityForResult();
		assertEquals(TermosActivity.class.getName(), termos.intent.getComponent().getClassName());
		assertNull(ShadowToast.getTextOfLatestToast());
		TabWidget abas = main.getTabHost().getTabWidget();
		assertEquals(3, abas.getTabCount());
		// Child 1 is the second tab, and while it is unselected its text is #154d64.
		TextView dados = (TextView) abas.getChildTabViewAt(1);
		assertEquals("MEUS DADOS", dados.getText().toString());
		assertEquals(Color.parseColor("#154d64"), dados.getCurrentTextColor());

		// Selecting it switches its text to white on a #2b80a3 background and sets tab 0 back to
		// #154d64. It also makes DadosActivity the current tab activity.
		main.getTabHost().setCurrentTab(1);
		assertEquals(Color.WHITE, dados.getCurrentTextColor());
		assertEquals(Color.parseColor("#2b80a3"), ((ColorDrawable) dados.getBackground()).getColor());
		assertEquals(Color.parseColor("#154d64"), ((TextView) abas.getChildTabViewAt(0)).getCurrentTextColor());
		assertEquals(DadosActivity.class, main.getCurrentActivity().getClass());
	}

	@Test
	public void recusarOsTermosFechaOAppEAceitarNao() {
		MainActivity recusa = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity.IntentForResult termos = shadowOf((Activity) recusa).getNextStartedActivityForResult();
		// Declining the terms with RESULT_CANCELED finishes the app, while accepting below leaves
		// it open.
		shadowOf((Activity) recusa).receiveResult(termos.intent, Activity.RESULT_CANCELED, null);
		assertTrue(recusa.isFinishing());

		MainActivity aceite = Robolectric.buildActivity(MainActivity.class).setup().get();
		termos = shadowOf((Activity) aceite).getNextStartedActivityForResult();
		shadowOf((Activity) aceite).receiveResult(termos.intent, Activity.RESULT_OK, null);
		assertFalse(aceite.isFinishing());
	}

	@Test
	public void comDadosGravadosNaoPedeOsTermos() {
		Dados.gravar("0");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Null means no activity was started for a result.
		assertNull(shadowOf((Activity) main).getNextStartedActivityForResult());
		assertEquals(3, main.getTabHost().getTabWidget().getTabCount());
	}
}
