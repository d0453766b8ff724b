/*
 * Stand-in for the mobile.asmx web service (SOAP 1.1, method InsereVCNoticia of
 * http://tempuri.org/), which can't be had here. It stores each submission in a folder of its
 * own: campos.properties with the text fields, and the photo or video decoded from base64 under
 * its file name. It answers with the submission's number, "erro" when it can't store it, and a
 * SOAP Fault for a request it can't read.
 *
 * Start: java -cp target/test-classes wsmobile.ServidorMobile <port> <folder>
 */
package wsmobile;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServidorMobile {

	static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String[] CAMPOS = {"nome", "cpf", "email", "cidade", "telefone", "regiaoEPTV", "titulo",
			"texto", "foto_legenda", "foto_arquivo", "video_legenda", "video_arquivo"};

	public static void main(String[] args) throws IOException {
		HttpServer servidor = iniciar(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("ServidorMobile em http://127.0.0.1:" + servidor.getAddress().getPort()
				+ "/wservices/mobile.asmx, gravando em " + args[1]);
	}

	/** Starts the service on 127.0.0.1; port 0 takes a free one. */
	public static HttpServer iniciar(int porta, final File pasta) throws IOException {
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		servidor.createContext("/wservices/mobile.asmx", troca -> responder(troca, pasta));
		servidor.start();
		return servidor;
	}

	static void responder(HttpExchange troca, File pasta) throws IOException {
		int codigo = 200;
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
			codigo = 500;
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
