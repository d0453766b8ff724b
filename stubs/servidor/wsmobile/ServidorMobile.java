/*
 * Stand-in for the mobile.asmx web service (SOAP 1.1, method InsereVCNoticia of
 * http://tempuri.org/), which can't be had here. It stores each submission in a folder of its
 * own: campos.properties with the text fields, and the photo or video decoded from base64 under
 * its file name. It answers with the submission's number, "erro" when it can't store it, and a
 * SOAP Fault for a request it can't read.
 *
 * It speaks HTTPS with a certificate for ws.example, kept in a PKCS12 keystore (password
 * "ws.example") that keytool makes when the file is missing. Clients reach it through the HTTPS
 * proxy on <port>, which answers each CONNECT and tunnels the bytes to the service, and trust the
 * same keystore (javax.net.ssl.trustStore).
 *
 * Start: java -cp target/test-classes wsmobile.ServidorMobile <port> <folder> <keystore>
 */
package wsmobile;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServidorMobile {

	static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String[] CAMPOS = {"nome", "cpf", "email", "cidade", "telefone", "regiaoEPTV", "titulo",
			"texto", "foto_legenda", "foto_arquivo", "video_legenda", "video_arquivo"};

	static final String SENHA = "ws.example";

	public static void main(String[] args) throws Exception {
		ServerSocket proxy = iniciar(Integer.parseInt(args[0]), new File(args[1]), contexto(new File(args[2])));
		System.out.println("ServidorMobile: https://ws.example/wservices/mobile.asmx pelo proxy 127.0.0.1:"
				+ proxy.getLocalPort() + ", gravando em " + args[1] + ", certificado em " + args[2]);
	}

	/**
	 * Starts the service on a free port of 127.0.0.1, with the key of contexto, and its proxy on
	 * porta (0 takes a free one). Closing the returned proxy socket stops both.
	 */
	public static ServerSocket iniciar(int porta, final File pasta, SSLContext contexto) throws IOException {
		HttpsServer servidor = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.setHttpsConfigurator(new HttpsConfigurator(contexto));
		servidor.createContext("/wservices/mobile.asmx", troca -> responder(troca, pasta));
		servidor.start();
		ServerSocket proxy = new ServerSocket(porta, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				while (true) {
					Socket cliente = proxy.accept();
					new Thread(() -> tunel(cliente, servidor.getAddress().getPort())).start();
				}
			} catch (IOException e) {
				servidor.stop(0);
			}
		}).start();
		return proxy;
	}

	/** The keystore's key and certificate, trusted too; keytool makes the keystore when missing. */
	public static SSLContext contexto(File chaves) throws Exception {
		if (!chaves.exists()) {
			Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
					"-genkeypair", "-keystore", chaves.getPath(), "-storetype", "PKCS12", "-storepass", SENHA,
					"-alias", "ws.example", "-keyalg", "EC", "-dname", "CN=ws.example", "-ext", "SAN=dns:ws.example",
					"-validity", "3650").inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool falhou: " + chaves);
			}
		}
		KeyStore loja = KeyStore.getInstance("PKCS12");
		try (InputStream entrada = new FileInputStream(chaves)) {
			loja.load(entrada, SENHA.toCharArray());
		}
		KeyManagerFactory chave = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		chave.init(loja, SENHA.toCharArray());
		TrustManagerFactory confianca = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		confianca.init(loja);
		SSLContext contexto = SSLContext.getInstance("TLS");
		contexto.init(chave.getKeyManagers(), confianca.getTrustManagers(), null);
		return contexto;
	}

	/** Answers the client's CONNECT request, then relays the bytes between it and the service. */
	static void tunel(Socket cliente, int porta) {
		try (Socket entrada = cliente; Socket servico = new Socket(InetAddress.getLoopbackAddress(), porta)) {
			int ultimos = 0;
			while (ultimos != 0x0D0A0D0A) {
				int b = entrada.getInputStream().read();
				if (b < 0) {
					return;
				}
				ultimos = (ultimos << 8) | b;
			}
			entrada.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread volta = new Thread(() -> copiar(servico, entrada));
			volta.start();
			copiar(entrada, servico);
			volta.join();
		} catch (Exception e) {
			System.err.println("ServidorMobile: " + e);
		}
	}

	static void copiar(Socket de, Socket para) {
		try {
			de.getInputStream().transferTo(para.getOutputStream());
			para.shutdownOutput();
		} catch (IOException e) {
			// The other side closed the connection.
		}
	}

	static void responder(HttpExchange troca, File pasta) throws IOException {
		int codigo = HttpURLConnection.HTTP_OK;
		String corpo;
		try {
			Element requisicao = ler(troca);
			String resultado;
			try {
				resultado = String.valueOf(gravar(requisicao, pasta));
			} catch (Exception e) {
				resultado = "erro";
			}
			corpo = "<InsereVCNoticiaResponse xmlns=\"http://tempuri.org/\"><InsereVCNoticiaResult>" + resultado
					+ "</InsereVCNoticiaResult></InsereVCNoticiaResponse>";
		} catch (Exception e) {
			codigo = HttpURLConnection.HTTP_INTERNAL_ERROR;
			corpo = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ escapar(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>";
		}
		byte[] resposta = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
				+ "\"><soap:Body>" + corpo + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		troca.sendResponseHeaders(codigo, resposta.length);
		try (OutputStream saida = troca.getResponseBody()) {
			saida.write(resposta);
		}
	}

	/** The InsereVCNoticia element of the request; anything else throws. */
	static Element ler(HttpExchange troca) throws Exception {
		if (!"POST".equals(troca.getRequestMethod())) {
			throw new IllegalArgumentException("Use POST");
		}
		DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
		fabrica.setNamespaceAware(true);
		Node corpo = fabrica.newDocumentBuilder().parse(troca.getRequestBody())
				.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
		Element metodo = corpo == null ? null : filho(corpo, null);
		if (metodo == null || !"InsereVCNoticia".equals(metodo.getLocalName())) {
			throw new IllegalArgumentException("Esperado InsereVCNoticia");
		}
		return metodo;
	}

	/** Stores the submission in the next numbered folder and returns its number. */
	static synchronized int gravar(Element requisicao, File pasta) throws IOException {
		int numero = 1;
		File[] existentes = pasta.listFiles();
		if (existentes == null && !pasta.mkdirs()) {
			throw new IOException("Pasta inválida: " + pasta);
		}
		for (File f : existentes == null ? new File[0] : existentes) {
			if (f.getName().matches("\\d+")) {
				numero = Math.max(numero, Integer.parseInt(f.getName()) + 1);
			}
		}
		File envio = new File(pasta, String.valueOf(numero));
		if (!envio.mkdir()) {
			throw new IOException("Não foi possível criar " + envio);
		}
		Properties campos = new Properties();
		for (String campo : CAMPOS) {
			campos.setProperty(campo, texto(requisicao, campo));
		}
		try (Writer saida = new OutputStreamWriter(new FileOutputStream(new File(envio, "campos.properties")),
				StandardCharsets.UTF_8)) {
			campos.store(saida, "InsereVCNoticia " + numero);
		}
		gravarArquivo(envio, texto(requisicao, "foto_arquivo"), texto(requisicao, "foto"));
		gravarArquivo(envio, texto(requisicao, "video_arquivo"), texto(requisicao, "video"));
		return numero;
	}

	static void gravarArquivo(File envio, String nome, String base64) throws IOException {
		if (!base64.isEmpty()) {
			Files.write(new File(envio, new File(nome).getName()).toPath(), Base64.getMimeDecoder().decode(base64));
		}
	}

	static String texto(Element requisicao, String campo) {
		Element e = filho(requisicao, campo);
		return e == null ? "" : e.getTextContent();
	}

	static Element filho(Node pai, String nome) {
		for (Node n = pai.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (nome == null || nome.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	static String escapar(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
