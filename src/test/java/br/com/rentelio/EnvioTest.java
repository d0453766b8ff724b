package br.com.rentelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import wsmobile.ServidorMobile;

/** The send jobs, through the app's screens, WsEptvMobile and the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnvioTest {

	@Rule
	public TemporaryFolder temporaria = new TemporaryFolder();
	private File envios;
	private ServerSocket proxy;
	private static final File CHAVES = new File("target/ws.example.p12");

	/**
	 * The device's media provider: answers the DATA column of a picked or recorded file, and
	 * scans the file that the camera is to write (Android asks it to for a file:// EXTRA_OUTPUT).
	 */
	public static class ProvedorMidia extends ContentProvider {
		static String caminho;

		@Override
		public Bundle call(String metodo, String arquivo, Bundle extras) {
			caminho = arquivo;
			Bundle resposta = new Bundle();
			resposta.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return resposta;
		}

		@Override
		public Cursor query(Uri uri, String[] colunas, String selecao, String[] argumentos, String ordem) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
			cursor.addRow(new Object[] {caminho});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues valores) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selecao, String[] argumentos) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues valores, String selecao, String[] argumentos) {
			return 0;
		}
	}

	@Before
	public void iniciar() throws Exception {
		envios = new File(temporaria.getRoot(), "envios");
		SSLContext contexto = ServidorMobile.contexto(CHAVES);
		proxy = ServidorMobile.iniciar(0, envios, contexto);
		HttpsURLConnection.setDefaultSSLSocketFactory(contexto.getSocketFactory());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
		Dados.gravar("1");
	}

	@After
	public void parar() throws Exception {
		proxy.close();
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	private static SelecionaActivity seleciona() {
		return Robolectric.buildActivity(SelecionaActivity.class).setup().get();
	}

	/** Plays the device's part: hands the result of the started request back to the screen. */
	private static Intent responder(SelecionaActivity tela, String acao, Uri dado) {
		ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
		assertEquals(acao, pedido.intent.getAction());
		shadowOf(tela).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().setData(dado));
		Intent envio = shadowOf(tela).getNextStartedActivity();
		assertEquals(EnviaDadosActivity.class.getName(), envio.getComponent().getClassName());
		return envio;
	}

	private static Intent envio(String tipo, String arquivo) {
		return new Intent(RuntimeEnvironment.getApplication(), EnviaDadosActivity.class).putExtra("tipo", tipo).putExtra("file", arquivo);
	}

	private static EnviaDadosActivity enviar(Intent intent) throws InterruptedException {
		EnviaDadosActivity tela = Robolectric.buildActivity(EnviaDadosActivity.class, intent).setup().get();
		((EditText) tela.findViewById(R.id.edTitulo)).setText("Buraco na rua");
		((EditText) tela.findViewById(R.id.edMensagem)).setText("Na esquina <da> praça & cia");
		((EditText) tela.findViewById(R.id.edLegenda)).setText("Vista da esquina");
		tela.findViewById(R.id.btEnviar).performClick();
		aguardar(tela);
		return tela;
	}

	private static void aguardar(Activity tela) throws InterruptedException {
		for (int i = 0; i < 400 && !tela.isFinishing(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(tela.isFinishing());
	}

	private Properties campos() throws Exception {
		Properties campos = new Properties();
		try (InputStreamReader entrada = new InputStreamReader(new FileInputStream(new File(envios, "1/campos.properties")), StandardCharsets.UTF_8)) {
			campos.load(entrada);
		}
		return campos;
	}

	private static void imagem(File arquivo, int largura, int altura, Bitmap.CompressFormat formato) throws Exception {
		try (OutputStream saida = new FileOutputStream(arquivo)) {
			Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888).compress(formato, 90, saida);
		}
	}

	private static BitmapFactory.Options medir(File arquivo) {
		BitmapFactory.Options opcoes = new BitmapFactory.Options();
		opcoes.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(arquivo.getPath(), opcoes);
		return opcoes;
	}

	@Test
	public void fotoDaCameraEEnviadaComOsDados() throws Exception {
		Robolectric.setupContentProvider(ProvedorMidia.class, "media");
		SelecionaActivity tela = seleciona();
		tela.findViewById(R.id.btFoto).performClick();
		File foto = new File(ProvedorMidia.caminho);
		assertTrue(foto.getPath(), foto.getPath().contains("/DCIM/RenteLio/"));
		imagem(foto, 200, 100, Bitmap.CompressFormat.JPEG);

		enviar(responder(tela, MediaStore.ACTION_IMAGE_CAPTURE, null));

		Properties campos = campos();
		assertEquals("Ana Souza", campos.getProperty("nome"));
		assertEquals("123.456.789-01", campos.getProperty("cpf"));
		assertEquals("2", campos.getProperty("regiaoEPTV"));
		assertEquals("Buraco na rua", campos.getProperty("titulo"));
		assertEquals("Na esquina <da> praça & cia", campos.getProperty("texto"));
		assertEquals("Vista da esquina", campos.getProperty("foto_legenda"));
		assertEquals(foto.getName(), campos.getProperty("foto_arquivo"));
		BitmapFactory.Options enviada = medir(new File(envios, "1/" + foto.getName()));
		assertEquals("image/jpeg", enviada.outMimeType);
		assertEquals(200, enviada.outWidth);
	}

	@Test
	public void videoGravadoEEnviadoComoArquivo() throws Exception {
		File video = temporaria.newFile("clip.mp4");
		byte[] conteudo = new byte[3000];
		for (int i = 0; i < conteudo.length; i++) {
			conteudo[i] = (byte) i;
		}
		Files.write(video.toPath(), conteudo);
		ProvedorMidia.caminho = video.getPath();
		Robolectric.setupContentProvider(ProvedorMidia.class, "media");

		SelecionaActivity tela = seleciona();
		tela.findViewById(R.id.btVideo).performClick();
		enviar(responder(tela, MediaStore.ACTION_VIDEO_CAPTURE, Uri.parse("content://media/external/video/media/1")));

		assertEquals("clip.mp4", campos().getProperty("video_arquivo"));
		assertEquals("Vista da esquina", campos().getProperty("video_legenda"));
		assertArrayEquals(conteudo, Files.readAllBytes(new File(envios, "1/clip.mp4").toPath()));
	}

	@Test
	public void fotoGrandeDaGaleriaReduzidaA1280EmPng() throws Exception {
		File foto = new File(temporaria.getRoot(), "grande.png");
		imagem(foto, 1600, 1200, Bitmap.CompressFormat.PNG);
		ProvedorMidia.caminho = foto.getPath();
		Robolectric.setupContentProvider(ProvedorMidia.class, "media");

		SelecionaActivity tela = seleciona();
		tela.findViewById(R.id.btGaleria).performClick();
		Intent pedido = shadowOf(tela).peekNextStartedActivityForResult().intent;
		assertEquals("*/*", pedido.getType());
		assertArrayEquals(new String[] {"image/*", "video/*"}, pedido.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
		Intent intent = responder(tela, Intent.ACTION_PICK, Uri.parse("content://media/external/images/media/7"));
		assertEquals("G", intent.getStringExtra("tipo"));
		enviar(intent);

		assertEquals("grande.png", campos().getProperty("foto_arquivo"));
		BitmapFactory.Options enviada = medir(new File(envios, "1/grande.png"));
		assertEquals("image/png", enviada.outMimeType);
		assertEquals(1280, enviada.outWidth);
		assertEquals(960, enviada.outHeight);
	}

	@Test
	public void arquivoDaGaleriaNaoSuportado() throws Exception {
		EnviaDadosActivity tela = enviar(envio("G", temporaria.newFile("nota.txt").getPath()));
		assertEquals("Arquivo não Suportado", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(tela.isFinishing());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(envios.exists());
	}

	@Test
	public void arquivoQueNaoCodificaNaoEEnviado() throws Exception {
		String ausente = new File(temporaria.getRoot(), "ausente.jpeg").getPath();
		enviar(envio("I", ausente));
		assertEquals("Erro ao Enviar", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		enviar(envio("V", ausente.replace("jpeg", "mp4")));
		assertEquals("Erro ao Enviar", ShadowToast.getTextOfLatestToast());
		assertFalse(envios.exists());
	}

	@Test
	public void sugestaoEnviaSoTexto() throws Exception {
		SelecionaActivity tela = seleciona();
		tela.findViewById(R.id.btSugestao).performClick();
		SugestaoActivity sugestao = Robolectric.buildActivity(SugestaoActivity.class, shadowOf(tela).getNextStartedActivity()).setup().get();
		((EditText) sugestao.findViewById(R.id.edAssunto)).setText("Trânsito");
		((EditText) sugestao.findViewById(R.id.edComentario)).setText("Semáforo quebrado");
		sugestao.findViewById(R.id.btEnviar).performClick();
		aguardar(sugestao);

		Properties campos = campos();
		assertEquals("Trânsito", campos.getProperty("titulo"));
		assertEquals("Semáforo quebrado", campos.getProperty("texto"));
		assertEquals("2", campos.getProperty("regiaoEPTV"));
		assertEquals("", campos.getProperty("foto_arquivo"));
		assertEquals("", campos.getProperty("video_arquivo"));
	}

	@Test
	public void semConexaoNadaEEnviado() throws Exception {
		ConnectivityManager conexao = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(conexao).setActiveNetworkInfo(null);

		EnviaDadosActivity envia = Robolectric.buildActivity(EnviaDadosActivity.class, envio("V", temporaria.newFile("x.mp4").getPath())).setup().get();
		envia.findViewById(R.id.btEnviar).performClick();
		assertEquals("Sem Conexão", TermosActivityTest.tituloDoDialogo());
		SugestaoActivity sugestao = Robolectric.buildActivity(SugestaoActivity.class).setup().get();
		sugestao.findViewById(R.id.btEnviar).performClick();
		assertEquals("Sem Conexão", TermosActivityTest.tituloDoDialogo());

		assertFalse(envia.isFinishing() || sugestao.isFinishing());
		assertFalse(envios.exists());
	}

	@Test
	public void servicoQueNaoGravaRespondeErro() throws Exception {
		Files.write(envios.toPath(), new byte[0]);
		SugestaoActivity sugestao = Robolectric.buildActivity(SugestaoActivity.class).setup().get();
		sugestao.findViewById(R.id.btEnviar).performClick();
		aguardar(sugestao);
		assertEquals("erro", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void falhaNoEnvioApareceNaTela() throws Exception {
		SugestaoActivity sugestao = Robolectric.buildActivity(SugestaoActivity.class).setup().get();
		((EditText) sugestao.findViewById(R.id.edAssunto)).setText("controle \u0001");
		sugestao.findViewById(R.id.btEnviar).performClick();
		aguardar(sugestao);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Erro: "));

		ShadowToast.reset();
		proxy.close();
		enviar(envio("V", temporaria.newFile("y.mp4").getPath()));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Erro: "));
		assertFalse(envios.exists());
	}

	@Test
	public void dadosIlegiveisNaoPrendemATela() {
		Dados.gravar("x");
		SugestaoActivity sugestao = Robolectric.buildActivity(SugestaoActivity.class).setup().get();
		sugestao.findViewById(R.id.btEnviar).performClick();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		EnviaDadosActivity envia = Robolectric.buildActivity(EnviaDadosActivity.class, envio("I", "foto.jpeg")).setup().get();
		envia.findViewById(R.id.btEnviar).performClick();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals("Erro: For input string: \"x\"", ShadowToast.getTextOfLatestToast());
	}
}
