/*
 * Replacement for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope, which no registry
 * serves. It writes the SOAP 1.1 request from its SoapObject and reads the answer: the text of
 * the result element, or an IOException with the faultstring of a SOAP Fault.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope {

	static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	/** .NET services take the properties in the method's namespace. */
	public boolean dotNet;

	private SoapObject saida;
	private Object resposta;

	/**
	 * This stub ignores the version and always writes SOAP 1.1, unlike ksoap2, which builds the
	 * envelope for the version it is given.
	 */
	public SoapSerializationEnvelope(int versao) {
	}

	public void setOutputSoapObject(SoapObject saida) {
		this.saida = saida;
	}

	public Object getResponse() {
		return resposta;
	}

	/** The request as UTF-8 XML. */
	public byte[] escrever() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"").append(SOAP_NS).append("\"><soap:Body>");
		String metodo = dotNet ? saida.nome : "n0:" + saida.nome;
		xml.append('<').append(metodo).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escapar(saida.namespace)).append("\">");
		for (int i = 0; i < saida.nomes.size(); i++) {
			Object valor = saida.valores.get(i);
			xml.append('<').append(saida.nomes.get(i)).append('>')
					.append(valor == null ? "" : escapar(valor.toString()))
					.append("</").append(saida.nomes.get(i)).append('>');
		}
		xml.append("</").append(metodo).append("></soap:Body></soap:Envelope>");
		return xml.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Reads the answer; a Fault, or an answer that is not SOAP, throws. */
	public void ler(InputStream entrada) throws IOException {
		Element corpo;
		try {
			DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
			fabrica.setNamespaceAware(true);
			corpo = (Element) fabrica.newDocumentBuilder().parse(entrada)
					.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
		} catch (Exception e) {
			throw new IOException("Resposta ilegível: " + e.getMessage(), e);
		}
		Element retorno = primeiroFilho(corpo);
		if (retorno == null) {
			throw new IOException("Resposta sem corpo SOAP");
		}
		if ("Fault".equals(retorno.getLocalName())) {
			Node texto = retorno.getElementsByTagName("faultstring").item(0);
			throw new IOException(texto == null ? "SOAP Fault" : texto.getTextContent());
		}
		Element resultado = primeiroFilho(retorno);
		resposta = resultado == null ? null : resultado.getTextContent();
	}

	private static Element primeiroFilho(Node pai) {
		for (Node n = pai == null ? null : pai.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escapar(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
