/*
 * Lets the user send a photo or video, with a title, message and caption, to a web service, along
 * with sender details read through DadosDAO. onCreate reads the "tipo" and "file" extras and wires
 * the buttons. The send button checks connectivity and calls send(), which fills a ParmVCNoticia,
 * creates the shared progress dialog and wake lock, and starts AsyncCallWS. The task
 * Base64-encodes the file off the UI thread and calls InsereVCNoticia. onPostExecute then shows
 * any error text and closes the activity. The static path and MIME helpers split strings, and on
 * any exception they log it and return null.
 */
package br.com.rentelio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.rentelio.bin.DadosBin;
import br.com.rentelio.dao.DadosDAO;
import br.com.rentelio.utils.Conts;
import br.com.rentelio.web.WsEptvMobile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class EnviaDadosActivity extends Activity {
    private Button btEnviar;
    private Button btCancelar;
    private EditText edTitulo;
    private EditText edMensagem;
    private EditText edLegenda;
    private TextView tvMensagem;
    private TextView tvTitulo;
    private TextView tvLegenda;
    /**
     * Upload kind from the intent: "I" for image, "V" for video, or "G", for which send() picks
     * the kind from the file's MIME type. Any other value starts no upload.
     */
    private String tipo;
    /**
     * File system path of the file to send, copied into pathFile and split by the path helpers.
     */
    private String file;
    private ParmVCNoticia _parmVCNoticia;
    /**
     * Shared between send(), which creates it, and the task's onPreExecute and onPostExecute,
     * which acquire and release it.
     */
    private PowerManager.WakeLock wl;

    /**
     * Like wl, it is replaced on each send() and shown and dismissed by the task callbacks.
     */
    ProgressDialog dialog;

    /**
     * Holds every argument of InsereVCNoticia, plus the local pathFile and tipo. send() fills the
     * sender and text fields on the UI thread. doInBackground then adds the Base64 payload and the
     * file name for the chosen kind, so the other kind's fields stay null.
     */
    private static class ParmVCNoticia {
        String nome;
        String cpf;
        String email;
        String cidade;
        String telefone;
        /**
         * Set in send() to the stored region plus one, so a stored 0 is sent as 1.
         */
        int regiaoEPTV;
        String titulo;
        String texto;
        String foto_legenda;
        String foto;
        String foto_arquivo;
        String tipo;
        String video;
        String video_legenda;
        String video_arquivo;
        String pathFile;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.envia_dados);
        try {
            // With no extras, getExtras() is null and the NullPointerException jumps to the catch
            // below. The buttons are then left without listeners.
            Bundle Extras = getIntent().getExtras();
            this.tipo = Extras.getString("tipo");
            this.file = Extras.getString("file");

            btEnviar = (Button) findViewById(R.id.btEnviar);
            btCancelar = (Button) findViewById(R.id.btCancelar);
            edTitulo = (EditText) findViewById(R.id.edTitulo);
            edMensagem = (EditText)findViewById(R.id.edMensagem);
            edLegenda = (EditText)findViewById(R.id.edLegenda);
            tvMensagem = (TextView)findViewById(R.id.tvMensagem);
            tvTitulo = (TextView)findViewById(R.id.tvTitulo);
            tvLegenda = (TextView)findViewById(R.id.tvLegenda);

            // The font is loaded once from the app assets and applied to every label, field and
            // button. A missing asset throws and is reported by the catch.
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueCyr-Roman.otf");
            tvMensagem.setTypeface(tf);
            tvTitulo.setTypeface(tf);
            tvLegenda.setTypeface(tf);
            edTitulo.setTypeface(tf);
            edMensagem.setTypeface(tf);
            edLegenda.setTypeface(tf);
            btEnviar.setTypeface(tf);
            btCancelar.setTypeface(tf);

            btEnviar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sending needs a connection as reported by Conts.conectado. Without one, only
                    // a message is shown and no task starts.
                    if (!Conts.conectado(EnviaDadosActivity.this)) {
                        Conts.msgOK(EnviaDadosActivity.this, "Sem Conexão", "Não foi encontrado uma conexão com a Internet.\n" +
                                "Impossível Prosseguir!");
                    } else {
                        send();
                    }
                }
            });

            btCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        catch (Exception e){
            // Exceptions that carry no message are reported as "Erro Desconhecido".
            String msg = (e.getMessage()==null?"Erro Desconhecido":e.getMessage());
            Log.e("ErroEnviaDadosCreate",msg);
            Conts.Msg("Erro: "+msg,getApplicationContext());
        }
    }

    /**
     * Takes the text from the last dot onward and maps it through MimeTypeMap. A url with no dot
     * makes substring throw, which is logged, and the result is null.
     */
    public static String getMimeType(String url) {
        String type = null;
        try {
            String extension = url.substring(url.lastIndexOf("."));
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(extension);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        }catch (Exception e){
            String msg = (e.getMessage()==null?"Erro Desconhecido":e.getMessage());
            Log.e("ErroEnviaDadosgetMimeType",msg);
        }
        return type;
    }

    private class AsyncCallWS extends AsyncTask<ParmVCNoticia, Integer, String> {
        protected String doInBackground(ParmVCNoticia... Param) {
            try {
                File auxFILE = new File(Param[0].pathFile);
                if (auxFILE == null)
                    return null;
                // The name sent with the payload is the path's last '/' piece, so
                // "/sdcard/DCIM/a.jpg" gives "a.jpg".
                String fileName = getFileName(Param[0].pathFile);
                String base64 = null;
                // Images and videos use separate encoders and fill separate fields. An
                // OutOfMemoryError from either becomes the marker string that onPostExecute turns
                // into a "file too large" message.
                switch (Param[0].tipo){
                    case "I":
                        try {
                            base64 = encodeBitmapTobase64(auxFILE);
                        } catch (OutOfMemoryError e) {
                            return "OutOfMemoryError";
                        }
                        Param[0].foto_arquivo = fileName;
                        Param[0].foto = base64;
                        break;
                    case "V":
                        try {
                            base64 = encodeVideoTobase64(Param[0].pathFile);
                        } catch (OutOfMemoryError e) {
                            return "OutOfMemoryError";
                        }
                        Param[0].video_arquivo = fileName;
                        Param[0].video = base64;
                        break;
                }
                // A null base64 (encoder failure or unknown tipo) is not sent, and onPostExecute
                // shows "Erro ao Enviar".
                if(base64!=null) {
                    // The web call runs on the background thread, and its string result is passed
                    // unchanged to onPostExecute.
                    WsEptvMobile ws = new WsEptvMobile();
                    return (ws.InsereVCNoticia(Param[0].nome, Param[0].cpf, Param[0].email, Param[0].cidade, Param[0].telefone,
                            Param[0].regiaoEPTV, Param[0].titulo, Param[0].texto, Param[0].foto_legenda, Param[0].foto_arquivo,
                            Param[0].foto, Param[0].video_legenda, Param[0].video_arquivo, Param[0].video));
                } else
                    return null;
            } catch (OutOfMemoryError e) {
                String msg = (e.getMessage()==null?"Erro Desconhecido":e.getMessage());
                Log.e("OutOfMemoryErrorEnviaDadosdoInBackground",msg);
                return "OutOfMemoryError";
            } catch (Exception e) {
                String msg = (e.getMessage()==null?"Erro Desconhecido":e.getMessage());
                Log.e("ErroEnviaDadosdoInBackground",msg);
                return ("Erro: "+msg);
            }
        }

        /**
         * Runs on the UI thread before doInBackground. It relies on send() having created the
         * dialog and the wake lock first.
         */
        protected void onPreExecute() {
            try {
                wl.acquire();
                dialog.setCancelable(false);
                dialog.setIndeterminate(true);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage("Enviando Informações. Aguarde!");
                dialog.show();
            }catch (Exception e){
                String msg = (e.getMessage()==null?"Erro Desconhecido":e.getMessage());
                Log.e("ErroEnviaDadosonPreExecute",msg);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The dialog is dismissed before any message is shown, and the activity is
                // finished whatever the outcome.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if(result==null)
                    Conts.Msg("Erro ao Enviar", getApplicationContext());
                else {
                    // "erro" (any case) and the "Erro: " texts of a failed call are shown here.
                    // Successful results fall through silently.
                    if(result.equalsIgnoreCase("erro") || result.startsWith("Erro: "))
                        Conts.Msg(result,getApplicationContext());
                    else if(result == "OutOfMemoryError")
                        Conts.Msg("Memoria Insuficiente!\nTente Enviar um arquivo menor", getApplicationContext());
                }
                finish();
                // Releases the wake lock acquired in onPreExecute(). If an exception happens
                // earlier in this block, the lock is never released.
                wl.release();
            }catch (Exception e){
                String msg = (e.getMessage()==null?"Erro Desconhecido":e.getMessage());
                Log.e("ErroEnviaDadosonPostExecute",msg);
            }
        }
    }

    public void send(){
        try{
            // Both the dialog and the wake lock must exist before task.execute. AsyncTask calls
            // onPreExecute synchronously inside execute on the UI thread, and that method uses
            // both.
            dialog = new ProgressDialog(this);

            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // A full wake lock keeps the screen on while a large file is encoded and sent. It is
            // acquired only when the task starts, and released in onPostExecute.
            wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,"DoNotDimScreen");

            // Sender details come from the record returned by Consultar, and the database is
            // closed before the upload starts. A null record throws on getNome and is reported by
            // the catch.
            DadosDAO dbDados = new DadosDAO(EnviaDadosActivity.this);
            dbDados.open();
            DadosBin dados = dbDados.Consultar();
            dbDados.close();
            //Seta Parametros para  webservice
            _parmVCNoticia = new ParmVCNoticia();
            _parmVCNoticia.nome = dados.getNome();
            _parmVCNoticia.cpf = dados.getCpf();
            _parmVCNoticia.email = dados.getEmail();
            _parmVCNoticia.cidade = dados.getCidade();
            _parmVCNoticia.telefone = dados.getTelefone();
            _parmVCNoticia.regiaoEPTV = Integer.valueOf(dados.getRegiao())+1;
            _parmVCNoticia.titulo = edTitulo.getText().toString();
            _parmVCNoticia.texto = edMensagem.getText().toString();
            _parmVCNoticia.pathFile = file;
            _parmVCNoticia.tipo = tipo;

            AsyncCallWS task = new AsyncCallWS();
            // Each branch copies the caption into the field for its kind and then executes the
            // task once. For any unlisted tipo the task is created but never run.
            switch (tipo){
                case "I":
                    _parmVCNoticia.foto_legenda = edLegenda.getText().toString();
                    task.execute(_parmVCNoticia);
                    break;
                case "V":
                    _parmVCNoticia.video_legenda = edLegenda.getText().toString();
                    task.execute(_parmVCNoticia);
                    break;
                case "G":
                    // For "G", the kind comes from the path's extension. MimeTypeMap gives a type
                    // such as "video/mp4", and getExtractMime keeps "video". An unknown extension
                    // gives a null type, so getExtractMime also returns null.
                    File arquivo = new File(file);
                    if(arquivo!=null) {
                        MimeTypeMap myMime = MimeTypeMap.getSingleton();
                        // This local tipo shadows the field, so the field keeps "G" while the MIME
                        // prefix is checked.
                        String tipo = myMime.getMimeTypeFromExtension(getFileExtension(arquivo.getPath()));
                        tipo = getExtractMime(tipo);
                        if (tipo != null && tipo.equalsIgnoreCase("image")) {
                            _parmVCNoticia.foto_legenda = edLegenda.getText().toString();
                            // The parameter's tipo is rewritten to "I" or "V" so that
                            // doInBackground picks the matching encoder.
                            _parmVCNoticia.tipo = "I";
                            task.execute(this._parmVCNoticia);
                        } else if (tipo != null && tipo.equalsIgnoreCase("video")) {
                            _parmVCNoticia.video_legenda = edLegenda.getText().toString();
                            _parmVCNoticia.tipo = "V";
                            task.execute(_parmVCNoticia);
                        } else {
                            // A file that is neither image nor video starts no task, and the
                            // activity closes after showing the message.
                            this.tipo = "";
                            Conts.msgOK(this, "ERRO", "Arquivo não Suportado");
                            finish();
                        }
                    }
                    break;
            }
        }catch (Exception e){
            String msg = (e.getMessage()==null?"Erro Desconhecido":e.getMessage());
            Log.e("ErroEnviaDadosSend",msg);
            Conts.Msg("Erro: "+msg,getApplicationContext());
        }
    }

    /**
     * Loads the whole file into memory and returns it as one Base64 string. File and read errors
     * are logged and give null. An OutOfMemoryError is an Error rather than an Exception, so it
     * passes through the catches to the caller.
     */
    public String encodeVideoTobase64(String file) throws OutOfMemoryError{
        String base64 = null;
        try (FileInputStream objFileIS = new FileInputStream(file)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int byteRead;
            byte[] byteBufferString = new byte[1024];
            // Reads in 1024-byte chunks until read returns -1.
            while ((byteRead = objFileIS.read(byteBufferString)) != -1){
                baos.write(byteBufferString, 0, byteRead);
            }
            byte[] byteBinaryData = baos.toByteArray();
            // Base64.DEFAULT wraps lines and grows the data by about a third, so a 30 MB video
            // becomes a string of over 40 MB.
            base64 = Base64.encodeToString(byteBinaryData, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            String msg = (e.getMessage()==null?"Erro Desconhecido":e.getMessage());
            Log.e("FileNotFoundExceptionEnviaDadosencodeVideoTobase64",msg);
        } catch (IOException e) {
            String msg = (e.getMessage()==null?"Erro Desconhecido":e.getMessage());
            Log.e("IOExceptionEnviaDadosencodeVideoTobase64",msg);
        } catch (Exception e) {
            String msg = (e.getMessage()==null?"Erro Desconhecido":e.getMessage());
            Log.e("ErroEnviaDadosencodeVideoTobase64",msg);
        }
        return base64;
    }

    /**
     * Decodes the image, scales down wide and large bitmaps, and re-compresses the result before
     * Base64 encoding. A null file or any exception gives null.
     */
    public String encodeBitmapTobase64(File file) throws OutOfMemoryError {
        String imageEncoded="";
        try {
            if(file!=null) {
                // decodeFile returns null for unreadable or non-image files. The getHeight call
                // then throws into the catch, and the method returns null.
                Bitmap bm = BitmapFactory.decodeFile(file.getPath());
                int h = bm.getHeight();
                int w = bm.getWidth();
                //Define resolução maxima a 1280
                if ((w * h) > 921600 && w > 1280) {
                    float newW = 1280;
                    float proporcao = newW/w;
                    Matrix matrix = new Matrix();
                    matrix.setScale(proporcao, proporcao);
                    Bitmap auxBitmap = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
                    // The original is recycled once the scaled copy exists, freeing its pixel
                    // memory before compression.
                    bm.recycle();
                    bm = auxBitmap;
                }

                // The path's last dot-separated piece. Anything other than "png" is re-encoded as
                // JPEG at quality 100.
                String extensao = getFileExtension(file.getPath());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if(extensao.equalsIgnoreCase("png"))
                    bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                else
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] arquivoBytes = baos.toByteArray();
                imageEncoded = Base64.encodeToString(arquivoBytes, Base64.DEFAULT);
                return imageEncoded;
            }
        }catch (Exception e){
            String msg = (e.getMessage()==null?"Erro Desconhecido":e.getMessage());
            Log.e("ErroEnviaDadosencodeBitmapTobase64",msg);
        }
        return null;
    }

    /**
     * For content URIs, the name is the last segment of the MediaStore DATA column of the first
     * row, and an empty cursor leaves "unknown". File URIs give their last segment. Other schemes
     * give "unknown_" plus the last segment. Any exception, such as a URI with no scheme, gives
     * null.
     */
    public static String getFileName(Context context, Uri uri) {
        String result = "unknown";
        try {
            if (uri.getScheme().compareTo("content") == 0) {
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor.moveToFirst()) {
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    Uri filePathUri = Uri.parse(cursor.getString(column_index));
                    result = filePathUri.getLastPathSegment().toString();
                }
                cursor.close();
            } else if (uri.getScheme().compareTo("file") == 0) {
                result = uri.getLastPathSegment().toString();
            } else {
                result = result + "_" + uri.getLastPathSegment();
            }
        }catch (Exception e){
            String msg = (e.getMessage()==null?"Erro Desconhecido":e.getMessage());
            Log.e("ErroEnviaDadosgetFileName",msg);
            result = null;
        }
        return result;
    }

    /**
     * Returns the text after the last dot, so "photo.JPG" gives "JPG". A path with no dot comes
     * back whole, and a dotted directory such as "/a.b/file" gives "b/file".
     */
    public static String getFileExtension(String imgPath) {
        try {
            String[] aux1 = imgPath.split("\\.");
            return aux1[aux1.length - 1];
        } catch (Exception e) {
            String msg = (e.getMessage()==null?"Erro Desconhecido":e.getMessage());
            Log.e("ErroEnviaDadosgetFileExtension",msg);
            return  null;
        }
    }

    /**
     * Returns the last '/' piece, so "/sdcard/DCIM/x.jpg" gives "x.jpg". split drops trailing
     * empty pieces, so "/a/b/" gives "b".
     */
    public static String getFileName(String imgPath) {
        try {
            String[] aux1 = imgPath.split("/");
            return aux1[aux1.length - 1];
        } catch (Exception e) {
            String msg = (e.getMessage()==null?"Erro Desconhecido":e.getMessage());
            Log.e("ErroEnviaDadosgetFileName",msg);
            return  null;
        }
    }

    /**
     * Rebuilds every piece except the last, each followed by '/'. For example,
     * "/sdcard/DCIM/x.jpg" splits into "", "sdcard", "DCIM" and "x.jpg", which gives
     * "/sdcard/DCIM/".
     */
    public static String getFilePath(String imgPath) {
        try {
            String[] aux1 = imgPath.split("/");
            String str = "";
            for (int i=0;i<aux1.length-1;i++) {
                if (aux1[i]!=null)
                    str = str + aux1[i] + "/";
                else
                    str = str + "/";
            }
            return str;
        } catch (Exception e) {
            String msg = (e.getMessage()==null?"Erro Desconhecido":e.getMessage());
            Log.e("ErroEnviaDadosgetFilePath",msg);
            return  null;
        }
    }

    /**
     * Keeps the part before the first '/', so "image/jpeg" gives "image". A null mime throws
     * inside the try and returns null, which is why send() checks for null.
     */
    public static String getExtractMime(String mime){
        try {
            String[] aux1 = mime.split("/");
            return aux1[0];
        } catch (Exception e) {
            String msg = (e.getMessage()==null?"Erro Desconhecido":e.getMessage());
            Log.e("ErroEnviaDadosgetExtractMime",msg);
            return  null;
        }
    }
}
