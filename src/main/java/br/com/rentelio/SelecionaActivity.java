/*
 * Offers four buttons: photo capture, video capture, picking an image or video from the gallery,
 * and opening SugestaoActivity. The first three are started for a result. onActivityResult turns
 * each successful result into a one-letter type and a file path, then forwards both to
 * EnviaDadosActivity. The imageFileName field is the state shared between the click handlers and
 * onActivityResult. It is saved in onSaveInstanceState and restored in onCreate, so a path chosen
 * before a capture survives recreation of the activity. Errors are logged and swallowed, so a
 * failed click or result does nothing visible.
 */
package br.com.rentelio;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import br.com.rentelio.utils.Conts;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelecionaActivity extends Activity {

	private Button btFoto, btVideo, btGaleria, btSugestao;
	/**
	 * These request codes tell onActivityResult which of the three launches returned.
	 */
	private static final int CAPTURE_IMAGE_ACT_REQUEST_CODE = 100;
	private static final int CAPTURE_VIDEO_ACT_REQUEST_CODE = 200;
	private static final int CAPTURE_GALLERY_ACT_REQUEST_CODE = 300;

	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	/**
	 * Computed once when the class loads; every captured file is written under DCIM/RenteLio/.
	 */
	public static final String MEDIA_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/RenteLio/"; 
	
	/**
	 * Full path of the file being captured or picked. The click handlers set it, and
	 * onActivityResult overwrites it for video and gallery before sending it on.
	 */
	private String imageFileName; 
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The photo branch of onActivityResult reads only this field, not the returned intent, so
		// the path must outlive recreation of the activity while the camera is in front.
		super.onSaveInstanceState(outState);
		
		//Salva o nome do arquivo
		outState.putString("imageFileName", imageFileName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seleciona);
		
		try{
			
			// Restores the saved path, while a fresh start begins with an empty string.
			if(savedInstanceState != null) {
				imageFileName = savedInstanceState.getString("imageFileName");
			} else {
				imageFileName = new String();
			}
			
			btFoto = (Button) findViewById(R.id.btFoto);
			btVideo = (Button) findViewById(R.id.btVideo);
			btGaleria = (Button) findViewById(R.id.btGaleria);
			btSugestao = (Button) findViewById(R.id.btSugestao);
			
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Brandon_light.ttf");
            btFoto.setTypeface(tf);
            btVideo.setTypeface(tf);
            btGaleria.setTypeface(tf);
            btSugestao.setTypeface(tf);
			
			btFoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						// Ensures DCIM/RenteLio exists before the camera is asked to write into
						// it.
						createPath();
						
						//Create a media file name
						String filename = getCreateFileName(".jpeg");
						imageFileName = MEDIA_PATH+filename;
						File file = new File(MEDIA_PATH, filename);
						
						//Create a new capture image intent
						Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// EXTRA_OUTPUT makes the camera save the full image at this file, which is
						// the same path stored in imageFileName.
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
						takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
						startActivityForResult(takePictureIntent, CAPTURE_IMAGE_ACT_REQUEST_CODE);
					}catch(Exception e){
						String erro = e.getMessage() == null ? "Erro Desconhecido" : e.getMessage();
						Log.e("ErroSelecionabtFotoClick", erro);
					}
				}
			});
			
			btVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						//Create a media file name
						createPath();//Cria o Path
						
						// No EXTRA_OUTPUT is passed, so the recorder chooses the location, and
						// onActivityResult replaces imageFileName with the path resolved from the
						// returned URI.
						String filename = getCreateFileName(".mp4");
						imageFileName = MEDIA_PATH+filename;
						
						Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
						// Quality 0 asks for the low-quality recording setting.
						takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
						startActivityForResult(takeVideoIntent, CAPTURE_VIDEO_ACT_REQUEST_CODE);
					}catch(Exception e){
						String erro = e.getMessage() == null ? "Erro Desconhecido" : e.getMessage();
						Log.e("ErroSelecionabtVideoClick", erro);
					}
				}
			});
			
			btGaleria.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						
				        // EXTRA_MIME_TYPES exists from API 19 (KitKat); older versions put both
				        // types in a single type string.
				        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				        {
							Intent picIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							picIntent.setType("*/*");
							String[] mimetypes = {"image/*", "video/*"};
							picIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
							startActivityForResult(picIntent, CAPTURE_GALLERY_ACT_REQUEST_CODE);
						}
				        else{
				        	
							Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							i.setType("image/* video/*");//Para imagem emendada com vídeo
							startActivityForResult(i, CAPTURE_GALLERY_ACT_REQUEST_CODE);
				        }
					}catch(Exception e){
						String erro = e.getMessage() == null ? "Erro Desconhecido" : e.getMessage();
						Log.e("ErroSelecionabtGaleriaClick", erro);
					}
				}
			});
			
			btSugestao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						//Create activity
						Intent i = new Intent(SelecionaActivity.this, SugestaoActivity.class);
			            // Opens SugestaoActivity as a plain activity, with no result expected.
			            startActivity(i);
					}catch(Exception e){
						String erro = e.getMessage() == null ? "Erro Desconhecido" : e.getMessage();
						Log.e("ErroSelecionabtSugestaoClick", erro);
					}
				}
			});
			
		}catch(Exception e){
			String erro = e.getMessage() == null ? "Erro Desconhecido" : e.getMessage();
			Log.e("ErroSelecionaCreate", erro);
			Conts.Msg("Erro: " + erro, getApplicationContext());
		}

	}

	/**
	 * Builds a name from the current local time as day, month, year, an underscore, then 24-hour
	 * hours, minutes and seconds: a 15-character stamp followed by the given extension, such as
	 * ".jpeg". Names change only once per second, so two captures in the same second get the same
	 * name. Returns null if formatting throws.
	 */
	protected String getCreateFileName(String tipoArquivo) {
		
		String filename = null;
		
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmmss");
			filename = sdf.format(new Date())+tipoArquivo;
		}catch(Exception e){
			String erro = e.getMessage() == null ? "Erro Desconhecido" : e.getMessage();
			Log.e("ErroSelecionagetCreateFileName", erro);
		}
		
		return filename;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		try{
			
			String tipo = ""; //I - imagem; V - Video; G - Galeria
			
			// Each request code maps to a type letter only on RESULT_OK. A cancelled or failed
			// result leaves tipo empty, and nothing is launched.
			if (requestCode == CAPTURE_IMAGE_ACT_REQUEST_CODE && resultCode == RESULT_OK) {
				tipo = "I";
			}
			if (requestCode == CAPTURE_VIDEO_ACT_REQUEST_CODE && resultCode == RESULT_OK) {
				tipo = "V";
				// data.getData() holds the content URI of the recording, and uriToPath turns it
				// into a file path.
				Uri videoUri = data.getData();
				imageFileName = uriToPath(videoUri);
	        }
			if (requestCode == CAPTURE_GALLERY_ACT_REQUEST_CODE && resultCode == RESULT_OK) {
				tipo = "G";
				// The picked item arrives as a content URI and is resolved the same way as a
				// recorded video.
				Uri selectedImageUri = data.getData();
				imageFileName = uriToPath(selectedImageUri);
	        }
			
			// EnviaDadosActivity receives the type letter under "tipo" and the path under "file".
			// The path can be null when uriToPath failed.
			if(tipo != ""){
				Intent i = new Intent(this, EnviaDadosActivity.class);
				i.putExtra("tipo", tipo);
				i.putExtra("file", imageFileName);
	            startActivity(i);
			}
			
		}catch(Exception e){
			String erro = e.getMessage() == null ? "Erro Desconhecido" : e.getMessage();
			Log.e("ErroSelecionaonActivityResult", erro);
		}
	}
	
	/**
	 * Reads the MediaStore DATA column from the first row returned for the URI. On any failure,
	 * such as a null cursor or an empty result, it logs the error, closes the cursor if one was
	 * opened, and returns null.
	 */
	private String uriToPath(Uri uri){
		
		String endereco = null;
		Cursor cursor = null;
		
		try{
			
			// The DATA column name comes from MediaColumns and is shared by image and video rows,
			// so one query serves both result types.
			String[] filePathColumn = {MediaStore.Images.Media.DATA};

			cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String filePath = cursor.getString(columnIndex);
			cursor.close();
			endereco = filePath;
			
		}catch(Exception e){
			String erro = e.getMessage() == null ? "Erro Desconhecido" : e.getMessage();
			Log.e("ErroSelecionauriToPath", erro);
			if (cursor != null)
				cursor.close();
		}
		
		return endereco;
	}

	//Gera o Diretório caso não exista
	private static void createPath() {
		
		try{
			File destDir = new File(MEDIA_PATH, "");
		    // mkdirs creates the folder and any missing parents. It returns false rather than
		    // throwing when the folder already exists, and that return value is not checked.
		    destDir.mkdirs();
		}catch(Exception e){
			String erro = e.getMessage() == null ? "Erro Desconhecido" : e.getMessage();
			Log.e("ErroSelecionacreatePath", erro);
		}
		
	}

}
