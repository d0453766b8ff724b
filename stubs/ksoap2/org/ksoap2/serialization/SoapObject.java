/*
 * Replacement for ksoap2's org.ksoap2.serialization.SoapObject, which no registry serves.
 * A request: the method's namespace and name, and its properties in the order they were added.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	final String namespace;
	final String nome;
	final List<String> nomes = new ArrayList<String>();
	final List<Object> valores = new ArrayList<Object>();

	public SoapObject(String namespace, String nome) {
		this.namespace = namespace;
		this.nome = nome;
	}

	public SoapObject addProperty(String nome, Object valor) {
		nomes.add(nome);
		valores.add(valor);
		return this;
	}
}
