/*
 * Keeps the app's local SQLite file with one table, DADOS, for a person's contact fields; the
 * helper opens or creates the file and runs the table script only when the database is first
 * created.
 */
package br.com.rentelio.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BaseDAO extends SQLiteOpenHelper{

	public static final String DATABASE_NAME = "RENTELIO.db";	
	private static final int DATABASE_VERSION = 1;
	/**
	 * String que manipula a criação da tabela DADOS pessoais
	 */
	
	private static final String Create_Dados = 
		"CREATE TABLE DADOS ( ID integer primary key autoincrement," +
		" NOME text," +		
		" CPF text," +
		" EMAIL text," +	
		" CIDADE text," +	
		" TELEFONE text," +
		" REGIAO text)";

	
	public BaseDAO(Context context) {
		// Version 1 goes to the helper; since onUpgrade is empty, raising it would keep the
		// existing table unchanged.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}	
	@Override
	public void onCreate(SQLiteDatabase database) {
		
		database.execSQL(Create_Dados);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}	
	
	
}
