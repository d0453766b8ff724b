/*
 * Wraps the DADOS table for a stored set of personal data. Callers create it, call open to get a
 * writable database, then insert, count, read, update or clear rows, and call close at the end.
 * Rows are mapped from a DadosBin by column name on write and back by column position on read.
 */
package br.com.rentelio.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.rentelio.bin.DadosBin;

public class DadosDAO {

	private SQLiteDatabase database;
	private BaseDAO dbHelper;


	public DadosDAO(Context context) {
		dbHelper = new BaseDAO(context);
	}

	public void open() throws SQLException {
		// Every data method uses this field, so open must run first or they throw a
		// NullPointerException.
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		if (null != database) {
			database.close();
			dbHelper.close();
		}
	}

	public long Inserir(DadosBin pValue) {
		
		ContentValues values = new ContentValues();
		values.put("ID"	  		 , pValue.getId());
		values.put("NOME"  		 , pValue.getNome());
		values.put("CPF"  		 , pValue.getCpf());
		values.put("EMAIL" 		 , pValue.getEmail());
		values.put("CIDADE" 	 , pValue.getCidade());
		values.put("TELEFONE"    , pValue.getTelefone());
		values.put("REGIAO"      , pValue.getRegiao()); 
		
		// Returns the new row id, or -1 if SQLite rejects the row; the bean's ID is written too,
		// not left to autoincrement.
		return database.insert("DADOS", null, values);
	}
	
	
	public void Limpa() {
		
		database.delete("DADOS", null, null);
		
	}
	
	public int Record_Count() {
		
	    Cursor mcursor = database.query("DADOS", null, null, null, null, null, null);
	    int icount = mcursor.getCount();
	    mcursor.close();
	    return icount;
		
	}
	
	
	public DadosBin Consultar() {

		DadosBin dados = new DadosBin();
		
		String[] colunas = new String[] { "ID","NOME","CPF","EMAIL","CIDADE","TELEFONE","REGIAO" };
		
		Cursor cursor = database.query("DADOS", colunas, null, null, null, null, null);  
		
		// On an empty table isAfterLast is already true, so a blank DadosBin is returned; with
		// several rows each overwrites the previous one, leaving the last row read.
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			dados = cursorToDados(cursor);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return dados;
	}

	private DadosBin cursorToDados(Cursor cursor) {
		
		DadosBin dados = new DadosBin();
		// Positions 0 to 6 follow the colunas array in Consultar.
		dados.setId(cursor.getInt(0));
		dados.setNome(cursor.getString(1));
		dados.setCpf(cursor.getString(2));
		dados.setEmail(cursor.getString(3));
		dados.setCidade(cursor.getString(4));
		dados.setTelefone(cursor.getString(5));
		dados.setRegiao(cursor.getString(6));
		
		return dados;
		
	}
	
	public int Alterar(DadosBin pValue) {
		
		ContentValues values = new ContentValues();
		values.put("ID"	  		 , pValue.getId());
		values.put("NOME"  		 , pValue.getNome());
		values.put("CPF"  		 , pValue.getCpf());
		values.put("EMAIL" 		 , pValue.getEmail());
		values.put("CIDADE" 	 , pValue.getCidade());
		values.put("TELEFONE"    , pValue.getTelefone());
		values.put("REGIAO"      , pValue.getRegiao()); 
		
		// With no where clause every row of DADOS gets these values; returns how many rows
		// changed.
		return database.update("DADOS", values, null,null);
	}	
	
}
