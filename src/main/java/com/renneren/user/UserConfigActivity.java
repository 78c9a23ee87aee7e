/*
 * Defines an activity whose onCreate only calls the superclass and sets no content view. Its
 * fields describe a user profile form: a confirm button and text fields for name, surname, email,
 * password, repeated password and phone. It also holds three request-code constants, a media Uri
 * and SQLite database, cursor and ContentValues handles.
 */
package com.renneren.user;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

public class UserConfigActivity extends Activity{

    /**
     * TAG holds the simple class name, "UserConfigActivity".
     */
    public final static String TAG = UserConfigActivity.class.getSimpleName();
    protected Uri mMediaUri;
    public static final int codigoTomarFoto =0;
    public static final int codigoSeleccionarFoto =1;
    public static final int tipoDeImagen =2;
    Button btnConfirmar;
    EditText txtNombreUsuario;
    EditText txtApellidoUsuario;
    EditText txtEmailUsuario;
    EditText txtPasswordUsuario;
    EditText txtPasswordRepetir;
    EditText txtTelefonoUsuario;

    SQLiteDatabase db = null;
    Cursor cursor = null;
    ContentValues nuevo_registro =  new ContentValues();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
