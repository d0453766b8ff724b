package br.com.rentelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app in Robolectric as Android's launcher does, opens the screen that MainActivity
 * asks for, prints its name and writes a PNG of it to target/. Not a test: only the README's
 * start command runs it (mvn test -Dtest=Inicio).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio {

	@Test
	public void iniciar() throws Exception {
		Context contexto = RuntimeEnvironment.getApplication();
		// This is the intent Android's launcher uses, so the activity the manifest marks as
		// launcher opens first.
		Intent lancador = contexto.getPackageManager().getLaunchIntentForPackage(contexto.getPackageName());
		Activity tela = abrir(lancador);
		ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
		// If the first screen started another for a result, that screen is opened instead.
		// MainActivity does this for TermosActivity when nothing is stored. Only one such hop is
		// followed.
		if (pedido != null) {
			tela = abrir(pedido.intent);
		}
		String nome = tela.getClass().getSimpleName();
		View raiz = tela.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so this relies on setup() having laid out
		// the window. NATIVE graphics mode makes draw produce real pixels.
		Bitmap imagem = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(imagem));
		// target/ is relative to the working directory, the project root under Maven.
		try (OutputStream saida = new FileOutputStream("target/" + nome + ".png")) {
			imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
		}
		System.out.println("Tela aberta: " + nome + " (target/" + nome + ".png)");
	}

	@SuppressWarnings("unchecked")
	private static Activity abrir(Intent intent) throws ClassNotFoundException {
		// Both intents name an explicit component, so its class name is the activity to build.
		Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(classe, intent).setup().get();
	}
}
