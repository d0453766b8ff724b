package br.com.rentelio;

import org.robolectric.RuntimeEnvironment;

import br.com.rentelio.bin.DadosBin;
import br.com.rentelio.dao.DadosDAO;

/**
 * Stores (in place of any stored before) and reads the user's details through the app's own
 * DadosDAO.
 */
final class Dados {

	static void gravar(String regiao) {
		DadosBin dados = new DadosBin();
		dados.setNome("Ana Souza");
		dados.setCpf("123.456.789-01");
		dados.setEmail("ana@exemplo.com");
		dados.setCidade("Limeira");
		dados.setTelefone("5555-0199");
		dados.setRegiao(regiao);
		DadosDAO dao = new DadosDAO(RuntimeEnvironment.getApplication());
		dao.open();
		// Limpa before Inserir leaves a single row, so Consultar reads this one.
		dao.Limpa();
		dao.Inserir(dados);
		dao.close();
	}

	static DadosBin ler() {
		DadosDAO dao = new DadosDAO(RuntimeEnvironment.getApplication());
		dao.open();
		try {
			// Gives null rather than an empty DadosBin when no row exists. TermosActivityTest
			// relies on this.
			return dao.Record_Count() == 0 ? null : dao.Consultar();
		} finally {
			dao.close();
		}
	}
}
