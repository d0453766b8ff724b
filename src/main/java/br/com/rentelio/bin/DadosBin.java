/*
 * Plain mutable holder for one user's personal details, filled by setters and read by getters with
 * no checks or conversion, so each field stays null (id stays 0) until set.
 */
package br.com.rentelio.bin;

/**
 * Dados pessoais do usuário, gravados na tabela DADOS. A região é a posição do spinner em texto.
 */
public class DadosBin {

	private int id;
	private String nome;
	private String cpf;
	private String email;
	private String cidade;
	private String telefone;
	/**
	 * Kept as text; tests store values such as "0" to "3" and also "x", which is not a number.
	 */
	private String regiao;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getRegiao() {
		return regiao;
	}

	public void setRegiao(String regiao) {
		this.regiao = regiao;
	}
}
