/*
 * Replacement for ksoap2's org.ksoap2.transport.HttpTransportSE, which no registry serves.
 * POSTs the envelope's request with its SOAPAction through HttpURLConnection and hands the
 * answer back to the envelope. An HTTP error that carries no SOAP Fault throws too.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		byte[] requisicao = envelope.escrever();
		HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
		try {
			conexao.setDoOutput(true);
			conexao.setRequestMethod("POST");
			conexao.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conexao.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conexao.setFixedLengthStreamingMode(requisicao.length);
			try (OutputStream saida = conexao.getOutputStream()) {
				saida.write(requisicao);
			}
			int codigo = conexao.getResponseCode();
			InputStream entrada = codigo < HttpURLConnection.HTTP_BAD_REQUEST ? conexao.getInputStream() : conexao.getErrorStream();
			if (entrada == null) {
				throw new IOException("HTTP " + codigo);
			}
			try (InputStream corpo = entrada) {
				envelope.ler(corpo);
			}
			if (codigo >= HttpURLConnection.HTTP_BAD_REQUEST) {
				throw new IOException("HTTP " + codigo);
			}
		} finally {
			conexao.disconnect();
		}
	}
}
